/*
 * Compares Calendar values by calendar date: whether two fall on the same day and how many days
 * separate them.
 */
package com.velmefen.seeyou.ui.activity.community.search.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Calendar;

public class DataHelper {

	/**
	 * Null on either side counts as not the same day. Only year, month and day-of-month are
	 * compared, so the time of day is ignored.
	 */
	public static boolean isSameDay(Calendar day1, Calendar day2) {
		if (day1 == null || day2 == null) {
			return false;
		}
		try {
			// 是否是同一天
			if (day1.get(Calendar.YEAR) == day2.get(Calendar.YEAR) &&
					day1.get(Calendar.MONTH) == day2.get(Calendar.MONTH) &&
					day1.get(Calendar.DAY_OF_MONTH) == day2.get(Calendar.DAY_OF_MONTH)) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return false;

	}

	/**
	 * 获取两个时间相隔的天数，跨年时按时间差四舍五入计算
	 */
	public static int getDaysBetween(Calendar calendar1, Calendar calendar2) {
		// A null argument stands for the current moment.
		if (calendar1 == null) calendar1 = Calendar.getInstance();
		if (calendar2 == null) calendar2 = Calendar.getInstance();

		// Across years, calendar1 is cloned so the caller's object is untouched, then given
		// calendar2's hour, minute and second. The gap in milliseconds is then rounded to whole
		// days, e.g. Dec 31 to Jan 2 gives 2.
		if (calendar2.get(Calendar.YEAR) != calendar1.get(Calendar.YEAR)) {
			calendar1 = (Calendar) calendar1.clone();
			calendar1.set(Calendar.HOUR_OF_DAY, calendar2.get(Calendar.HOUR_OF_DAY));
			calendar1.set(Calendar.MINUTE, calendar2.get(Calendar.MINUTE));
			calendar1.set(Calendar.SECOND, calendar2.get(Calendar.SECOND));

			long timeInMillis = calendar2.getTimeInMillis() - calendar1.getTimeInMillis();
			long timeInSecond = timeInMillis / 1000;
			return Math.round(timeInSecond / (float) (60 * 60 * 24));
		} else {
			// Within one year the result is the day-of-year difference, negative when calendar2 is
			// earlier. For example, Feb 1 (day 32) to Mar 1 (day 60) gives 28 in a non-leap year.
			return calendar2.get(Calendar.DAY_OF_YEAR) - calendar1.get(Calendar.DAY_OF_YEAR);
		}
	}
}
