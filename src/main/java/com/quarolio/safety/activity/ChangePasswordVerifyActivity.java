/*
 * getAuthCode validates the number and asks the server for a code on the app's executor. Through
 * mHandler, it then remembers the returned code and the number it was sent to. doSubmit checks the
 * typed code against that pair locally, then sends the new password on the executor. mHandler
 * finishes the screen on success or re-enables the submit button on failure. A code must be
 * fetched before submitting, and each later successful fetch replaces the remembered pair.
 */
package com.quarolio.safety.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.quarolio.puhaibo.activity.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Sets a new password for the "mobile" extra (InputMobileActivity, setting's modify_password):
 * the code the server sends to that number, then the new password twice. A number left empty by
 * the caller can be typed here.
 */
public class ChangePasswordVerifyActivity extends Activity {

	private static final int MSG_CODE_SUCCESS = 1;
	private static final int MSG_CODE_ERROR = 0;
	private static final int MSG_UPDATE_SUCCESS = 2;
	private static final int MSG_UPDATE_ERROR = 3;

	private EditText mMobileEditText;
	private EditText mCodeEditText;
	private EditText mPasswordEditText;
	private EditText mConfirmEditText;
	private Button mGetCodeButton;
	private Button mSubmitButton;
	private ProgressDialog mProgressDialog;
	/** 服务器发送的验证码及其手机号 */
	private String mAuthCode = null;
	/**
	 * Keeps a code fetched for one number from being accepted after the number field has changed.
	 */
	private String mCodeMobile = null;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showProgressDialog(false);
			// Every message carries its CommonData in obj, so each case can read the server
			// message.
			CommonData commonData = (CommonData) msg.obj;
			switch (msg.what) {
			case MSG_CODE_SUCCESS:
				mGetCodeButton.setEnabled(true);
				// On a successful code request, the returned data is taken as the code itself and
				// compared locally at submit.
				mAuthCode = commonData.getRntData();
				// This is the number the worker sent the request for, not whatever the field holds
				// now.
				mCodeMobile = msg.getData().getString("mobile");
				// Falls back to a default text when the server message is empty.
				Toast.makeText(ChangePasswordVerifyActivity.this,
						TextUtils.isEmpty(commonData.getMsg()) ? "验证码已发送" : commonData.getMsg(), Toast.LENGTH_SHORT).show();
				break;
			case MSG_CODE_ERROR:
				mGetCodeButton.setEnabled(true);
				Toast.makeText(ChangePasswordVerifyActivity.this, commonData.getMsg(), Toast.LENGTH_SHORT).show();
				break;
			case MSG_UPDATE_SUCCESS:
				Toast.makeText(ChangePasswordVerifyActivity.this,
						TextUtils.isEmpty(commonData.getMsg()) ? "密码修改成功" : commonData.getMsg(), Toast.LENGTH_SHORT).show();
				// Success closes the screen, so the submit button is left disabled.
				finish();
				break;
			case MSG_UPDATE_ERROR:
				mSubmitButton.setEnabled(true);
				Toast.makeText(ChangePasswordVerifyActivity.this, commonData.getMsg(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		BoaoApplication.getInstance().getActivityList().add(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_password_verify);
		mProgressDialog = ProgressDialog.createDialog(this);

		mMobileEditText = (EditText) findViewById(R.id.et_mobile);
		mCodeEditText = (EditText) findViewById(R.id.et_code);
		mPasswordEditText = (EditText) findViewById(R.id.et_new_password);
		mConfirmEditText = (EditText) findViewById(R.id.et_confirm_password);
		mGetCodeButton = (Button) findViewById(R.id.btn_get_code);
		mSubmitButton = (Button) findViewById(R.id.btn_submit);

		String mobile = "";
		Bundle bundle = getIntent().getExtras();
		// A missing bundle or key leaves the field empty and editable.
		if (bundle != null && bundle.getString("mobile") != null) {
			mobile = bundle.getString("mobile");
		}
		mMobileEditText.setText(mobile);
		// 传入了手机号时只修改该号码的密码
		if (!TextUtils.isEmpty(mobile)) {
			mMobileEditText.setEnabled(false);
		}

		mGetCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAuthCode();
			}
		});
		mSubmitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSubmit();
			}
		});
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private boolean checkMobile(String mobile) {
		// The number must be exactly 11 digits; a 10- or 12-digit string fails, as does one
		// containing a dash or inner space.
		if (mobile.length() != 11 || !TextUtils.isDigitsOnly(mobile)) {
			Toast.makeText(this, "请输入11位手机号码", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 获取验证码
	 */
	private void getAuthCode() {
		// Trimmed so spaces around the number don't fail the length check.
		final String mobile = mMobileEditText.getText().toString().trim();
		if (!checkMobile(mobile)) {
			return;
		}
		// Stays disabled until the handler answers, so a second tap can't start a parallel
		// request.
		mGetCodeButton.setEnabled(false);
		showProgressDialog(true);
		BoaoApplication.getInstance().getExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				CommonData commonData = ServiceUtil.getAuthCode(mobile);
				Log.d("ChangePassword", "GetAuthCode " + commonData.getSuccess() + " " + commonData.getMsg());
				Message msg = mHandler.obtainMessage();
				msg.what = commonData.isSuccess() ? MSG_CODE_SUCCESS : MSG_CODE_ERROR;
				msg.obj = commonData;
				// The number travels with the result so the handler stores the one the code was
				// sent to.
				msg.getData().putString("mobile", mobile);
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 验证码正确且两次密码一致时提交新密码
	 */
	private void doSubmit() {
		final String mobile = mMobileEditText.getText().toString().trim();
		String code = mCodeEditText.getText().toString().trim();
		// Passwords are not trimmed, so leading or trailing spaces are part of the password and
		// must match in the confirm field.
		final String password = mPasswordEditText.getText().toString();
		String confirm = mConfirmEditText.getText().toString();
		if (!checkMobile(mobile)) {
			return;
		}
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		// Null until a code request succeeds; a failed request leaves any earlier code in place.
		if (mAuthCode == null) {
			Toast.makeText(this, "请先获取验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		// Both must match: the code from the server and the number it was sent to.
		if (!code.equals(mAuthCode) || !mobile.equals(mCodeMobile)) {
			Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!password.equals(confirm)) {
			Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		// Blocks a double submission until the handler reports back.
		mSubmitButton.setEnabled(false);
		showProgressDialog(true);
		BoaoApplication.getInstance().getExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				// The update is made by mobile number and the typed password.
				CommonData commonData = ServiceUtil.updatePwdByMobile(mobile, password);
				Log.d("ChangePassword", "UpdatePwdByMobile " + commonData.getSuccess() + " " + commonData.getMsg());
				Message msg = mHandler.obtainMessage();
				msg.what = commonData.isSuccess() ? MSG_UPDATE_SUCCESS : MSG_UPDATE_ERROR;
				msg.obj = commonData;
				mHandler.sendMessage(msg);
			}
		});
	}

	private void showProgressDialog(boolean bshow) {
		if (mProgressDialog == null) {
			return;
		}
		if (bshow) {
			// Touching outside does not dismiss the spinner while a request runs.
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
		} else {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		// Dismissed before destruction; nulling it makes late handler calls skip the dialog.
		showProgressDialog(false);
		mProgressDialog = null;
		super.onDestroy();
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
