/*
 * Registration by SMS code. getAuthCode checks the number, disables the button and calls
 * ServiceUtil.getAuthCode on the application executor. The reply goes to mHandler along with the
 * number it was sent to. On success the handler stores both the returned code and that number.
 * doNext accepts the typed code only if it equals the stored code and the field still holds the
 * same number. It then starts SelectOrganActivity and closes this screen. A code must be fetched
 * before Next can succeed.
 */
package com.quarolio.safety.activity;

import android.app.Activity;
import android.content.Intent;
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
 * Login's register link: a mobile number and the code the server sends to it. "Next" goes on to
 * SelectOrganActivity with "mobile" once the typed code matches the one sent to that number.
 */
public class RegisterActivity extends Activity {

	/**
	 * Message.what values. Failure uses 0.
	 */
	private static final int MSG_CODE_SUCCESS = 1;
	private static final int MSG_CODE_ERROR = 0;

	private EditText mMobileEditText;
	private EditText mCodeEditText;
	private Button mGetCodeButton;
	private ProgressDialog mProgressDialog;
	/** 服务器发送的验证码及其手机号 */
	private String mAuthCode = null;
	private String mCodeMobile = null;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showProgressDialog(false);
			// The get-code button is enabled again for both outcomes, so the user can ask again
			// after an error.
			mGetCodeButton.setEnabled(true);
			CommonData commonData = (CommonData) msg.obj;
			switch (msg.what) {
			case MSG_CODE_SUCCESS:
				// The code is taken from the response data. A newer request replaces the earlier
				// code and number, so only the latest code is accepted.
				mAuthCode = commonData.getRntData();
				// The number comes from the message, which is the number at request time, not
				// whatever the field holds now.
				mCodeMobile = msg.getData().getString("mobile");
				// Falls back to a fixed text when the server gives no message.
				Toast.makeText(RegisterActivity.this, TextUtils.isEmpty(commonData.getMsg()) ? "验证码已发送" : commonData.getMsg(),
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_CODE_ERROR:
				Toast.makeText(RegisterActivity.this, commonData.getMsg(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		BoaoApplication.getInstance().getActivityList().add(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		mProgressDialog = ProgressDialog.createDialog(this);

		mMobileEditText = (EditText) findViewById(R.id.et_mobile);
		mCodeEditText = (EditText) findViewById(R.id.et_code);
		mGetCodeButton = (Button) findViewById(R.id.btn_get_code);
		mGetCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAuthCode();
			}
		});
		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doNext();
			}
		});
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 获取验证码
	 */
	private void getAuthCode() {
		final String mobile = mMobileEditText.getText().toString().trim();
		// Same eleven-digit check as in doNext. Nothing is sent for an invalid number.
		if (mobile.length() != 11 || !TextUtils.isDigitsOnly(mobile)) {
			Toast.makeText(this, "请输入11位手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		// Disabled until the reply arrives, so repeated taps cannot start parallel requests.
		mGetCodeButton.setEnabled(false);
		showProgressDialog(true);
		BoaoApplication.getInstance().getExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				CommonData commonData = ServiceUtil.getAuthCode(mobile);
				Log.d("RegisterActivity", "GetAuthCode " + commonData.getSuccess() + " " + commonData.getMsg());
				Message msg = mHandler.obtainMessage();
				msg.what = commonData.isSuccess() ? MSG_CODE_SUCCESS : MSG_CODE_ERROR;
				msg.obj = commonData;
				// Attaching the number lets the handler record which number the code belongs to.
				msg.getData().putString("mobile", mobile);
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 验证码正确时进入选择发证地市
	 */
	private void doNext() {
		String mobile = mMobileEditText.getText().toString().trim();
		String code = mCodeEditText.getText().toString().trim();
		if (mobile.length() != 11 || !TextUtils.isDigitsOnly(mobile)) {
			Toast.makeText(this, "请输入11位手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		// The checks run in order: format, empty code, no code fetched, mismatch. Example: a code
		// requested for one number, then the field edited to another and the correct code typed,
		// still gives "验证码错误" because the stored number differs.
		if (mAuthCode == null) {
			Toast.makeText(this, "请先获取验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!code.equals(mAuthCode) || !mobile.equals(mCodeMobile)) {
			Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, SelectOrganActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("mobile", mobile);
		intent.putExtras(bundle);
		startActivity(intent);
		// Closing here means Back on the city picker does not return to this form.
		finish();
	}

	private void showProgressDialog(boolean bshow) {
		if (mProgressDialog == null) {
			return;
		}
		if (bshow) {
			// Touches outside cannot dismiss the dialog while the request is pending.
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
		} else {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		// Dismisses before releasing the dialog, so no window leaks. A late reply then finds null
		// and skips the dialog.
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
