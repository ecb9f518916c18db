/*
 * Holds a fixed set of page names, filled once by the static initializer. isFiltered gives true
 * only for a non-empty name that matches one of them exactly, including case.
 */
package com.quavolix.wukong.analytics.util;

import android.text.TextUtils;

import java.util.HashSet;

/**
 * @className ：过滤类
 * 说明：跳转之后需要过滤的页面放这里
 */
public class FilterUtil {
    private static HashSet<String> filterSet = new HashSet<>();

    static {
        filterSet.add("SeeyouActivity");
        filterSet.add("CommunityDispatchFragment");
        filterSet.add("NewsHomeFragment");
        filterSet.add("CalendarFragment");
        filterSet.add("MyFragment");
    }


    /**
     * Null or empty names return false.
     */
    public static boolean isFiltered(String pageName) {
        if (!TextUtils.isEmpty(pageName)) {
            if (filterSet.contains(pageName)) {
                return true;
            }
        }
        return false;
    }
}
