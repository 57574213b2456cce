/*
 * Builds the app's main screen from the local tab configuration. Each recognised tab becomes a
 * fragment in a ViewPager, paired with a radio button, and setButtonChecked keeps the buttons, the
 * title bar and mCurrentIndex in step with the visible page. After the views are built, a message
 * receiver and page listener are registered and permissions are requested. Once permissions are
 * granted, onneeds starts a version check on the shared executor, and the results come back
 * through handler_getVersion to show an update dialog. Broadcast message counts drive a badge on
 * the MessagePush tab, and the back key goes to the current WebView before a two-press exit.
 */
package com.quarolio.safety.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.DriverPartnerActivityManager;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.constant.ServiceConstants;
import com.quarolio.driverpartner.constant.ServiceInterface;
import com.quarolio.driverpartner.fragment.HomeFragment;
import com.quarolio.driverpartner.fragment.LifeServiceFragment;
import com.quarolio.driverpartner.fragment.MessagePushFragment;
import com.quarolio.driverpartner.fragment.SettingFragment;
import com.quarolio.driverpartner.fragment.WebViewFragment;
import com.quarolio.driverpartner.model.AppLocalApp;
import com.quarolio.driverpartner.model.AppLocalConfig;
import com.quarolio.driverpartner.model.AppLocalTab;
import com.quarolio.driverpartner.update.DownloadAsyncTask;
import com.quarolio.driverpartner.update.DownloadInstall;
import com.quarolio.driverpartner.util.BadgeUtilImpl;
import com.quarolio.driverpartner.util.FileUtil;
import com.quarolio.driverpartner.util.VersionUpdate;
import com.quarolio.driverpartner.view.BadgeView;
import com.quarolio.puhaibo.activity.R;
import com.glodon.androidorm.utils.HttpConnector;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * True only between onResume and onPause; it is public and static, so it can be read without a
	 * reference to this activity.
	 */
	public static boolean isForeground = false;
	private List<AppLocalTab> mTabs;
	private List<Fragment> mFragments;
	private List<RadioButton> mRadioButtons;
	private RadioGroup mRadioGroup;
	private ViewPager viewPager;
	private AppLocalApp mApp;
	private TextView mTitleTextView;
	private ImageView mBackImageView;
	private RelativeLayout rlTitle;
	private HomeFragment mHomeFragment = null;
	private SettingFragment mSettingFragment = null;
	private MessagePushFragment mMessagePushFragment = null;
	private BadgeView mBadgeView = null;
	/**
	 * Written only by setButtonChecked; getCurrentWebView, onConfigurationChanged and the back-key
	 * path read it to find the visible fragment.
	 */
	public int mCurrentIndex = 0;// 当前显示页面索引，一开始显示首页
	/** app版本更新 -> begin */
	private static final String UPDATE_SYS = "android";// 平台：安卓
	private ExecutorService mexecute;
	/**
	 * Set to US_GetVersion when a check starts and to US_UpdateSuccess whenever no dialog will be
	 * offered.
	 */
	private int mUpdateState = 0;
	/**
	 * These codes are also the what values of messages sent to handler_getVersion: US_GetVersion
	 * carries the server version string and US_Updating carries the update URL.
	 */
	private static final int US_GetVersion = 0;// 获取版本号
	private static final int US_Updating = 1;// 正在进行某项操作
	private static final int US_UpdateCancel = 2;// 用户取消操作
	private static final int US_UpdateSuccess = 3;// 操作成功
	private BoaoApplication instance = null;
	private String versionCode = "";
	private double serverVersion = 0.0;
	private int haveShowVersionUpdate = 0;

	/**
	 * Written on the executor thread in getUpdateURL and again on the main thread from the
	 * message; the download click reads it.
	 */
	public static String updateURL = "";
	private MessageReceiver mMessageReceiver;
	public static final String MESSAGE_RECEIVED_ACTION = "com.boao.safety.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final String KEY_MESSAGE_COUNT = "messagecount";

	@Override
	public void onCreate(Bundle arg0) {
		BoaoApplication.getInstance().getActivityList().add(this);
		super.onCreate(arg0);
		// 去除title栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 初始化全局信息
		GlobalInfo.getInstance().getWorkList(null);
		// 初始化配置文件
		mTabs = AppLocalConfig.getInstance().getMain().getTabs();
		mApp = AppLocalConfig.getInstance().getApp();
		mFragments = new ArrayList<Fragment>();
		mRadioButtons = new ArrayList<RadioButton>();
		// The guide appears when the stored version differs from the installed versionName, and
		// the current version is stored at once, so it shows once per installed version; for
		// example, after an upgrade from 1.0 to 1.1 it shows once more.
		if (showGuide()) {
			startActivity(new Intent(MainActivity.this, UserGuideActivity.class));
			setLatestVersionForGuide(getVersion());
		}
		instance = BoaoApplication.getInstance();
		mexecute = instance.getExecutorService();

		// Must follow requestWindowFeature, which Android requires before content is set, and
		// precede initView, whose findViewById calls need this layout.
		setContentView(R.layout.activity_main);
		initView();
		registerMessageReceiver();

		addListener();
		// Calls onneeds straight away if the permissions are already held; otherwise the user's
		// answer comes back through onRequestPermissionsResult.
		MainActivityPermissionsDispatcher.onneedsWithCheck(this);
	}

	/**
	 * 应用版本更新
	 */
	protected void appVersionUpdate() {
		mUpdateState = US_GetVersion;
		// 判断网络有没有连接，连接才能进行更新
		if (HttpConnector.isNetworkConnected(this)) {

			getVersionCode();

		}
	}

	private VersionUpdate versionUpdate;

	private void getVersionCode() {
		// Kept in a field because getUpdateURL reuses the same instance after the version reply
		// arrives.
		versionUpdate = new VersionUpdate();
		mexecute.execute(new Runnable() {
			@Override
			public void run() {
				versionCode = versionUpdate.getVersion(UPDATE_SYS, mApp.getAppID());

				// The result is posted to the handler rather than used here, because the dialog it
				// may lead to has to be built on the UI thread.
				handler_getVersion.sendMessage(handler_getVersion.obtainMessage(US_GetVersion, versionCode));
			}
		});
	}

	private void getUpdateURL() {
		mexecute.execute(new Runnable() {

			@Override
			public void run() {
				updateURL = versionUpdate.getUpdateURL(UPDATE_SYS, mApp.getAppID());
				handler_getVersion.sendMessage(handler_getVersion.obtainMessage(US_Updating, updateURL));
			}
		});
	}

	/**
	 * Created during activity construction on the main thread, so it handles messages there; it
	 * drives the steps from version to URL to dialog.
	 */
	Handler handler_getVersion = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 获得版本号
			case US_GetVersion:
				versionCode = (String) msg.obj;// 获得版本号
				if (versionCode.equals("")) {// 没有取到版本号时不进行版本更新
					return;
				}

				// Compared as integers; for example, a server reply of "12" against local version
				// 11 requests the URL, while 11 or lower ends the check.
				if (Integer.parseInt(versionCode) > ServiceInterface.getLocalVersion()) {
					// 说明有新的版本需要更新
					getUpdateURL();// 获取更新的URL

				} else {
					// 没有新版本可更新
					mUpdateState = US_UpdateSuccess;// 更新成功，就不再更新了
				}
				break;
			case US_Updating:
				updateURL = (String) msg.obj;
				// An empty URL leaves nothing to download, so the check ends without a dialog.
				if (!updateURL.equals("")) {

					checkVersion();// 弹出Dialog
				} else {
					// 这时候url为空，不能进行下载的操作，直接的更新成功
					mUpdateState = US_UpdateSuccess;
				}

				break;
			case US_UpdateSuccess:
				break;

			default:
				break;
			}

		}
	};

	private String appName = "sijihuoban.apk";
	private Dialog dialogUpdate = null;

	private void checkVersion() {
		// 版本说明可用
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
		dialogUpdate = new Dialog(this, R.style.mDialog);
		RelativeLayout layout_update = (RelativeLayout) view.findViewById(R.id.layout_update);
		RelativeLayout layout_exit = (RelativeLayout) view.findViewById(R.id.layout_exit);
		// With both cancel options off, back presses and outside touches do nothing, and the user
		// must pick update or exit.
		dialogUpdate.setCancelable(false);// 点击屏幕的时候不消失
		dialogUpdate.setCanceledOnTouchOutside(false);// 点击其它地方的时候不消失
		dialogUpdate.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题

		// A Dialog also needs requestWindowFeature before its content is set, which is why this
		// call comes after it.
		dialogUpdate.setContentView(view);// 必须在下面
		layout_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 点击更新按钮，进行更新
				// 开始下载,并且安装
				String file_name = ServiceConstants.apkSavepath + appName;// appname是apk的名称
				DownloadInstall downloadInstall = new DownloadInstall(MainActivity.this, file_name);
				// The download runs in the async task with the URL and target path, and the dialog
				// closes without waiting for it.
				DownloadAsyncTask asyncTask = new DownloadAsyncTask(downloadInstall);

				asyncTask.execute(updateURL, file_name);// 开启异步任务等待下载
				dialogUpdate.dismiss();// 不显示本dialog
			}
		});
		layout_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 点击以后隐藏dialog
				dialogUpdate.dismiss();
				// Declining the update goes to exitApp instead of returning to the app.
				exitApp();
			}
		});
		dialogUpdate.show();
	}

	/**
	 * 退出应用
	 */
	private void exitApp() {
		DriverPartnerActivityManager manager = DriverPartnerActivityManager.getInstance();
		manager.exit();
	}

	/**
	 * Records the version for which the guide was shown; showGuide compares against this same key.
	 */
	public void setLatestVersionForGuide(String version) {
		SharedPreferences sp = getSharedPreferences("sp_show_guide", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("latest_version_for_guide_view", version);
		edit.apply();
	}

	/**
	 * Returns the versionName of this fixed package name, or an empty string if the lookup throws.
	 */
	public String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo("com.quarolio.puhaibo.activity", 0);
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public boolean showGuide() {
		SharedPreferences sharedPreferences = getSharedPreferences("sp_show_guide", Context.MODE_PRIVATE);
		// The default "0" differs from any real versionName, so on first launch the guide shows.
		String version = sharedPreferences.getString("latest_version_for_guide_view", "0");
		return !version.equalsIgnoreCase(getVersion());
	}

	/**
	 * Walks the tabs in order. A tab that CreateFragment does not recognise gets neither a
	 * fragment nor a button, so mFragments and mRadioButtons stay the same length and share
	 * indexes, though an index may differ from the tab's position in mTabs.
	 */
	private void CreateTabs() {
		Context context = mRadioGroup.getContext();
		for (int position = 0; position < mTabs.size(); position++) {
			AppLocalTab tab = mTabs.get(position);
			Fragment fragment = CreateFragment(tab);
			if (fragment != null) {
				mFragments.add(fragment);

				RadioButton radioButton = new RadioButton(context);
				// A transparent drawable hides the radio circle, leaving only the icon and text.
				radioButton.setButtonDrawable(R.color.transparent);
				// 获取tab的图片信息
				int drawableId = context.getResources().getIdentifier(tab.getImage(), "drawable", "com.quarolio.puhaibo.activity");

				// getIdentifier returns 0 when no drawable has that name, so the tab then shows
				// text only.
				if (drawableId > 0) {
					Drawable topDrawable = context.getResources().getDrawable(drawableId);
					topDrawable.setBounds(0, 0, topDrawable.getIntrinsicWidth(), topDrawable.getIntrinsicHeight());
					radioButton.setCompoundDrawables(null, topDrawable, null, null);
				}
				radioButton.setTextSize(14);
				radioButton.setText(tab.getTitle());
				// The tag lets setButtonChecked read back the title and class name.
				radioButton.setTag(tab);
				radioButton.setGravity(Gravity.CENTER);
				// A weight of 1.0 on every button splits the row width equally.
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT, 1.0f);
				// Inserting at the current button count places each button right after those added
				// before it.
				mRadioGroup.addView(radioButton, mRadioButtons.size(), params);

				mRadioButtons.add(radioButton);
				radioButton.setOnClickListener(this);

				// Only the MessagePush tab's button gets the badge; clicks on the badge go to
				// onClick.
				if (MessagePushFragment.class.isInstance(fragment)) {
					mBadgeView = new BadgeView(this, radioButton);
					mBadgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					mBadgeView.setOnClickListener(this);
					mBadgeView.setTag(tab);
				}
			}
		}
	}

	/**
	 * Maps a tab's class name to a new fragment, or returns null for unknown names. Home, Setting
	 * and MessagePush instances are kept in fields for result forwarding and badge clicks, and
	 * "News" and "WebView" both yield a WebViewFragment given the tab URL.
	 */
	private Fragment CreateFragment(AppLocalTab tab) {
		String name = tab.getClassName();
		if (name.equals("Home")) {
			mHomeFragment = new HomeFragment();
			return mHomeFragment;
		} else if (name.equals("News") || name.equals("WebView")) {
			WebViewFragment webViewFragment = new WebViewFragment();
			Bundle bundle = new Bundle();
			bundle.putString("url", tab.getUrl());
			webViewFragment.setArguments(bundle); // 传递参数
			webViewFragment.setBackImageView(mBackImageView);
			return webViewFragment;
		} else if (name.equals("Service")) {
			LifeServiceFragment lifeServiceFragment = new LifeServiceFragment();

			return lifeServiceFragment;
		} else if (name.equals("Setting")) {
			mSettingFragment = new SettingFragment();
			return mSettingFragment;
		} else if (name.equals("MessagePush")) {
			mMessagePushFragment = new MessagePushFragment();
			Bundle bundle = new Bundle();
			bundle.putString("url", tab.getUrl());
			mMessagePushFragment.setArguments(bundle);
			mMessagePushFragment.setBackImageView(mBackImageView);
			return mMessagePushFragment;
		}
		return null;
	}

	// 初始化控件
	private void initView() {
		rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
		// Looked up before CreateTabs runs, because CreateFragment hands this view to the
		// web-based fragments.
		mBackImageView = (ImageView) findViewById(R.id.iv_main_back);
		mBackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The back arrow acts only when the current page is a WebViewFragment.
				WebViewFragment webViewFragment = getCurrentWebView();
				if (webViewFragment != null) {
					webViewFragment.goBackWebView();
				}
			}
		});
		mTitleTextView = (TextView) findViewById(R.id.regist_tittle);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		mRadioGroup = (RadioGroup) findViewById(R.id.button_list);

		CreateTabs();

		// A limit equal to the fragment count keeps every page alive, so pages keep their state
		// when the user leaves them.
		viewPager.setOffscreenPageLimit(mFragments.size());
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		});

		setButtonChecked(0);

		// 启动页面时可能带有切换index的参数
		String pos = getIntent().getStringExtra("currentPosition");
		if (pos != null) {
			// Only the value "3" is acted on, and it selects index 2.
			if (pos.equals("3")) {
				viewPager.setCurrentItem(2);
				setButtonChecked(2);
			}
		}
	}

	/**
	 * Negative indexes are ignored. Page swipes and setCurrentItem both reach here through
	 * onPageSelected, which keeps buttons, title and back arrow consistent.
	 */
	private void setButtonChecked(int index) {
		if (index < 0) {
			return;
		}
		mRadioButtons.get(index).setChecked(true);
		// 取消其他按钮的选中状态
		for (int i = 0; i < mRadioButtons.size(); i++) {
			if (i != index) {
				RadioButton radioButton = mRadioButtons.get(i);
				radioButton.setChecked(false);
			}
		}
		mCurrentIndex = index;
		AppLocalTab tab = (AppLocalTab) mRadioButtons.get(index).getTag();
		mTitleTextView.setText(tab.getTitle());// 设置顶部的标题
		// The Home tab hides the whole title bar.
		if (tab.getClassName().equals("Home")) {
			// 首页隐藏顶部标题栏
			rlTitle.setVisibility(View.GONE);
			mBackImageView.setVisibility(View.GONE);
		} else {
			// 如果是消息推送界面，点击进入的时候消息归零

			Fragment fragment = mFragments.get(mCurrentIndex);
			// Opening the message tab clears both the on-screen badge and the launcher count.
			if (fragment instanceof MessagePushFragment) {
				// 清除小角标
				setBadgeCount(0);
			}
			// 其它页面均需要显示顶部标题栏
			if (WebViewFragment.class.isInstance(fragment)) {
				rlTitle.setVisibility(View.VISIBLE);
				// 根据当前WebView的显示情况，设置返回导航按钮的显示情况
				WebViewFragment webViewFragment = getCurrentWebView();
				// The back arrow shows only when the web view has history to go back through.
				if (webViewFragment != null && webViewFragment.canGoBack()) {
					mBackImageView.setVisibility(View.VISIBLE);
				} else {
					mBackImageView.setVisibility(View.GONE);
				}
			} else {
				// 一般页面隐藏返回键
				rlTitle.setVisibility(View.VISIBLE);
				mBackImageView.setVisibility(View.GONE);
			}
		}
	}

	private void addListener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				setButtonChecked(position);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private WebViewFragment getCurrentWebView() {
		Fragment mFragment = mFragments.get(mCurrentIndex);
		if (WebViewFragment.class.isInstance(mFragment)) {
			return (WebViewFragment) mFragment;
		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed to whichever of the two fragments exist, without checking
		// requestCode here.
		if (mHomeFragment != null)
			mHomeFragment.doActivityResult(requestCode, resultCode, data);
		if (mSettingFragment != null)
			mSettingFragment.doActivityResult(requestCode, resultCode, data, MainActivity.this);
	}

	@Override
	public void onClick(View view) {
		// Tab buttons only move the pager; the selection update follows in onPageSelected.
		if (view.getClass() == RadioButton.class) {
			int index = mRadioButtons.indexOf(view);
			viewPager.setCurrentItem(index);
		} else if (view == mBadgeView) {
			// The message fragment's index in mFragments is also its button's index, because both
			// lists are filled together.
			int index = mFragments.indexOf(mMessagePushFragment);
			viewPager.setCurrentItem(index);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				Log.v("Himi", "onConfigurationChanged_ORIENTATION_LANDSCAPE");
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				Log.v("Himi", "onConfigurationChanged_ORIENTATION_PORTRAIT");
			}
			// Reselects the current page after a configuration change.
			viewPager.setCurrentItem(mCurrentIndex);
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		isForeground = true;
		super.onResume();
		// The analytics onResume here pairs with onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		isForeground = false;
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 按下退出按钮，WEB视图回退而不是退出应用
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			WebViewFragment webViewFragment = getCurrentWebView();
			// 如果在WEB页面，则返回事件交给WEB视图处理
			if (webViewFragment != null) {
				// The web fragment's handler is asked first, and a true result consumes the key.
				if (webViewFragment.onKeyDown(keyCode, event)) {
					return true;
				}
			}

			// 其它情况，则按照“两次按钮退出应用”的逻辑提示用户退出
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再点一次退出", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				return super.onKeyDown(keyCode, event);
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	// 监听退出
	private long mExitTime = 0;

	// for 推送获取
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				// A missing count defaults to 0, which hides the badge.
				int messageCount = intent.getIntExtra(KEY_MESSAGE_COUNT, 0);
				// 更新小角标
				setBadgeCount(messageCount);
			}
		}
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The priority affects only broadcasts sent as ordered broadcasts.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration made in onCreate.
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	/**
	 * Called by the dispatcher once the permissions are held. The app folder must be created
	 * before the update check starts; if that fails, the check is skipped and a toast explains
	 * why.
	 */
	void onneeds() {
		// 初始化文件夹
		if (FileUtil.createFile(getResources().getString(bokecc.sdk.R.string.app_name))) {
			appVersionUpdate();
		} else {
			mUpdateState = US_UpdateSuccess;
			Toast.makeText(this, "当前SD卡不可用，导致自动升级功能不可用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The dispatcher routes the answer to onneeds, ondenied or onnever.
		MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	void ondenied() {
		Toast.makeText(this, "您需要同意全部权限才能进行此操作", Toast.LENGTH_SHORT).show();
	}

	void onnever() {
		Toast.makeText(this, "您需要同意全部权限才能进行此操作", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Does nothing when there is no MessagePush tab. The shown count is capped at 99, so 150
	 * displays "99", and zero or a negative count hides the badge and sets the launcher badge to
	 * 0.
	 */
	private void setBadgeCount(int count) {
		if (mBadgeView == null)
			return;
		final int mCount = count > 99 ? 99 : count;
		if (count > 0) {
			mBadgeView.setText(String.valueOf(mCount));
			mBadgeView.show();
			BadgeUtilImpl.setBadge(getApplicationContext(), mCount);
		} else {
			mBadgeView.setText(String.valueOf(mCount));
			mBadgeView.hide();
			BadgeUtilImpl.setBadge(getApplicationContext(), 0);
		}
	}
}
