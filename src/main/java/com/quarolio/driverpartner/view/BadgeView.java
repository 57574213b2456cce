/*
 * Shows a count badge over an existing view by re-parenting that view. The constructor styles the
 * badge, hides it and calls applyTo, which puts a FrameLayout in the target's slot and places
 * target and badge inside it. setBadgePosition then anchors the badge, and show and hide toggle
 * it. The target must already sit in a ViewGroup parent when the badge is built.
 */
package com.quarolio.driverpartner.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quarolio.puhaibo.activity.R;

/**
 * 角标：把目标控件放进一个 FrameLayout，数字画在它的一角
 */
public class BadgeView extends TextView {
	public static final int POSITION_TOP_RIGHT = 2;

	public BadgeView(Context context, View target) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		// Sizes are in dp: at density 3 the 4 dp padding is 12 px and the 18 dp minimum is 54 px.
		int padding = (int) (4 * density);
		setTextColor(Color.WHITE);
		setTextSize(12);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		setPadding(padding, 0, padding, 0);
		setMinWidth((int) (18 * density));
		setMinHeight((int) (18 * density));
		setBackgroundResource(R.drawable.vw_badge);
		// Starts hidden; nothing shows until show() is called.
		setVisibility(View.GONE);
		applyTo(target);
	}

	// 目标控件在父控件中的位置换成一个 FrameLayout，目标和角标都放在里面
	private void applyTo(View target) {
		// Layout params and index are read before removal so the container takes the target's
		// exact place and size in the parent.
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		ViewGroup group = (ViewGroup) target.getParent();
		int index = group.indexOfChild(target);
		FrameLayout container = new FrameLayout(getContext());
		group.removeView(target);
		group.addView(container, index, lp);
		// The target fills the container's width and wraps its height; the badge is added after
		// it, so it is drawn on top.
		container.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		container.addView(this);
	}

	public void setBadgePosition(int position) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Only the top-right value sets gravity; any other value falls back to FrameLayout's
		// default top-left corner.
		if (position == POSITION_TOP_RIGHT) {
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
		}
		// A 5 dp inset on every side, e.g. 15 px at density 3, keeps the badge off the very edge.
		int margin = (int) (5 * getResources().getDisplayMetrics().density);
		lp.setMargins(margin, margin, margin, margin);
		setLayoutParams(lp);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
