/*
 * Replaces com.glodon.androidorm.utils.DateUtils (androidorm, not served by any registry here).
 * Working replacement.
 */
package com.glodon.androidorm.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateUtils {

	/** True when the day (month counted from 0, as DatePicker gives it) comes after today. */
	public static boolean isAfterToday(int year, int month, int day) {
		Calendar now = Calendar.getInstance();
		Calendar today = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		Calendar date = new GregorianCalendar(year, month, day);
		return date.after(today);
	}
}
