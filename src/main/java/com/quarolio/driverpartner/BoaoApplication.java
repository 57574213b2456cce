/*
 * Process-wide state: a static handle to the running Application, a cached thread pool that
 * GlobalInfo runs its server fetches on, a thread-safe list of open activities and the newest
 * version reported for upgrades, which isCanUse checks against the local one.
 */
package com.quarolio.driverpartner;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.quarolio.driverpartner.constant.ServiceConstants;
import com.quarolio.driverpartner.constant.ServiceInterface;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用入口：保存应用实例、打开的界面列表、公用线程池，初始化图片加载
 */
public class BoaoApplication extends Application {

	/**
	 * Set in onCreate; before that getInstance returns null and getContext throws a
	 * NullPointerException.
	 */
	private static BoaoApplication instance;

	// 当前登录（或购买）使用的手机号
	public static String Mobile = "";

	// 微信开放平台的应用标识
	public static final String WECHAT_APP_ID = ServiceConstants.APP_ID;

	// 心跳服务会在工作线程中关闭这些界面，所以用线程安全的列表
	private List<Activity> mActivityList = new CopyOnWriteArrayList<Activity>();

	/**
	 * Creates threads on demand and reuses idle ones, so queued fetches start at once instead of
	 * waiting for a busy worker.
	 */
	private ExecutorService mExecutorService = Executors.newCachedThreadPool();

	// 升级服务返回的最新版本号，0表示还没有取到
	private volatile int mNewestVersion = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static BoaoApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance.getApplicationContext();
	}

	public List<Activity> getActivityList() {
		return mActivityList;
	}

	public ExecutorService getExecutorService() {
		return mExecutorService;
	}

	/**
	 * 记录升级服务返回的最新版本号
	 */
	public void setNewestVersion(int version) {
		Log.i("BoaoApplication", "newest version: " + version);
		mNewestVersion = version;
	}

	/**
	 * 服务器有比本地更新的版本时，当前版本不能再使用
	 */
	public boolean isCanUse() {
		// The stored 0 keeps this true until a version arrives; newest 12 against local 11 gives
		// false.
		return mNewestVersion <= ServiceInterface.getLocalVersion();
	}
}
