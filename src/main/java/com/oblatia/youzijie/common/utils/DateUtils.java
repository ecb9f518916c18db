/*
 * Date helpers built on Calendar and SimpleDateFormat: they parse and format "yyyy-MM-dd" and
 * "yyyy-MM-dd HH:mm:ss" strings, count days or months between two calendars, and describe a
 * timestamp relative to now. Most formatters read the default zone and the current clock, and
 * several treat a null Calendar as the current time. getFirstDateAfter relies on getDaysBetween,
 * and formatRelativeTime relies on convertUtcToLocal, so a change to either callee also changes
 * its caller. The static dateFormat is shared by every parseDate call, while the other methods
 * build a new formatter on each call.
 */
package com.oblatia.youzijie.common.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 封装日期转换类
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {
	private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static String[] weekdayNames = new String[] { "星期天", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * 把时间戳转换成 Calendar类型对象
	 */
	public static Calendar calendarFromMillis(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return c;
	}

	/**
	 * 的时间格式化成yyyy-MM-dd格式
	 */
	public static String formatDate(Calendar c) {
		if (c == null) {
			c = Calendar.getInstance();
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(c.getTime());
	}

	/**
	 * 把yyyy-MM-dd格式的时间转成Calendar类型对象
	 */
	public static Calendar parseDate(String str) {
		try {
			// Any text that fails to parse returns null, so callers must check for it.
			Date date = dateFormat.parse(str);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			return c;

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return null;
	}

	/** 粗略计算月份差，差不超过一个月也会返回1 */
	public static int getMonthsBetween(Calendar c1, Calendar c2) {
		// The day and time are ignored, so Jan 31 to Feb 1 gives 0*12 + 1 = 1.
		int years = c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR);
		int months = c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH);
		return years * 12 + months;
	}

	/** 计算月份差，差不超过一个月返回0 */
	public static int getFullMonthsBetween(Calendar c1, Calendar c2) {
		int years = c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR);
		int months = c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH);
		int days = c2.get(Calendar.DAY_OF_MONTH) - c1.get(Calendar.DAY_OF_MONTH);
		// One is taken off when the later day of month has not been reached yet, e.g. Jan 31 to
		// Feb 1 gives 1 + (1-31 < 0 ? -1 : 0) = 0.
		return years * 12 + months + (days >= 0 ? 0 : -1);
	}

	/**
	 * 把yyyy-MM-dd格式的时间转成Calendar类型对象
	 */
	public static Calendar parseDayCalendar(String str) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = sdf.parse(str);
			// Unlike parseDate, any exception (a bad or null string) is caught here and gives
			// null.
			Calendar c = (Calendar) Calendar.getInstance().clone();
			c.setTime(date);
			return c;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 计算相差天数 */
	public static int getDaysBetween(Calendar c1, Calendar c2) {
		if (c1 == null) {
			c1 = Calendar.getInstance();
		}
		if (c2 == null) {
			c2 = Calendar.getInstance();
		}
		// Within one year DAY_OF_YEAR subtraction is exact. Across years the millisecond span is
		// used instead, after copying c1 so the caller's calendar keeps its time.
		int y1 = c2.get(Calendar.YEAR);
		int y2 = c1.get(Calendar.YEAR);

		if (y1 != y2) {
			c1 = (Calendar) c1.clone();
			// Copying c2's time of day onto c1 makes the span whole days. For example, 23:00 on
			// Dec 31 against 01:00 on Jan 1 becomes 01:00 against 01:00, which is 24 hours and
			// gives 1. Rounding absorbs an hour of daylight-saving shift.
			c1.set(Calendar.HOUR_OF_DAY, c2.get(Calendar.HOUR_OF_DAY));
			c1.set(Calendar.MINUTE, c2.get(Calendar.MINUTE));
			c1.set(Calendar.SECOND, c2.get(Calendar.SECOND));
			return Math.round((c2.getTimeInMillis() - c1.getTimeInMillis()) / 1000 / (float) (60 * 60 * 24));
		}
		return c2.get(Calendar.DAY_OF_YEAR) - c1.get(Calendar.DAY_OF_YEAR);
	}

	/** 将 UTC 格式的时间转换成本地时间 */
	public static String convertUtcToLocal(String UTCString) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			// The string is read as UTC and then written in the device's default zone. At UTC+8,
			// 10:00:00 becomes 18:00:00. Any failure gives "".
			Date date = sdf.parse(UTCString);

			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getDefault());
			return sdf.format(date.getTime());

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 根据 startTime,gapInterval，积累计算距离当前时刻的第一个将来的时间(yyyy-MM-dd) */
	public static Calendar getFirstDateAfter(Calendar startTime, int gapInterval) {
		// identityCalendar returns the same object, so the caller's startTime is moved forward in
		// place.
		Calendar t = identityCalendar(startTime, gapInterval);
		Calendar n = (Calendar) Calendar.getInstance().clone();
		// The loop stops once t lies strictly after today. For example, a start 5 days ago with a
		// gap of 3 goes -5, -2, +1 and returns tomorrow. gapInterval must be positive unless
		// startTime is already in the future, or the loop never ends.
		while (DateUtils.getDaysBetween(t, n) >= 0) {
			t.add(Calendar.DAY_OF_YEAR, gapInterval);
		}
		return (Calendar) t.clone();
	}

	private static Calendar identityCalendar(Calendar startTime, int gapInterval) {
		return startTime;
	}

	/** 判断是否同月 */
	public static boolean isSameMonth(Calendar c1, Calendar c2) {
		if (c1 == null || c2 == null)
			return false;
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
	}

	/** 判断是否同一天 */
	public static boolean isSameDay(Calendar c1, Calendar c2) {
		if (c1 == null || c2 == null) {
			return false;
		}
		try {
			return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) && c1.get(Calendar.DATE) == c2.get(Calendar.DATE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/** 把时间格式化 MM-dd 格式 */
	public static String formatDateWithSeparators(Calendar c, String... seperator) {
		// At least two separators are required, and indexing them happens outside the try. ("-",
		// "") gives "03-15". A null c falls back to today.
		SimpleDateFormat sdf = new SimpleDateFormat("MM" + seperator[0] + "dd" + seperator[1]);
		try {
			return sdf.format(c.getTime());
		} catch (Exception e) {
			e.printStackTrace();
			return sdf.format(Calendar.getInstance().getTime());
		}
	}

	/** 把yyyy-MM-dd HH:mm:ss格式的时间转成相对当前时刻的描述（如“3天前”） */
	public static String formatRelativeTime(String dateStr, boolean convertUTC, int style, int offMillisecond) {
		try {

			if (TextUtils.isEmpty(dateStr)) {
				return "";
			}

			String stringTime = dateStr;
			if (convertUTC)
				stringTime = DateUtils.convertUtcToLocal(dateStr);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = sdf.parse(stringTime);
			Calendar start = Calendar.getInstance();
			start.setTime(date);
			// Age is measured from c, the formatter's own calendar shifted by offMillisecond,
			// while the shown date comes from start, which is not shifted.
			Calendar c = sdf.getCalendar();
			if (offMillisecond != 0)
				c.add(Calendar.MILLISECOND, offMillisecond);
			Calendar end = Calendar.getInstance();

			String result = "";

			long msTime1 = c.getTimeInMillis();
			long msTime2 = end.getTimeInMillis();
			// Whole days are found by integer division: 26 hours gives 1, so "1天前", and 23 hours
			// gives 0, which falls to the hour branch.
			long timeOffDay = (msTime2 - msTime1) / (1000 * 60 * 60 * 24);
			if (timeOffDay > 0 && timeOffDay < 4) {
				result = timeOffDay + "天前";
			} else if (timeOffDay >= 4) {
				// Four or more days shows a date, with the year only when it differs from the
				// current year. Style 1 gives unpadded "3-5", and any other style gives "3月5日".
				if (start.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
					int month = date.getMonth() + 1;
					int day = start.get(Calendar.DATE);
					if (style == 1)
						result = month + "-" + day;
					else
						result = month + "月" + day + "日";
				} else {
					int year = start.get(Calendar.YEAR);
					int month = date.getMonth() + 1;
					int day = start.get(Calendar.DATE);
					if (style == 1)
						result = year + "-" + month + "-" + day;
					else
						result = year + "年" + month + "月" + day + "日";
				}
			} else {
				// A zero or negative span, such as a time in the future, ends as "刚刚".
				long timeOff = (msTime2 - msTime1) / (1000 * 60 * 60);
				if (timeOff > 0) {
					result = timeOff + "小时前";
				} else {
					timeOff = (msTime2 - msTime1) / (1000 * 60);
					if (timeOff > 0) {
						result = timeOff + "分钟前";
					} else {
						result = "刚刚";
					}
				}
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			// Parse failures, including the "" that convertUtcToLocal returns on error, show "-"
			// in style 1 and an empty string otherwise.
			return style == 1 ? "-" : "";
		}
	}

	public static String formatDateByStyle(Calendar calendar, int dateStyle) {
		SimpleDateFormat sdf;
		try {
			// Only style 1 drops the time; 0 and every other value use the full format. A null
			// calendar gives "".
			switch (dateStyle) {
			case 0:// yyyy-MM-dd HH:mm:ss format
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				break;
			case 1:// yyyy-MM-dd format
				sdf = new SimpleDateFormat("yyyy-MM-dd");
				break;
			default:
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				break;
			}
			String result = sdf.format(calendar.getTime());
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 得到当前日子
	 */
	public static String getDayOfMonth(Calendar c) {
		if (c == null) {
			c = Calendar.getInstance();
		}
		return c.get(Calendar.DAY_OF_MONTH) + "";
	}

	/**
	 * 把时间格式化月
	 */
	public static String formatMonth(Calendar c) {
		if (c == null) {
			c = Calendar.getInstance();
		}

		// The month comes out zero-padded, as in "03月", whereas formatMonthDay writes an unpadded
		// "3月5日".
		SimpleDateFormat sdf = new SimpleDateFormat("MM" + "月");
		return sdf.format(c.getTime());
	}

	public static String formatMonthDay(Calendar c) {
		if (c == null) {
			c = Calendar.getInstance();
		}
		return (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日";
	}

	public static String getWeekdayName(Calendar c) {

		if (c == null) {
			c = Calendar.getInstance();
		}
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting one indexes
		// weekdayNames, whose first entry is Sunday.
		int index = c.get(Calendar.DAY_OF_WEEK) - 1;
		return weekdayNames[index];
	}
}
