/*
 * Replaces com.glodon.androidorm.utils.StringUtil (androidorm, not served by any registry here).
 * Working replacement.
 */
package com.glodon.androidorm.utils;

public class StringUtil {

	/** True for null and for the empty string. */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
