/*
 * Replaces Umeng's com.umeng.commonsdk.UMConfigure (not served by any registry here).
 * Plain stand-in: logs the init call and sends nothing anywhere.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

	public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
		Log.d("UMConfigure", "init channel " + channel + ", device type " + deviceType + " (stand-in: nothing sent)");
	}
}
