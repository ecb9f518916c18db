package com.oblatia.eco.tim.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates of the live room's once-a-day switches. */
public class EcoDateUtils {

    /** Today's date, yyyy-MM-dd, as the daily switches store it. */
    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
