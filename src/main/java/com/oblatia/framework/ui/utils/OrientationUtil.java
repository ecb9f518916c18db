/*
 * Keeps one lazily created instance that applies screen orientation to an activity. It maps the
 * framework codes PORTRAIT (0) and LANDSCAPE (1) to the matching ActivityInfo constants. Other
 * codes map to INVALID, and setOrientation then leaves the activity unchanged.
 */
package com.oblatia.framework.ui.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class OrientationUtil {
    /**
     * volatile makes the double-checked lazy creation in getInstance publish a fully built object
     * to other threads.
     */
    private static volatile OrientationUtil mInstance;

    private OrientationUtil(){

    }

    /**
     * 获取OrientationUtil单例对象
     * <p>
     * 如果已存在，则返回已存在的对象
     * 否则重新创建新的对象并返回创建的对象
     *
     * @return OrientationUtil
     */
    public static OrientationUtil getInstance() {
        // The unlocked check skips synchronization once the instance exists, and the second check
        // inside the lock stops two threads from both creating one.
        if (mInstance == null) {
            synchronized (OrientationUtil.class) {
                if (mInstance == null) {
                    mInstance = new OrientationUtil();
                }
            }
        }
        return mInstance;
    }

    public static class OrientationType{
        /**
         * 无效
         */
        public static final int INVALID = -1;
        /**
         * 竖屏
         */
        public static final int PORTRAIT = 0;
        /**
         * 横屏
         */
        public static final int LANDSCAPE = 1;

        /**
         * For example, 1 returns SCREEN_ORIENTATION_LANDSCAPE and 5 returns INVALID.
         */
        public static int toRequestedOrientation(int orientationType) {
            switch (orientationType) {
                case PORTRAIT: {
                    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
                case LANDSCAPE: {
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }
                default: {
                }
            }
            return INVALID;
        }
    }

    /**
     * 设置方向
     */
    public void setOrientation(Activity activity, int orientationType) {
        // A null activity is ignored, not treated as an error.
        if (activity == null) {
            return;
        }
        final int requestedOrientation = OrientationType.toRequestedOrientation(orientationType);
        // Unknown types leave the activity's current requested orientation as it was.
        if (OrientationType.INVALID != requestedOrientation) {
            activity.setRequestedOrientation(requestedOrientation);
        }
    }
}
