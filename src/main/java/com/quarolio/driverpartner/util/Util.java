/*
 * Flags a click within 500 ms of the last accepted one; a backwards clock jump counts as accepted.
 */
package com.quarolio.driverpartner.util;

public class Util {

	private static long lastClickTime = 0;

	/**
	 * 距上次点击不到500毫秒时为快速重复点击
	 */
	public synchronized static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long interval = time - lastClickTime;
		if (interval >= 0 && interval < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
