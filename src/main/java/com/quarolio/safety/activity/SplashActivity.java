/*
 * Shows a splash screen and then opens MainActivity. onCreate loads the local app config and uses
 * its splash image name as the background when it resolves to a drawable. It then checks the
 * stored "isAgreePrivate" flag. If the flag is set, a launch is scheduled after 3000 ms. Otherwise
 * a privacy agreement dialog appears: confirming initializes the Umeng SDK, stores the flag and
 * schedules the same delayed launch, while cancelling closes the splash.
 */
package com.quarolio.safety.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.quarolio.driverpartner.fragment.PrivateArgeementDialog;
import com.quarolio.driverpartner.model.AppLocalConfig;
import com.quarolio.driverpartner.util.AppLocalConfigUtil;
import com.quarolio.driverpartner.util.PhotoUtils;
import com.quarolio.driverpartner.util.SharedPreferencesUtil;
import com.quarolio.puhaibo.activity.R;
import com.umeng.commonsdk.UMConfigure;

public class SplashActivity extends FragmentActivity {
	/**
	 * Any message, whatever its what value, starts MainActivity in a new task. The splash itself
	 * is not finished here.
	 */
	private Handler mMainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent it = new Intent(Intent.ACTION_MAIN);
			it.setClass(getApplication(), MainActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			SplashActivity.this.startActivity(it);
		}

	};
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Called before AppLocalConfig is read below for the splash image name.
		AppLocalConfigUtil.initAppLocalConfig(this);
		setContentView(R.layout.activity_splash);
		int bg = getResources().getIdentifier(AppLocalConfig.getInstance()
				.getApp().getSplashImage(), "drawable", getPackageName());
		// getIdentifier returns 0 when the name matches no drawable. In that case the layout's own
		// background is kept.
		if (bg > 0) {
			findViewById(R.id.content_view_root).setBackground(
					PhotoUtils.loadDrawableFromResId(getResources(), bg));
		}
		SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance();
		boolean isAgree = sharedPreferencesUtil.getBoolean("isAgreePrivate",false);
	    if(isAgree){
	    	mMainHandler.sendEmptyMessageDelayed(0, 3000);
        }else{
        	PrivateArgeementDialog dialog = new PrivateArgeementDialog();
        	dialog.setOnPrivateAgreementBtnClickListener(new PrivateArgeementDialog.OnPrivateAgreementBtnClickListener() {
				
				@Override
				public void onConfirm() {
					// The SDK is only initialized after consent. On later launches the flag is
					// already stored, so this path is skipped.
					UMConfigure.init(SplashActivity.this, "YOUR_UMENG_APP_KEY", "Umeng", 1, "");
        			sharedPreferencesUtil.putBoolean("isAgreePrivate",true);
        			mMainHandler.sendEmptyMessageDelayed(0, 3000);
				}
				
				@Override
				public void onCancle() {
					SplashActivity.this.finish();
				}
			});
        	dialog.show(this);
        }
	}

    private void crashInJava() {
        String value = null;
        if (value.equals("")) {
            return;
        }
    }
	
	/**
	 * Back is ignored on the splash screen.
	 */
	@Override
	public void onBackPressed() {
	}
}
