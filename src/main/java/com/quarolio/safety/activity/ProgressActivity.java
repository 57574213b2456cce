/*
 * Hosts a ProgressFragment in R.id.fl_progress below a title bar whose back icon closes the
 * screen. It extends FragmentActivity to use the support FragmentManager.
 */
package com.quarolio.safety.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.fragment.ProgressFragment;
import com.quarolio.puhaibo.activity.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 学习进度：标题栏下放一个ProgressFragment
 */
public class ProgressActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Added to the application's activity list on every creation, the same as the other
		// screens.
		BoaoApplication.getInstance().getActivityList().add(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_progress);

		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 重建时片段由FragmentManager自己恢复，不再重复添加
		if (savedInstanceState == null) {
			// The fragment is added only on a fresh start, in a transaction that commits
			// asynchronously.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_progress, new ProgressFragment())
					.commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session start. It is paired with onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
