/*
 * Suppresses repeated clicks using two independent static timestamps on the elapsed-realtime
 * clock, one with a 1000 ms window and one with 500 ms.
 */
package com.quarolio.driverpartner.funcation;

import android.os.SystemClock;

/**
 * 防止按钮重复点击：在上一次放行的点击之后的间隔内再次点击返回 true（调用方忽略该次点击）
 */
public class ButtonClickFraquencyUtil {

	private static final long FAST_INTERVAL = 1000;
	private static final long DOUBLE_INTERVAL = 500;

	private static long lastFastClickTime = -1;
	private static long lastDoubleClickTime = -1;

	/** 1 秒内的再次点击 */
	public static synchronized boolean isFastDoubleClick() {
		long now = SystemClock.elapsedRealtime();
		// Rejected clicks leave the timestamp unchanged: allowed at 5000, a call at 5999 returns
		// true, one at 6000 returns false.
		if (lastFastClickTime >= 0 && now - lastFastClickTime < FAST_INTERVAL) {
			return true;
		}
		lastFastClickTime = now;
		return false;
	}

	/** 0.5 秒内的再次点击 */
	public static synchronized boolean isDoubleClick() {
		long now = SystemClock.elapsedRealtime();
		if (lastDoubleClickTime >= 0 && now - lastDoubleClickTime < DOUBLE_INTERVAL) {
			return true;
		}
		lastDoubleClickTime = now;
		return false;
	}
}
