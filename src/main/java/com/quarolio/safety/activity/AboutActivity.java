/*
 * Shows the app label and the version label joined with the package's versionName, both read from
 * the package manager; the back icon finishes the screen. It registers itself in the application's
 * activity list and reports resume and pause to Umeng analytics.
 */
package com.quarolio.safety.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.puhaibo.activity.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们: the app's name and version name.
 */
public class AboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered in the application-wide activity list before anything else runs.
		BoaoApplication.getInstance().getActivityList().add(this);
		super.onCreate(savedInstanceState);
		// Has to come before setContentView; requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);

		PackageManager manager = getPackageManager();
		TextView tvAppName = (TextView) findViewById(R.id.tv_app_name);
		tvAppName.setText(manager.getApplicationLabel(getApplicationInfo()));
		TextView tvVersion = (TextView) findViewById(R.id.tv_version);
		try {
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			// The version label and versionName are joined with a single space.
			tvVersion.setText(getString(R.string.s1_version) + " " + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void onResume() {
		super.onResume();
		// Starts the Umeng session for this screen; the matching onPause call closes it.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
