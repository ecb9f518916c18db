package com.quavolix.calendar.util;

import java.util.Calendar;

/**
 * Date and time arithmetic on Calendars.
 */
public class DateTimeUtils {

    /** Whole hours from start to end (negative when end is earlier). */
    public static long getDifference(Calendar start, Calendar end) {
        return (end.getTimeInMillis() - start.getTimeInMillis()) / (60L * 60L * 1000L);
    }
}
