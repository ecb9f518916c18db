package com.oblatia.framework.biz.util;

/**
 * The app's date helpers (com.oblatia.youzijie.common.utils.DateUtils) under the name the older
 * framework callers use; formatDate is its relative time text ("3天前", "5-12", ...).
 */
public class DateUtils extends com.oblatia.youzijie.common.utils.DateUtils {

    public static String formatDate(String date, boolean convertUTC, int style, int offMillisecond) {
        return formatRelativeTime(date, convertUTC, style, offMillisecond);
    }
}
