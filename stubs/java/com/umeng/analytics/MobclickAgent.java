/*
 * Replaces Umeng analytics' com.umeng.analytics.MobclickAgent (not served by any registry here).
 * Plain stand-in: logs the page events and sends nothing anywhere.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getSimpleName() + " (stand-in: nothing sent)");
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getSimpleName() + " (stand-in: nothing sent)");
	}
}
