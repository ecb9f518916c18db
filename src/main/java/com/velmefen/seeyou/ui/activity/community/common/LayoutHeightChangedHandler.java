package com.velmefen.seeyou.ui.activity.community.common;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Tells a layout that watches the soft keyboard whether its offered height changed enough to mean
 * the keyboard opened or closed. The first height is only remembered; a later one that is smaller
 * by more than a fifth of the screen gives a positive change (keyboard opened), one that is larger
 * by as much a negative change (closed); anything less gives 0 and is taken as the new base.
 */
public class LayoutHeightChangedHandler {

    /** Used when no activity is known to measure the screen with. */
    private static final int DEFAULT_THRESHOLD_PX = 200;

    private final int threshold;
    private int lastHeight = -1;

    public LayoutHeightChangedHandler(Activity activity) {
        int value = DEFAULT_THRESHOLD_PX;
        if (activity != null) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            value = Math.max(1, metrics.heightPixels / 5);
        }
        threshold = value;
    }

    /** The change from the last height: last minus this one when it passes the threshold, else 0. */
    public int getHeightChange(int height) {
        if (height <= 0) {
            return 0;
        }
        if (lastHeight < 0) {
            lastHeight = height;
            return 0;
        }
        int diff = lastHeight - height;
        lastHeight = height;
        return Math.abs(diff) > threshold ? diff : 0;
    }
}
