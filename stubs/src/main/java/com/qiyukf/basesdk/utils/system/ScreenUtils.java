// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): screen measures from the display's metrics.
package com.qiyukf.basesdk.utils.system;

import android.content.res.Resources;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
