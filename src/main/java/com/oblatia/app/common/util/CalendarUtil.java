/*
 * Converts between Calendar, Date and date text, and builds relative display times and
 * lunar-calendar labels. All text is read by readDate, which tries several patterns in turn.
 * parseDate and the Calendar readers built on it turn unreadable text into the epoch, while
 * formatTimestamp and adjustTime fall back to "" or to the input. Many public methods are other
 * names for one conversion and simply forward to it. The display helpers measure against the
 * current clock on each call.
 */
package com.oblatia.app.common.util;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. Dates travel as text "yyyy-MM-dd HH:mm:ss" (a day alone as "yyyy-MM-dd"); text
 * that can't be read parses to the epoch. Display times are relative: "刚刚" under a minute,
 * minutes and hours ago today, "昨天", then the date.
 */
public class CalendarUtil {

    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE = "yyyy-MM-dd";
    /**
     * readDate tries these in this order and the first one that parses wins. The longer patterns
     * come first because DateFormat.parse may stop before the end of the text, so DATE alone would
     * read "2020-01-05 10:30:00" and drop the time.
     */
    private static final String[] READ_PATTERNS = {DATE_TIME, "yyyy-MM-dd HH:mm", DATE, "yyyy-M-d HH:mm:ss", "yyyy-M-d"};

    /** Application context some callers show toasts with; the app sets it at start. */
    public static Context context;

    private static String format(Date date, String pattern) {
        // A new formatter is made on each call because a SimpleDateFormat holds parse state, so no
        // instance is shared across calls or threads. Locale.CHINA keeps the output from varying
        // with the device locale.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    // ---- text of a day ----

    /** "yyyy-MM-dd": the day, as used in per-day keys. */
    public static String formatDate(Calendar calendar) {
        return format(calendar.getTime(), DATE);
    }

    public static String formatDate(Date date) {
        return format(date, DATE);
    }

    public static String getDateString(Calendar calendar) {
        return formatDate(calendar);
    }

    public static String formatCalendar(Calendar calendar) {
        return formatDate(calendar);
    }

    /** "yyyyMMdd". */
    public static String formatDay(Calendar calendar) {
        // Digits only, with no separators, so the fifth of January 2020 gives "20200105".
        return format(calendar.getTime(), "yyyyMMdd");
    }

    // ---- text of a moment ----

    public static String format(Calendar calendar) {
        return format(calendar.getTime(), DATE_TIME);
    }

    public static String calendarToString(Calendar calendar) {
        return format(calendar);
    }

    public static String now() {
        return format(Calendar.getInstance());
    }

    public static String getNowTime() {
        return now();
    }

    /** A date-time text (or epoch millis as text) in another pattern; "" when it can't be read. */
    public static String formatTimestamp(String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            // Text made only of digits is first taken as epoch milliseconds, so "0" formats the
            // epoch. Anything Long.parseLong rejects falls through to the pattern reader.
            return format(new Date(Long.parseLong(time.trim())), pattern);
        } catch (NumberFormatException e) {
            Date date = readDate(time);
            return date == null ? "" : format(date, pattern);
        }
    }

    /** The date-time text written again in the standard pattern (whole seconds, zero padded). */
    public static String adjustTime(String time) {
        Date date = readDate(time);
        // Unreadable text comes back as given rather than emptied. Readable text is rewritten, so
        // "2020-01-05 10:30" becomes "2020-01-05 10:30:00".
        return date == null ? time : format(date, DATE_TIME);
    }

    public static String convertTimeString(String time) {
        return adjustTime(time);
    }

    // ---- reading ----

    private static Date readDate(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        for (String pattern : READ_PATTERNS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
                // Non-lenient, so out-of-range fields such as "2020-02-30" fail this pattern
                // instead of rolling over into March.
                format.setLenient(false);
                return format.parse(text.trim());
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        // Null when no pattern reads the text, which leaves each caller to choose its own
        // fallback.
        return null;
    }

    public static Date parseDate(String text) {
        Date date = readDate(text);
        // Unreadable or empty text becomes 0 millis since the epoch, so parseCalendar,
        // parseTimeMillis and the display helpers get a value instead of null.
        return date == null ? new Date(0) : date;
    }

    public static Calendar toCalendar(Date date) {
        // Uses the device's default time zone and locale.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public static Date toDate(Calendar calendar) {
        return calendar.getTime();
    }

    public static long toMillis(Date date) {
        return date.getTime();
    }

    public static Calendar parseCalendar(String text) {
        return toCalendar(parseDate(text));
    }

    public static Calendar stringToCalendar(String text) {
        return parseCalendar(text);
    }

    public static Calendar parse(String text) {
        return parseCalendar(text);
    }

    public static long parseTimeMillis(String text) {
        return parseDate(text).getTime();
    }

    public static boolean isSameDay(Calendar a, Calendar b) {
        // Compares each calendar's own year and day-of-year fields, so both should be in the same
        // time zone. A null on either side never counts as the same day.
        return a != null && b != null && a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    // ---- display ----

    /** "刚刚", "n分钟前", "n小时前" today, "昨天 HH:mm", "MM-dd" this year, else "yyyy-MM-dd". */
    public static String formatTimeText(Calendar calendar) {
        Calendar now = Calendar.getInstance();
        // Positive for past moments. A later moment today gives a negative diff and skips the
        // relative branch.
        long diff = now.getTimeInMillis() - calendar.getTimeInMillis();
        if (isSameDay(calendar, now) && diff >= 0) {
            // The divisions truncate: 45 s gives "刚刚", 1,800,000 ms gives "30分钟前", and 5,400,000
            // ms (90 minutes) gives "1小时前".
            if (diff < 60 * 1000L) {
                return "刚刚";
            }
            if (diff < 60 * 60 * 1000L) {
                return diff / (60 * 1000L) + "分钟前";
            }
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        // Cloned so that stepping back a day leaves now untouched for the year check below. On the
        // first day of a year the step carries into the previous year.
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(calendar, yesterday)) {
            return "昨天 " + format(calendar.getTime(), "HH:mm");
        }
        if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            // Future moments of this year also end here, including ones later today.
            return format(calendar.getTime(), "MM-dd");
        }
        return format(calendar.getTime(), DATE);
    }

    public static String formatTime(Calendar calendar) {
        return formatTimeText(calendar);
    }

    public static String formatMessageTime(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return formatTimeText(calendar);
    }

    public static String getDisplayTime(String text) {
        // Empty text shows as "" rather than the epoch date that parseCalendar would give.
        return TextUtils.isEmpty(text) ? "" : formatTimeText(parseCalendar(text));
    }

    public static String formatDisplayTime(String text) {
        return getDisplayTime(text);
    }

    public static String formatTopicTime(String text) {
        return getDisplayTime(text);
    }

    // ---- the Chinese lunar calendar ----

    private static final String[] LUNAR_MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] LUNAR_DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] LUNAR_DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private static android.icu.util.ChineseCalendar toLunar(int year, int month, int day) {
        // ICU months are 0-based, so the 1-based month is shifted. The instant of that solar day
        // is then read back as a Chinese-calendar date.
        android.icu.util.GregorianCalendar solar = new android.icu.util.GregorianCalendar(year, month - 1, day);
        android.icu.util.ChineseCalendar lunar = new android.icu.util.ChineseCalendar();
        lunar.setTimeInMillis(solar.getTimeInMillis());
        return lunar;
    }

    /** The lunar month of the day (month 1-based), e.g. "正月" or "闰四月". */
    public String getLunarMonthText(int year, int month, int day) {
        android.icu.util.ChineseCalendar lunar = toLunar(year, month, day);
        // IS_LEAP_MONTH is 1 in a leap month, which repeats the number of the month before it;
        // that is why "闰" is added in front.
        boolean leap = lunar.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1;
        // ChineseCalendar.MONTH is 0-based, so 0 picks "正".
        return (leap ? "闰" : "") + LUNAR_MONTHS[lunar.get(android.icu.util.ChineseCalendar.MONTH)] + "月";
    }

    /** The lunar day of the day (month 1-based), "初一" to "三十". */
    public String getLunarDayText(int year, int month, int day) {
        int lunarDay = toLunar(year, month, day).get(android.icu.util.ChineseCalendar.DAY_OF_MONTH);
        // The table would build "十十" for 10 and "廿十" for 20, so the round days are returned whole.
        if (lunarDay == 10) {
            return "初十";
        }
        if (lunarDay == 20) {
            return "二十";
        }
        if (lunarDay == 30) {
            return "三十";
        }
        // The tens pick the prefix and the digit index is one lower. For example, 15 gives "十" and
        // "五", 21 gives "廿一", and 3 gives "初三".
        return LUNAR_DAY_TENS[lunarDay / 10] + LUNAR_DIGITS[(lunarDay - 1) % 10];
    }
}
