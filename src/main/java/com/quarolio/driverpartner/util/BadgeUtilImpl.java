/*
 * Asks the launcher to show a number on the app icon by broadcasting the BADGE_COUNT_UPDATE
 * intent; only launchers that listen for that action react to it.
 */
package com.quarolio.driverpartner.util;

import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标角标
 */
public class BadgeUtilImpl {

	private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

	/**
	 * 发送角标广播，count为0时清除角标
	 */
	public static void setBadge(Context context, int count) {
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Without a launcher activity there is no class name to target, so nothing is sent.
		if (launchIntent == null || launchIntent.getComponent() == null) {
			return;
		}
		Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		// The badge is addressed to the launcher activity's class, which is taken from the launch
		// intent.
		intent.putExtra("badge_count_class_name", launchIntent.getComponent().getClassName());
		context.sendBroadcast(intent);
	}
}
