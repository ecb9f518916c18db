/*
 * Parses and formats times, and tests the current moment against date strings, epoch seconds and
 * daily "HH:mm" slot lists. The slot methods (getNextTimeMillis, getCurrentTimeSlotIndex,
 * isAnyTimePassed, isBeforeNextSlot) split a list string on a separator. Each then compares only
 * the hour and minute of now, in the device's default zone, with each parsed entry. Full date
 * strings use the "yyyy-MM-dd HH:mm:ss" pattern, and isTimeReached and isExpired build on
 * parseDateToMillis. Each call makes its own SimpleDateFormat, so no formatter state is shared
 * between calls. getTimeField alone reads a fixed GMT+08:00 zone.
 */
package com.oblatia.ecobase.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.oblatia.app.common.util.StringUtil;
import com.oblatia.sdk.core.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
    /**
     * Values for getTimeField's type argument, matching its case 1 (hour of day) and case 2
     * (minute).
     */
    public static final int TYPE_HOUR = 1;
    public static final int TYPE_MINUTE = 2;

    public TimeUtils() {
    }

    public static long parseDateToMillis(String timeStr) {
        // Falls back to the current time, so a null or unparsable string yields roughly now
        // instead of failing; isTimeReached therefore counts such a non-empty string as already
        // reached.
        long millis = System.currentTimeMillis();

        try {
            // Parses in the device's default zone; parse reads from the start of the text and
            // ignores anything after a match.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(timeStr);
            millis = date.getTime();
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }

        return millis;
    }

    public static String formatDuration(int durationInSecond) {
        // Splits the seconds into parts. For example, 3725 gives 1 hour with 125 seconds left,
        // then 2 minutes and 5 seconds, printed as "01:02:05". Hours are not capped, so 360000
        // prints "100:00:00".
        long hour = (long)(durationInSecond / 3600);
        long minuteOfSecond = (long)((durationInSecond % 3600) / 60);
        int second = durationInSecond % 3600 % 60;
        StringBuffer sb = new StringBuffer();
        // Each part gets a leading zero only below 10, so wider values print in full.
        sb.append(hour >= 10L ? hour : "0" + hour);
        sb.append(":");
        sb.append(minuteOfSecond >= 10L ? minuteOfSecond : "0" + minuteOfSecond);
        sb.append(":");
        sb.append(second >= 10 ? Integer.valueOf(second) : "0" + second);
        return sb.toString();
    }

    public static String formatMinuteSecond(int durationInSecond) {
        // Zero and negative durations give "00:00". Minutes are not capped at 60, so 3725 gives 62
        // minutes and 5 seconds, "62:05".
        if (durationInSecond <= 0) {
            return "00:00";
        } else {
            long minuteOfSecond = (long)(durationInSecond / 60);
            int second = durationInSecond % 60;
            StringBuffer sb = new StringBuffer();
            sb.append(minuteOfSecond >= 10L ? minuteOfSecond : "0" + minuteOfSecond);
            sb.append(":");
            sb.append(second >= 10 ? Integer.valueOf(second) : "0" + second);
            return sb.toString();
        }
    }

    /** A video's length on its card, shown as formatMinuteSecond shows the countdown beside it. */
    public static String formatSeconds(int durationInSecond) {
        return formatMinuteSecond(durationInSecond);
    }

    public static String formatDateTime(@NonNull long millis) {
        // Formats in the device's default zone with the same pattern parseDateToMillis reads;
        // milliseconds are dropped.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(millis));
    }

    public static String getTimeField(@NonNull long time, boolean addZeroIfOneDecimal, int type) {
        StringBuilder sb = new StringBuilder();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The zone is fixed at GMT+08:00 whatever the device setting, so the same instant can give
        // a different hour here than Date.getHours gives in the other methods.
        Calendar cd = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        cd.setTimeInMillis(time);
        int field = 0;
        // Calendar field 11 is HOUR_OF_DAY (0 to 23) and 12 is MINUTE; any type other than 1 or 2
        // leaves field at 0.
        switch(type) {
        case 1:
            field = cd.get(11);
            break;
        case 2:
            field = cd.get(12);
        }

        sb.append(field + "");
        // Pads single digits when asked: hour 9 becomes "09", and an unknown type with padding
        // gives "00".
        if (addZeroIfOneDecimal && field < 10) {
            sb.insert(0, "0");
        }

        return sb.toString();
    }

    /**
     * Returns epoch millis on today's date for a chosen "HH:mm" entry. It returns -1 when either
     * string is empty, no entry qualifies, parsing fails, or currentDigitalIndex is negative in
     * the passed mode.
     */
    public static long getNextTimeMillis(String alltimeStr, String split, boolean hasTimePassed, int currentDigitalIndex) {
        long millis = -1L;
        if (!TextUtils.isEmpty(alltimeStr) && !TextUtils.isEmpty(split)) {
            // String.split takes a regular expression, so separators such as "." or "|" must
            // already be escaped by the caller.
            String[] alltimes = alltimeStr.split(split);
            if (alltimes != null && alltimes.length > 0) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                Date currentTime = new Date(System.currentTimeMillis());
                int currentHour = currentTime.getHours();
                int currentMinute = currentTime.getMinutes();
                int length = alltimes.length;
                // Not-passed mode: the first entry in list order whose time is strictly later than
                // now's hour and minute wins. At 13:30, "08:00_12:00_18:00" split on "_" picks
                // 18:00.
                if (!hasTimePassed) {
                    for(int i = 0; i < length; ++i) {
                        try {
                            Date date = sdf.parse(alltimes[i]);
                            if (currentHour < date.getHours() || currentHour == date.getHours() && currentMinute < date.getMinutes()) {
                                // Only hour and minute are replaced, so the result keeps today's
                                // date and now's seconds and milliseconds.
                                currentTime.setHours(date.getHours());
                                currentTime.setMinutes(date.getMinutes());
                                return currentTime.getTime();
                            }
                        } catch (Exception e) {
                            LogUtils.logException("Exception", e);
                            // A bad entry ends the search with -1 even if a later entry would
                            // match.
                            return millis;
                        }
                    }

                    return millis;
                }

                // Passed mode: takes the entry after currentDigitalIndex and wraps to the start,
                // so index 2 of 3 entries gives entry 0. The result is still placed on today's
                // date.
                if (currentDigitalIndex >= 0) {
                    ++currentDigitalIndex;
                    currentDigitalIndex %= length;

                    try {
                        Date date = sdf.parse(alltimes[currentDigitalIndex]);
                        currentTime.setHours(date.getHours());
                        currentTime.setMinutes(date.getMinutes());
                        return currentTime.getTime();
                    } catch (Exception e) {
                        LogUtils.logException("Exception", e);
                    }
                }
            }
        }

        return millis;
    }

    /**
     * True only when the string EcoSPHepler's getString4 returns for timeStr equals today's local
     * date as "yyyy-MM-dd"; a null value gives false.
     */
    public static boolean isDateMatchToday(String timeStr) {
        String local = EcoSPHepler.getShareInstance().getString4(timeStr);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String desc = sdf.format(new Date(System.currentTimeMillis()));
        return local != null && desc.equals(local);
    }

    /**
     * Entries are always split on "_". An empty string, no entry started yet, or a parse failure
     * all return 0, so 0 also stands for none.
     */
    public static int getCurrentTimeSlotIndex(String alltimeStr) {
        if (!TextUtils.isEmpty(alltimeStr)) {
            String[] alltimes = alltimeStr.split("_");
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Date currentTime = new Date(System.currentTimeMillis());
            int currentHour = currentTime.getHours();
            int currentMinute = currentTime.getMinutes();
            if (alltimes != null && alltimes.length > 0) {
                // Scans from the last entry back and returns the first index whose time is at or
                // before now. At 13:30, "08:00_12:00_18:00" returns 1.
                for(int digitalIndex = alltimes.length - 1; digitalIndex >= 0; --digitalIndex) {
                    try {
                        Date date = sdf.parse(alltimes[digitalIndex]);
                        if (currentHour > date.getHours() || currentHour == date.getHours() && currentMinute >= date.getMinutes()) {
                            return digitalIndex;
                        }
                    } catch (Exception e) {
                        LogUtils.logException("Exception", e);
                        break;
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Strings that StringUtil.isEmptyString rejects give false; otherwise the check is inclusive,
     * so now equal to the parsed time counts as reached.
     */
    public static boolean isTimeReached(String nStartTimeStr) {
        if (StringUtil.isEmptyString(nStartTimeStr)) {
            return false;
        } else {
            long time = parseDateToMillis(nStartTimeStr);
            return System.currentTimeMillis() >= time;
        }
    }

    /** An end time (a date string) that has been reached: the ad or offer is over. */
    public static boolean isExpired(String endTimeStr) {
        return isTimeReached(endTimeStr);
    }

    /**
     * Both arguments must be positive. Then it is true for any earlier year, or the same year with
     * an earlier day of year (Calendar field 1 is YEAR, 6 is DAY_OF_YEAR, local zone).
     */
    public static boolean isBeforeToday(int dayOfYear, int year) {
        Calendar today = Calendar.getInstance();
        return dayOfYear > 0 && year > 0 && (year < today.get(1) || year == today.get(1) && dayOfYear < today.get(6));
    }

    /**
     * Compares day of year (field 6), month (2) and year (1) of the two instants in the local
     * zone. Returns true if any of them is larger for commonCompareTime; two instants on the same
     * day give false.
     */
    public static boolean isDifferentDay(@NonNull long commonBeforeTime, @NonNull long commonCompareTime) {
        Date beforeDate = new Date(commonBeforeTime);
        Date compareDate = new Date(commonCompareTime);
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(beforeDate);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(compareDate);
        return cal2.get(6) > cal1.get(6) || cal2.get(2) > cal1.get(2) || cal2.get(1) > cal1.get(1);
    }

    /** True when time falls on the day after now's day (both in milliseconds, local time). */
    public static boolean isTomorrow(long now, long time) {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTimeInMillis(now);
        // add carries over into the year, so a now on the last day of a year matches a time on the
        // first day of the next.
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        return tomorrow.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && tomorrow.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Returns true at the first entry whose time is at or before now's hour and minute. A parse
     * failure stops the scan with false, and a null or empty list string gives false.
     */
    public static boolean isAnyTimePassed(String allTimeStr, String split) {
        if (allTimeStr != null && allTimeStr.length() > 0) {
            // Falls back to "_" when split is null or empty.
            String[] times = allTimeStr.split(split != null && split.length() > 0 ? split : "_");
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Date currentTime = new Date(System.currentTimeMillis());
            int currentHour = currentTime.getHours();
            int currentMinute = currentTime.getMinutes();

            try {
                int length = times.length;

                for(int i = 0; i < length; ++i) {
                    Date date = sdf.parse(times[i]);
                    if (currentHour > date.getHours() || currentHour == date.getHours() && currentMinute >= date.getMinutes()) {
                        return true;
                    }
                }
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
        }

        return false;
    }

    /**
     * Type 1 compares full "yyyy-MM-dd HH:mm:ss" instants. Type 0 and any other value compare only
     * the hour and minute of "HH:mm" strings, both ends inclusive. Missing or unparsable bounds
     * give false.
     */
    public static boolean isInTimeRange(String start, String end, int type) {
        boolean isInTimeRange = false;
        if (start != null && end != null && start.length() > 0 && end.length() > 0) {
            Date currentTime = new Date(System.currentTimeMillis());
            SimpleDateFormat sdf = null;
            switch(type) {
            case 0:
                sdf = new SimpleDateFormat("HH:mm");
                break;
            case 1:
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                break;
            default:
                sdf = new SimpleDateFormat("HH:mm");
            }

            try {
                Date startdate = sdf.parse(start);
                Date enddate = sdf.parse(end);
                // An end in hour 0 becomes 23:59 of the same date, so "22:00" to "00:00" covers
                // 22:00 through 23:59; with type 1 a full end instant moves to that day's 23:59.
                if (enddate.getHours() == 0) {
                    enddate.setHours(23);
                    enddate.setMinutes(59);
                }

                // "HH:mm" parses onto the epoch day, so only hour and minute are compared. There
                // is no wrap past midnight: a start later than the adjusted end matches no time.
                if (type == 0) {
                    if ((currentTime.getHours() > startdate.getHours() || currentTime.getHours() == startdate.getHours() && currentTime.getMinutes() >= startdate.getMinutes()) && (currentTime.getHours() < enddate.getHours() || currentTime.getHours() == enddate.getHours() && currentTime.getMinutes() <= enddate.getMinutes())) {
                        isInTimeRange = true;
                    }
                } else if (currentTime.compareTo(startdate) >= 0 && currentTime.compareTo(enddate) <= 0) {
                    isInTimeRange = true;
                }
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
        }

        return isInTimeRange;
    }

    // Returns true once the current time has reached the slot following currentSlotIndex.
    public static boolean isBeforeNextSlot(int currentSlotIndex, String allTimeStr) {
        if (currentSlotIndex >= 0 && !TextUtils.isEmpty(allTimeStr)) {
            String[] alltimes = allTimeStr.split("_");
            boolean result = false;
            // An index on the last entry or beyond yields false; with three entries only indices 0
            // and 1 are checked.
            if (alltimes != null && alltimes.length > 0 && currentSlotIndex < alltimes.length - 1) {
                ++currentSlotIndex;
                currentSlotIndex %= alltimes.length;
                String nextSlotStr = alltimes[currentSlotIndex];
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                Date currentTime = new Date(System.currentTimeMillis());
                int currentHour = currentTime.getHours();
                int currentMinute = currentTime.getMinutes();

                try {
                    Date nextSlotDate = sdf.parse(nextSlotStr);
                    // Now still before the next slot's hour and minute returns false; at or after
                    // it returns true, and a parse failure gives false.
                    if (currentHour < nextSlotDate.getHours() || currentHour == nextSlotDate.getHours() && currentMinute < nextSlotDate.getMinutes()) {
                        return false;
                    }

                    result = true;
                } catch (Exception e) {
                    LogUtils.logException("Exception", e);
                }
            }

            return result;
        } else {
            return false;
        }
    }

    /**
     * timeInSecond is in epoch seconds and must be strictly passed, so the exact second still
     * counts as not expired.
     */
    public static boolean isTimeExpired(long timeInSecond) {
        long currentTime = System.currentTimeMillis() / 1000L;
        return currentTime > timeInSecond;
    }

    /**
     * Both bounds are epoch seconds and exclusive: now equal to startTime or endTime gives false.
     */
    public static boolean isNowInRange(long startTime, long endTime) {
        long currentTime = System.currentTimeMillis() / 1000L;
        return currentTime > startTime && currentTime < endTime;
    }
}
