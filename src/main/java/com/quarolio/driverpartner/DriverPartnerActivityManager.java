/*
 * Keeps one shared list of activities registered through addActivity; exit asks each to finish,
 * empties the list and kills the app's own process.
 */
package com.quarolio.driverpartner;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 界面管理：记录打开的界面，退出应用时全部关闭并结束进程
 */
public class DriverPartnerActivityManager {

	private static DriverPartnerActivityManager instance;

	private List<Activity> mActivityList = new LinkedList<Activity>();

	private DriverPartnerActivityManager() {
	}

	public synchronized static DriverPartnerActivityManager getInstance() {
		if (instance == null) {
			instance = new DriverPartnerActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		mActivityList.add(activity);
	}

	/**
	 * 关闭所有界面并结束进程
	 */
	public void exit() {
		for (Activity activity : mActivityList) {
			activity.finish();
		}
		mActivityList.clear();
		// Ends the whole process, background pool threads included, after the activities were told
		// to finish.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
