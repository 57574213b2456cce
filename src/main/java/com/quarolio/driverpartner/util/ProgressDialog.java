/*
 * A loading dialog that shows an animated image at the centre of the window, built only through
 * the static factory.
 */
package com.quarolio.driverpartner.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;

import com.quarolio.puhaibo.activity.R;

public class ProgressDialog extends Dialog {
	
	/**
	 * Holds the most recently created dialog; each createDialog call replaces it.
	 */
	private static ProgressDialog progressDialog;

	private ProgressDialog(Context context) {
		super(context);
	}

	private ProgressDialog(Context context, int theme) {
		super(context, theme);
	}
	
	
	public static ProgressDialog createDialog(Context context){
		progressDialog = new ProgressDialog(context, R.style.NailDialog);
		progressDialog.setContentView(R.layout.progress_dialog_layout);
		// The gravity is changed on the window's existing attributes object.
		progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		ImageView loadingImageView = (ImageView) progressDialog.findViewById(R.id.loadingImageView);
		loadingImageView.setBackgroundResource(R.drawable.progress_dialog_anim);
		// 获取ImageView上的动画背景
        AnimationDrawable background = (AnimationDrawable) loadingImageView.getBackground();
        // 开始动画
        if(background.isRunning()){
        	background.stop();
        }
        // Stopping before starting makes the frame animation restart from its first frame.
        background.stop();
        background.start();  
		return progressDialog;
	}
	  
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
         
        // Nothing is done here apart from the null check on the static reference.
        if(progressDialog == null){
                 return;
       }
 
   }
	
}
