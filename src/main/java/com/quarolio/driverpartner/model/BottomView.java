package com.quarolio.driverpartner.model;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog that sits at the bottom of the screen across its width, built from a theme and a layout.
 */
public class BottomView extends Dialog {

	public BottomView(Context context, int theme, int layout) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
	}

	/**
	 * 设置弹出/消失动画
	 */
	public void setAnimation(int animationStyle) {
		getWindow().setWindowAnimations(animationStyle);
	}
}
