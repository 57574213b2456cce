/*
 * Runs the sign-in screen: it fills the fields from the launching intent or saved preferences,
 * checks the input and the agreement toggle, then sends the login request on the application's
 * shared executor. The worker thread builds the request, stores the user in the GlobalInfo
 * singleton, fetches the city or department config, and posts one message to LoginHandler. On the
 * UI thread that handler hides the progress dialog, re-enables the button, and on success saves
 * the credentials and calls DoIntent. DoIntent routes by app kind, city code and project count,
 * and onActivityResult completes the route after a project is chosen.
 */
package com.quarolio.safety.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.DriverPartnerActivityManager;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.constant.ServiceInterface;
import com.quarolio.driverpartner.model.AppLocalConfig;
import com.quarolio.driverpartner.model.AppLocalLogin;
import com.quarolio.driverpartner.model.CommonConfig;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.driverpartner.util.PhotoUtils;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.quarolio.puhaibo.activity.R;
import com.quarolio.safety.HeartService;
import com.glodon.androidorm.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

public class LoginActivity extends Activity {
	private Button btLogin;
	private TextView mRegisterTextView;
	private TextView mForgetTextView;
	private EditText userName;
	private EditText passWord;
	private LinearLayout mRegisterLayout;
	/**
	 * Bundle key that carries the server's error text from the worker thread to LoginHandler.
	 */
	private static final String MSG_MESSAGE_KEY = "Message";
	/**
	 * Preferences file holding "loginname" and "password" (written by the handler) and
	 * "mobileText" (written by the worker).
	 */
	private static final String SP_LOGINCONFIG = "etl_driverpartner_login_config";
	/**
	 * Request code for SelectWorkActivity; onActivityResult acts only on this code paired with
	 * RESULT_OK.
	 */
	private static final int REQUEST_USERCOURSESLIST = 108;
	private ProgressDialog mProgressDialog;
	private static final int MSG_LOGIN_ERROR = 0;
	private static final int MSG_LOGIN_SUCCESS = 1;
	/**
	 * Created when the activity object is built, so the no-argument Handler binds to the main
	 * thread's Looper and handleMessage runs there.
	 */
	private LoginHandler loginHandler = new LoginHandler(this);
	/**
	 * Chooses the exit after login: true opens MainActivity at position "3", false returns
	 * RESULT_OK to the caller.
	 */
	boolean fromOrder = false;

	private BoaoApplication instance = null;
	private ExecutorService mexecute;
	private Context context;
	/**
	 * Static so the static LoginHandler can read it when it opens SelectOrganActivity; it holds
	 * the user name typed at the last login click and is shared by every instance.
	 */
	private static String mobile;
	private TextView agree;
	private ToggleButton mtbAgree;

	public static final int LOGIN_FROM_FIRST_PAGER = 0x01;
	public static final int CODE_START_STUDY = 10021;

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		// Registers with the activity manager before any other setup.
		DriverPartnerActivityManager.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as the platform rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		context = this;

		// -----------------------------------------------
		instance = BoaoApplication.getInstance();
		mexecute = instance.getExecutorService();
		AppLocalLogin appLocalLogin = AppLocalConfig.getInstance().getLogin();
		// 设置背景图
		int nResId = getResources().getIdentifier(appLocalLogin.getBackgroundImage(), "drawable", this.getPackageName());
		if (nResId > 0) {
			View llRoot = findViewById(R.id.content_view_root);
			Drawable background = PhotoUtils.loadDrawableFromResId(this.getResources(), nResId);
			llRoot.setBackground(background);
		}

		fromOrder = getIntent().getBooleanExtra("fromOrder", false);
		// 初始化控件
		btLogin = (Button) this.findViewById(R.id.btn_login);
		mRegisterTextView = ((TextView) this.findViewById(R.id.regist));
		mForgetTextView = ((TextView) this.findViewById(R.id.forgetpassword));
		userName = (EditText) this.findViewById(R.id.username);
		passWord = (EditText) this.findViewById(R.id.password);
		mRegisterLayout = (LinearLayout) this.findViewById(R.id.ll_regist);
		agree = (TextView) this.findViewById(R.id.agree);
		mtbAgree = (ToggleButton) this.findViewById(R.id.tb_agree);
		String text = agree.getText().toString();
		SpannableString ss = new SpannableString(text);
		// 设置服务协议阿链接
		int start = text.indexOf("服务协议");
		URLSpan span = new URLSpan(ServiceInterface.getTermsOfServiceUrl());
		// The link covers characters 7 to 10 of the agreement text, so the layout's text must
		// place the terms phrase there; setSpan throws if the text is shorter than the range.
		ss.setSpan(span, 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// 设置隐私政策阿链接
		start = text.indexOf("隐私政策");
		span = new URLSpan(ServiceInterface.getPrivateUrl());
		// Covers characters 12 to 15, which must match the privacy phrase's place in the same
		// text.
		ss.setSpan(span, 12, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		agree.setText(ss);
		// Without LinkMovementMethod the URLSpans are drawn but taps on them do nothing.
		agree.setMovementMethod(LinkMovementMethod.getInstance());

		mProgressDialog = ProgressDialog.createDialog(this);
		// 根据应用配置中的逻辑，判断是否显示注册按钮
		if (appLocalLogin.getRegisteVisible() == 1) {
			mRegisterLayout.setVisibility(View.VISIBLE);
		} else {
			mRegisterLayout.setVisibility(View.GONE);
		}
		// 根据应用配置中的逻辑，判断是否显示忘记密码按钮
		if (appLocalLogin.getForgetPasswordVisible() == 1) {
			mForgetTextView.setVisibility(View.VISIBLE);
		} else {
			mForgetTextView.setVisibility(View.GONE);
		}

		InitOnClickerListener();
		Bundle bundle = getIntent().getExtras();
		// A "mobile" extra fills both fields with that number; with no extras, or extras without
		// it, the saved credentials are used, defaulting to empty strings.
		if (bundle != null) {
			String phonenumber = bundle.getString("mobile");
			if (phonenumber != null) {
				userName.setText(phonenumber);
				passWord.setText(phonenumber);
			} else {
				SharedPreferences shareLoginConfig = getSharedPreferences(SP_LOGINCONFIG, MODE_PRIVATE);
				String strLoginName = shareLoginConfig.getString("loginname", "");
				String strPassword = shareLoginConfig.getString("password", "");
				userName.setText(strLoginName);
				passWord.setText(strPassword);
			}
		} else {
			SharedPreferences shareLoginConfig = getSharedPreferences(SP_LOGINCONFIG, MODE_PRIVATE);
			String strLoginName = shareLoginConfig.getString("loginname", "");
			String strPassword = shareLoginConfig.getString("password", "");
			userName.setText(strLoginName);
			passWord.setText(strPassword);
		}

	};

	@Override
	public void onDestroy() {
		// Clearing the dialog makes showProgressDialog return early if a login result arrives
		// after destruction.
		mProgressDialog = null;
		instance = null;
		mexecute = null;
		super.onDestroy();
	}

	/**
	 * 查询手机版本信息
	 * 
	 * @return 返回手机的os+当前APP的版本
	 */
	public String getVersion() {
		// Stays empty if the package lookup fails; otherwise the result is "Android:" followed by
		// versionName.
		String version = "";
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			version = info.versionName;
			version = "Android:" + version;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 获取手机型号和SDK版本
	 */
	private String getHandSetInfo() {
		// For model M, SDK level 29 and release 10 this yields "M SDK29 Android10".
		StringBuffer strBuffHS = new StringBuffer();
		String handSetInfo;
		strBuffHS.append(android.os.Build.MODEL).append(" SDK").append(android.os.Build.VERSION.SDK)
				.append(" Android").append(android.os.Build.VERSION.RELEASE);

		handSetInfo = strBuffHS.toString();
		return handSetInfo;
	}

	private void InitOnClickerListener() {
		btLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("点击登录", "调用接口");
				// Saved before validation, so even a rejected click updates the number used by the
				// organ-selection dialog.
				mobile = userName.getText().toString();
				final String username = userName.getText().toString();
				final String password = passWord.getText().toString();

				// Checks run in order: user name, password, agreement; each early return leaves
				// the button enabled and shows no progress.
				if (TextUtils.isEmpty(username)) {
					changeToast("用户名不能为空");
					return;
				} else {

					if (TextUtils.isEmpty(password)) {
						changeToast("密码不能为空");
						return;
					}

				}

                if (!mtbAgree.isChecked()){
                    Toast.makeText(LoginActivity.this, "请先同意用户协议和隐私政策", Toast.LENGTH_SHORT).show();
                    return;
                }
				// Disabled before the request starts, so a second tap cannot start a second login;
				// LoginHandler re-enables it on either outcome.
				btLogin.setEnabled(false);
				showProgressDialog(true);
				// Runs the request off the UI thread; its only way back to the screen is a message
				// to loginHandler.
				mexecute.execute(new Runnable() {
					@Override
					public void run() {
						JSONObject params = new JSONObject();
						params.put("Mobile", username);
						params.put("Password", password);
						params.put("PhoneSysVer", getHandSetInfo());
						params.put("AppVer", getVersion());
						Log.d("DeviceTrace", "PhoneSysVer:" + getHandSetInfo() + "AppVer:" + getVersion());
						// A 32-character hex key from a random UUID with dashes removed; the same
						// value is later stored on the CommonConfig.
						String guid = UUID.randomUUID().toString().replace("-", "");
						params.put("LoginKey", guid);
						CommonData commonData = ServiceUtil.loginByVer(params.toJSONString());
						Log.i("LoginTrace", "11==" + commonData.getMsg());
						Log.i("LoginTrace", "22==" + commonData.getRntData());
						Log.i("LoginTrace", "33==" + commonData.getSuccess());
						// On failure the server message goes back under MSG_MESSAGE_KEY and no
						// user state is changed.
						if (!commonData.isSuccess()) {
							Message msg = loginHandler.obtainMessage();
							msg.what = MSG_LOGIN_ERROR;
							Bundle bundle = new Bundle();
							bundle.putString(MSG_MESSAGE_KEY, commonData.getMsg());
							msg.setData(bundle);
							loginHandler.sendMessage(msg);
							return;
						} else {
							UserInfo userInfo = ServiceUtil.rntDataToUserInfo(commonData.getRntData());
							// 记录真实密码，真实手机号，真实手机号作为用户的用户密码
							userInfo.realPassword = userInfo.getPhoneNumber();
							userInfo.setMobileNo(userInfo.getPhoneNumber());
							SharedPreferences shareLoginConfig = getSharedPreferences(SP_LOGINCONFIG, MODE_PRIVATE);
							Editor editor = shareLoginConfig.edit();
							editor.putString("mobileText", userInfo.getPhoneNumber());
							editor.commit();
							// The phone number from the server is kept as mobileNo and
							// "mobileText", then replaced with the typed name, so the handler
							// saves the typed name as "loginname".
							userInfo.setPhoneNumber(username);

							Message msg = loginHandler.obtainMessage();
							msg.what = MSG_LOGIN_SUCCESS;

							// 清空原始登录信息
							GlobalInfo.getInstance().clearInfo();
							GlobalInfo.getInstance().setUserInfo(userInfo);
							msg.obj = userInfo;
							// Set before the message is sent; this typed password is the value the
							// handler saves.
							userInfo.realPassword = password;
							// 获取用户的基本配置
							if (!StringUtil.isEmpty(userInfo.getCityCode())) {
								CommonData commonData2;
								if (TextUtils.isEmpty(userInfo.getDeptCode())) {
									commonData2 = ServiceUtil.getCityCommonConfig(userInfo.getCityCode());
								} else {
									commonData2 = ServiceUtil.getCityCommonConfig(userInfo.getDeptCode());
								}
								if (commonData2.isSuccess()) {
									CommonConfig commonConfig = ServiceUtil
											.rntDataToCityCommonConfig(commonData2.getRntData());
									// Stamps the config with the login key sent in this request,
									// then starts HeartService.
									commonConfig.setLoginKey(guid);
									GlobalInfo.getInstance().setCommonConfig(commonConfig);
									Intent heartService = new Intent(LoginActivity.this, HeartService.class);
									LoginActivity.this.startService(heartService);
								} else {
									// The same message is turned into an error; getData creates an
									// empty Bundle when none is set, so the put is valid.
									msg.what = MSG_LOGIN_ERROR;
									msg.getData().putString(MSG_MESSAGE_KEY, commonData2.getMsg());
								}
							}
							// Each success path sends exactly one message, whether or not the
							// config step ran.
							loginHandler.sendMessage(msg);
						}
					}
				});

			}
		});
		mRegisterTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the session before leaving for registration, as the forgot-password link
				// does.
				GlobalInfo.getInstance().clearInfo();
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
				LoginActivity.this.startActivity(intent);
			}
		});
		mForgetTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GlobalInfo.getInstance().clearInfo();
				Intent intent = new Intent(LoginActivity.this, InputMobileActivity.class);
				LoginActivity.this.startActivity(intent);
			}
		});
	}

	private void showProgressDialog(boolean bshow) {
		if (mProgressDialog == null) {
			return;
		}
		if (bshow) {
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
		} else {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Static with a weak reference so queued messages do not keep a finished activity alive; if
	 * the activity is gone the message is dropped.
	 */
	private static class LoginHandler extends Handler {
		private WeakReference<LoginActivity> wRefActivity;

		public LoginHandler(LoginActivity activity) {
			wRefActivity = new WeakReference<LoginActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LoginActivity activity = wRefActivity.get();
			if (activity != null) {
				// Both outcomes hide the progress dialog and re-enable the button before
				// branching.
				activity.showProgressDialog(false);
				activity.btLogin.setEnabled(true);
				Bundle bundle = msg.getData();
				switch (msg.what) {
				case MSG_LOGIN_SUCCESS:
					UserInfo userInfo = (UserInfo) msg.obj;
					// 记住登录信息
					SharedPreferences shareLoginConfig = wRefActivity.get().getSharedPreferences(SP_LOGINCONFIG,
							MODE_PRIVATE);
					Editor editor = shareLoginConfig.edit();
					// These saved values are what onCreate fills in on the next launch without a
					// "mobile" extra.
					editor.putString("loginname", userInfo.getPhoneNumber());
					editor.putString("password", userInfo.realPassword);
					editor.commit();

					activity.DoIntent(userInfo);
					break;
				case MSG_LOGIN_ERROR:
					String strMsg = bundle.getString(MSG_MESSAGE_KEY);
					Log.e("strMsg====", strMsg);
					// An error message equal to the typed user name shows the phone-number dialog;
					// one equal to the fixed code opens organ selection; any other text goes to a
					// toast.
					if (activity.userName.getText().toString().equals(strMsg)) {
						new AlertDialog.Builder(activity).setCancelable(false).setTitle("提示")
								.setMessage("您目前的手机号码不支持登录，请通过电脑登录网络平台，在“个人信息”页面中设置正确的手机号码。"
										+ "设置成功后请尝试重新登录。\n如有疑问，欢迎拨打400-123-4567(转3)客户服务电话垂询。")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
									}
								}).create().show();
					} else if (strMsg.equals("XZFZJG")) {
						new AlertDialog.Builder(activity).setCancelable(false).setTitle("提示").setMessage("请选择发证地市")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										Intent intent = new Intent(activity.context, SelectOrganActivity.class);
										Bundle bundle = new Bundle();
										// Passes the static mobile value, i.e. the name typed at
										// the last login click.
										bundle.putString("mobile", mobile);
										intent.putExtras(bundle);
										activity.context.startActivity(intent);
										dialog.dismiss();
									}
								}).create().show();
					} else {
						activity.changeToast(strMsg);
					}

					break;
				}
			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a project is picked in SelectWorkActivity, this completes the same exit as the
		// single-project branch of DoIntent.
		if (requestCode == REQUEST_USERCOURSESLIST && (RESULT_OK == resultCode)) {
			if (fromOrder) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("currentPosition", "3");
				// CLEAR_TOP removes the activities above an existing MainActivity instead of
				// stacking a new one on them.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				setResult(Activity.RESULT_OK, null);
				finish();
			}
		}
	}

	/**
	 * 登录价差需要的跳转
	 * 
	 * @param userInfo
	 */
	private void DoIntent(UserInfo userInfo) {
		if (userInfo == null) {
			return;
		}
		// App kind 2 skips project handling: the project is cleared and the caller gets RESULT_OK.
		if (AppLocalConfig.getInstance().getApp().getAppKind() == 2) {
			GlobalInfo.getInstance().setProjectInfo(null);
			setResult(Activity.RESULT_OK, null);
			finish();
			return;
		}
		GlobalInfo.getInstance().setProjectInfoList(userInfo.getProjectInfoList());
		if (StringUtil.isEmpty(userInfo.getCityCode())) {
			// 用户没有发证地市信息，请选择发证地市
			Intent intent = new Intent(this, SelectOrganActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("mobile", userInfo.getPhoneNumber());
			intent.putExtras(bundle);// 将Bundle里面的数据封装到intent
			startActivity(intent);
		} else {
			// 当前用户有对应的发证地市，根据职位情况进行跳转
			// 1.需要先判断用户是否需要选择职位
			if (userInfo.getProjectInfoList().size() > 1) {
				// 1.1.有多个职位，跳转到选择职位页面进行选择职位
				Intent intent = new Intent(this, SelectWorkActivity.class);
				intent.putExtra("userInfo", userInfo);
				intent.putExtra("projList", (Serializable) (userInfo.getProjectInfoList()));
				startActivityForResult(intent, REQUEST_USERCOURSESLIST);
			} else if (userInfo.getProjectInfoList().size() == 1) {
				// 1.2.只有一个职位，直接进入主页面
				ProjectInfo projectInfo = userInfo.getProjectInfoList().get(0);
				GlobalInfo.getInstance().setProjectInfo(projectInfo);
				// 增加获取指定的应用配置，如果没有指定，取默认值
				String strCode = userInfo.getDeptCode();
				// 没有部门编码时使用地市编码
				if (strCode.isEmpty()) {
					strCode = userInfo.getCityCode();
				}
				// 获取完应用配置(需要地市对应的code)后，就要对应工程配置
				GlobalInfo.getInstance().getClientConfig(0, strCode, null);
				if (fromOrder) {
					Intent intent = new Intent(this, MainActivity.class);
					intent.putExtra("currentPosition", "3");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else {
					setResult(Activity.RESULT_OK, null);
					finish();
				}
			} else {
				// No projects: the purchase screen opens only when a config exists and its flag
				// parses as "true", ignoring case; otherwise a toast explains that buying is not
				// offered.
				CommonConfig commonConfig = GlobalInfo.getInstance().getCommonConfig();
				if (commonConfig != null) {
					if (Boolean.parseBoolean(commonConfig.getIsShowBuyProduct())) {
						// 地市支持在线购买
						Intent intent = new Intent(this, LessonPaymentActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("mobile", userInfo.getPhoneNumber());
						bundle.putString("personId", userInfo.getPersonalId());
						bundle.putString("cityCode", userInfo.getCityCode());
						bundle.putString("workId", "");
						bundle.putString("tag", "yes");
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						changeToast("本地区不支持在线购买，请到当地机构购买");
					}
				} else {
					// 根本不支持购买
					changeToast("本地区不支持在线购买，请到当地机构购买");

				}

			}
		}
	}

	public void changeToast(String text_tip) {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.custom_toast, null); // 获得自定义的布局
		TextView textStyle = (TextView) view.findViewById(R.id.tx_toast);
		textStyle.setText(text_tip); // 设置要显示的文本;可根据需求改变
		Toast toast = new Toast(getApplicationContext());
		// Places the toast at the bottom center, shifted 12 pixels horizontally and 180 pixels up.
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 12, 180); // Toast在何处显示，后两个参数为偏移量
		toast.setDuration(Toast.LENGTH_LONG); // toast显示时间
		toast.setView(view); // 设置要显示的View
		toast.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Log.e("OS", android.os.Build.VERSION.RELEASE);
		Log.e("OS", android.os.Build.MODEL);

		// Reads the launching intent, so the warning appears on every resume while that extra is
		// present.
		if (getIntent().getBooleanExtra("logout_multi", false)) {
			Toast.makeText(this, R.string.logout_warning, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the analytics call in onResume so page time is recorded per visit.
		MobclickAgent.onPause(this);
	}
}
