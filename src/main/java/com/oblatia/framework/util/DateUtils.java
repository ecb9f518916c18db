/*
 * Day comparisons first copy both calendars set to midnight, then round their millisecond gap to
 * whole days. The other comparisons, the millisecond variants and the alias methods all lead to
 * getDayDiff. Formatting and parsing use a fixed locale, so the output does not follow the
 * device's language.
 */
package com.oblatia.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Day arithmetic on calendars and millisecond times. Days are calendar days in the default time
 * zone, and dates travel as text "yyyy-MM-dd".
 */
public class DateUtils {

    private static final String DAY_PATTERN = "yyyy-MM-dd";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static Calendar startOfDay(Calendar calendar) {
        // A clone, so the caller's calendar keeps its time of day.
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    public static Calendar calendarOf(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    /** "yyyy-MM-dd" of the calendar's day. */
    public static String formatDate(Calendar calendar) {
        // A new formatter is made on each call, so concurrent callers share no SimpleDateFormat
        // state.
        return new SimpleDateFormat(DAY_PATTERN, Locale.CHINA).format(calendar.getTime());
    }

    public static String formatDayMillis(long millis) {
        return formatDate(calendarOf(millis));
    }

    /** The day the text names ("yyyy-MM-dd", a time after it is ignored), or null. */
    public static Calendar parseDate(String text) {
        if (text == null) {
            return null;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            // Lenient parsing, the default, rolls out-of-range fields over instead of failing,
            // e.g. month 13 becomes January of the next year.
            calendar.setTime(new SimpleDateFormat(DAY_PATTERN, Locale.CHINA).parse(text.trim()));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    public static Calendar parseCalendar(String text) {
        return parseDate(text);
    }

    /** Calendar days from the first to the second: 1 from today to tomorrow, -1 back. */
    public static int getDayDiff(Calendar from, Calendar to) {
        long start = startOfDay(from).getTimeInMillis();
        long end = startOfDay(to).getTimeInMillis();
        // Rounding absorbs daylight-saving days: a 23-hour gap gives 23/24 = 0.96, which counts as
        // 1.
        return (int) Math.round((end - start) / (double) DAY_MILLIS);
    }

    public static int getDayGap(Calendar from, Calendar to) {
        return getDayDiff(from, to);
    }

    public static long daysBetween(Calendar from, Calendar to) {
        return getDayDiff(from, to);
    }

    public static int getDayDiffMillis(long from, long to) {
        return getDayDiff(calendarOf(from), calendarOf(to));
    }

    public static boolean isSameDay(Calendar first, Calendar second) {
        // Returns false, rather than failing, when either calendar is null.
        return first != null && second != null && getDayDiff(first, second) == 0;
    }

    public static boolean isSameDate(Calendar first, Calendar second) {
        return isSameDay(first, second);
    }

    public static boolean isSameDay(long first, long second) {
        return isSameDay(calendarOf(first), calendarOf(second));
    }

    public static boolean isToday(long millis) {
        // Compared with the current time in the default time zone.
        return isSameDay(calendarOf(millis), Calendar.getInstance());
    }
}
