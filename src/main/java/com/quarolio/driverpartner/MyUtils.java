/*
 * Finishes each activity in the application's shared list and empties it, leaving the process
 * running.
 */
package com.quarolio.driverpartner;

import android.app.Activity;

import java.util.List;

public class MyUtils {

	/**
	 * 关闭应用记录的所有界面
	 */
	public void finishActivities() {
		List<Activity> list = BoaoApplication.getInstance().getActivityList();
		for (Activity activity : list) {
			activity.finish();
		}
		list.clear();
	}
}
