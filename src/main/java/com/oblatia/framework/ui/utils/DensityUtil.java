/*
 * Converts dp to pixels with the system display density, rounding to nearest: at density 2.75, 10
 * dp gives (int)(27.5 + 0.5) = 28 px. All three methods share this formula.
 */
package com.oblatia.framework.ui.utils;

import android.content.res.Resources;

/**
 * dp to pixels with the screen's density.
 */
public class DensityUtil {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }
}
