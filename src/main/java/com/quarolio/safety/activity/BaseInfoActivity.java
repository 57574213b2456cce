/*
 * Fills read-only fields from the signed-in UserInfo and the current ProjectInfo held by
 * GlobalInfo; the back icon finishes the screen. Data is read once in onCreate, so later changes
 * to either object don't show until the screen is opened again. Like the other screens, it joins
 * the application's activity list and reports resume and pause to Umeng.
 */
package com.quarolio.safety.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.puhaibo.activity.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 基本信息: the signed-in user's name, mobile, ID number, city, dept and current work, read-only.
 */
public class BaseInfoActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered in the application-wide activity list before anything else runs.
		BoaoApplication.getInstance().getActivityList().add(this);
		super.onCreate(savedInstanceState);
		// Has to come before setContentView; requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_base_info);

		UserInfo userInfo = GlobalInfo.getInstance().GetUserInfo();
		// With no signed-in user, the five user fields keep their layout defaults.
		if (userInfo != null) {
			((TextView) findViewById(R.id.tv_name)).setText(userInfo.getName());
			((TextView) findViewById(R.id.tv_mobile)).setText(userInfo.getMobileNo());
			((TextView) findViewById(R.id.tv_id_number)).setText(userInfo.getPersonalId());
			((TextView) findViewById(R.id.tv_city)).setText(userInfo.getCityName());
			((TextView) findViewById(R.id.tv_dept)).setText(userInfo.getDeptName());
		}
		ProjectInfo projectInfo = GlobalInfo.getInstance().getProjectInfo();
		// The work field is filled separately, so it can show without a user, and a user's fields
		// can show without a project.
		if (projectInfo != null) {
			((TextView) findViewById(R.id.tv_work)).setText(projectInfo.getWorkName());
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
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
