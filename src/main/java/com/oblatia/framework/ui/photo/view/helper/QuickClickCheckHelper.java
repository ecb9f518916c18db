/*
 * Reports whether a call comes within 300 ms of the previous one, using one static timestamp
 * shared by all callers.
 */
package com.oblatia.framework.ui.photo.view.helper;

/**
 * 快速点击检测工具 防止多次触发某些操作
 */
public class QuickClickCheckHelper {
    private static long lastClickTime;
    private static final int MIN_CLICK_INTERVAL = 300;
    private static final String TAG = "FastClickUtil";

    public static boolean isQuickClick() {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastClickTime;
        boolean isQuickClick = timeInterval <= MIN_CLICK_INTERVAL;
        // Every call updates the timestamp, even a quick one.
        lastClickTime = currentTime;
        return isQuickClick;
    }

}
