/*
 * Converts "yyyy-MM-dd HH:mm:ss" text into epoch milliseconds, read in the JVM default time zone,
 * through one shared formatter.
 */
package com.oblatia.util;

import com.oblatia.app.common.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
    static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static long parseTime(String time){
        if (StringUtil.isEmptyString(time)) {
            // Empty text returns 0, the same value an unparsable string produces, so callers
            // cannot tell either case from the epoch itself.
            return 0;
        }
        long ret = 0;
        try {
            Date date;
            // SimpleDateFormat keeps mutable parse state, so the shared instance is locked around
            // each parse.
            synchronized (dateTimeFormat) {
                date = dateTimeFormat.parse(time);
            }
            ret = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
