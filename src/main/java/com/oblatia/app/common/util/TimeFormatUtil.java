/*
 * Turns millisecond timestamps into display strings and converts between them and "yyyy-MM-dd
 * HH:mm:ss" text. Display helpers compare a time with the device clock to pick an absolute or
 * relative form, taking localized words from app string resources. Conversion helpers print
 * Calendar fields via formatCalendar and parse text back with one shared SimpleDateFormat in the
 * device's default zone. formatRelativeTimeUtc chains one format and one parse to shift a time by
 * the zone's standard offset before describing it.
 */
package com.oblatia.app.common.util;

import com.oblatia.app.common.R;
import com.oblatia.framework.base.FrameworkApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 该工具类中会将yyyy-MM-dd HH:mm:ss格式的时间戳替换成为用户设备上可识别的时间格式.
 */
public class TimeFormatUtil {

    /**
     * Created at class load with the default locale and time zone, so parsed text is read as
     * device-local wall-clock time.
     */
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 同年同月当天显示为HH:mm，前一天加前缀显示，其他显示为yyyy-M-d HH:mm.
     */
    public static String formatTimeForDisplay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        Calendar curCalendar = Calendar.getInstance();
        int currentYear = curCalendar.get(Calendar.YEAR);
        int currentMonth = curCalendar.get(Calendar.MONTH) + 1;
        int currentDay = curCalendar.get(Calendar.DAY_OF_MONTH);
        // The full form is used when year or month differ or the day is two or more back; month
        // and day are unpadded, hour and minute padded. Only day-of-month is compared, so
        // yesterday in the previous month also gets the full form. A later day this month gives a
        // negative gap and shows only HH:mm.
        if (currentYear != year || month != currentMonth || currentDay - day > 1) {
            return year + "-" + month + "-" + day + " " + padTwoDigits(hour) + ":" + padTwoDigits(minute);
        }

        int gap = currentDay - day;
        // A gap of exactly 1 puts the prefix string before the time: a time on the 14th at 9:05,
        // seen on the 15th, gives prefix + "09:05".
        if (gap == 1) {
            return FrameworkApplication.getApplication().getString(R.string.app_common_TimeFormatUtil_string_5) + padTwoDigits(hour) + ":" + padTwoDigits(minute);
        }
        return padTwoDigits(hour) + ":" + padTwoDigits(minute);
    }

    /**
     * @return 处理以下三种情况： 1.1天-3天：2天前 2.大于等于4天：7-25、2017-8-1 如果当天大于24小时，且是当年则以7-25格式显示，
     * 若为非当年，则以【2017-8-1】格式显示 3.24小时内：5小时前
     */
    private static String formatRelativeTime(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        Calendar curCalendar = Calendar.getInstance();
        // Units are truncated: 25 hours gives day 1 and is shown in days, while 5 h 30 min gives
        // hour 5. A future time gives a negative distance, every unit is at most 0, and the last
        // fixed string is returned.
        long distance = curCalendar.getTimeInMillis() - time;
        long minute = distance / (1000 * 60);
        long hour = distance / (1000 * 60 * 60);
        long day = distance / (1000 * 60 * 60 * 24);

        if (day > 0 && day < 4) {
            return day + FrameworkApplication.getApplication().getString(R.string.app_common_TimeFormatUtil_string_1);
        } else if (day >= 4) {
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH) + 1;
            int monthDay = c.get(Calendar.DAY_OF_MONTH);
            // curYear comes from the target calendar and is compared with the current year; a
            // different year adds the year prefix.
            int curYear = c.get(Calendar.YEAR);
            if (curYear != curCalendar.get(Calendar.YEAR)) {
                return year + "-" + month + "-" + monthDay;
            }
            return month + "-" + monthDay;
        } else {
            if (hour > 0) {
                return hour + FrameworkApplication.getApplication().getString(R.string.app_common_TimeFormatUtil_string_2);
            } else if (minute > 0) {
                return minute + FrameworkApplication.getApplication().getString(R.string.app_common_TimeFormatUtil_string_3);
            } else {
                return FrameworkApplication.getApplication().getString(R.string.app_common_TimeFormatUtil_string_4);
            }
        }
    }

    /**
     * 传来的本地0时区的时间转换为UTC时间
     */
    public static String formatRelativeTimeUtc(long time) {
        // Formatting adds the zone's standard offset, then parsing reads that text as local time.
        // The net result is time moved later by that offset with milliseconds dropped: in a UTC+8
        // zone, T becomes T + 28,800,000 ms, truncated to the second.
        long utcTime = parseDateTime(formatLocalDateTime(time));
        return formatRelativeTime(utcTime);
    }

    private static String padTwoDigits(int value) {
        // Pads single digits: 7 gives "07", 12 stays "12".
        return value > 9 ? value + "" : "0" + value;
    }

    /**
     * 将Calendar 转化为 yyyy-MM-dd HH:mm:ss
     */
    private static String formatCalendar(Calendar c) {
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        return year + "-" + padTwoDigits(month) + "-" + padTwoDigits(day) + " " + padTwoDigits(hour)
                + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);
    }

    /**
     * 把本地0时区时间转换成UTC时间
     */
    public static String formatLocalDateTime(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // ZONE_OFFSET is the standard offset only, without daylight saving, so the shift is the
        // same all year.
        c.add(Calendar.MILLISECOND, c.get(Calendar.ZONE_OFFSET));
        return formatCalendar(c);
    }

    /**
     * 把本地0时区的字符串时间转为本地UTC时间字符串
     */
    public static String formatLocalDateString(String dateTime) {
        // Parses as local time, then adds the standard offset before printing: on a UTC+8 device,
        // text ending 08:00:00 comes back ending 16:00:00.
        return formatLocalDateTime(parseDateTime(dateTime));
    }

    /**
     * 任何时区转换为同一时间戳后，解析均为UTC时间
     */
    public static long parseDateTime(String dateTime) {
        try {
            // Text that does not match the pattern, or null, is caught and gives 0, the epoch. The
            // Calendar round trip yields the same instant as the parsed date.
            Date date = dateTimeFormat.parse(dateTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            long timeInMillis = calendar.getTimeInMillis();
            return timeInMillis;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 输入时间戳，转换为设备时区的时间
     */
    public static String formatDateTime(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return formatCalendar(c);
    }

    /**
     * 有输入时间戳，转换为UTC时区的时间
     */
    public static String formatUtcDateTime(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // Changing the zone after setting the instant keeps the instant and recomputes the fields,
        // so formatCalendar reads UTC wall-clock values.
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatCalendar(c);
    }

    /**
     * 把服务器0时区的字符串时间转为本地UTC时间
     */
    public static String formatUtcDateString(String dateTime) {
        // Parses as device-local time and prints the same instant in UTC: on a UTC+8 device, text
        // ending 08:00:00 comes back ending 00:00:00.
        return formatUtcDateTime(parseDateTime(dateTime));
    }
}
