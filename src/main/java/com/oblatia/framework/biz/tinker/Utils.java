package com.oblatia.framework.biz.tinker;

import android.app.ActivityManager;

/**
 * Helpers of the patch result service.
 */
public class Utils {

    /**
     * True when no screen of this process is in front of the user, so the process can be restarted
     * to load a new patch without the user noticing.
     */
    public static boolean isBackground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                && info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }
}
