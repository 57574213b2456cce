/*
 * Collects a mobile number for password recovery. The Next button trims the field and rejects
 * anything that is not exactly eleven digits with a toast, leaving the user on this screen. A
 * valid number is put in a Bundle, ChangePasswordVerifyActivity is started with it, and this
 * screen closes itself. The back icon only closes the screen.
 */
package com.quarolio.safety.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.puhaibo.activity.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Login's forgot-password link: takes a mobile number on to ChangePasswordVerifyActivity as
 * "mobile".
 */
public class InputMobileActivity extends Activity {

	private EditText mMobileEditText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Every creation adds this instance to the application-wide activity list held by
		// BoaoApplication, before super.onCreate runs.
		BoaoApplication.getInstance().getActivityList().add(this);
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws once the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_input_mobile);

		mMobileEditText = (EditText) findViewById(R.id.et_mobile);
		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = mMobileEditText.getText().toString().trim();
				// Trimming happens first, so " 12345678901 " passes. "1234567890" (ten digits) or
				// "1234567890a" shows the toast and returns without starting anything.
				if (mobile.length() != 11 || !TextUtils.isDigitsOnly(mobile)) {
					Toast.makeText(InputMobileActivity.this, "请输入11位手机号码", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(InputMobileActivity.this, ChangePasswordVerifyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("mobile", mobile);
				intent.putExtras(bundle);
				startActivity(intent);
				// Finishing here means Back on the verification screen does not come back to this
				// one.
				finish();
			}
		});
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void onResume() {
		super.onResume();
		// Umeng session timing relies on onResume and onPause being called in pairs, so both
		// overrides call super and then the agent.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
