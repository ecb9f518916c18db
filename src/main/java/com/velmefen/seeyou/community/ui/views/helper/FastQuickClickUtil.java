/*
 * Debounces clicks with one static timestamp shared by all callers. It returns true when called
 * within 500 ms of the previous call, inclusive.
 */
package com.velmefen.seeyou.community.ui.views.helper;

public class FastQuickClickUtil {
    private static long lastClickTime;
    private static final int FAST_CLICK_INTERVAL = 500;//过滤的时间间隔
    private static final String TAG = "FastClickUtil";
    /**
     * Every call updates the timestamp, even one that returns true, so taps 300 ms apart keep
     * returning true. The first call compares against 0 and returns false.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean flag = time - lastClickTime <= FAST_CLICK_INTERVAL;
        lastClickTime = time;
        return flag;
    }

}
