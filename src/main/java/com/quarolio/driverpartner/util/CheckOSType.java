/*
 * Detects the EMUI system by reading a system property through reflection; any failure counts as
 * not EMUI.
 */
package com.quarolio.driverpartner.util;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class CheckOSType {

	/**
	 * 是否为华为EMUI系统
	 */
	public static boolean isEmui() {
		return !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"));
	}

	/**
	 * Reflection is used because SystemProperties is not public API; on any exception the result
	 * is "", which makes isEmui return false.
	 */
	private static String getSystemProperty(String key) {
		try {
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			Method get = clazz.getMethod("get", String.class);
			return (String) get.invoke(null, key);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
