/*
 * Holds a process-wide tab offset in one static field, starting at 0 and overwritten by each
 * setTabOffset call, and converts a default tab height of 36 dp to pixels.
 */
package com.velmefen.seeyou.community.ui.views;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.DeviceUtils;

public class HomeTabUtils {

    private static int tabOffset = 0;

    public static int getTabOffset() {
        return tabOffset;
    }

    public static int getDefaultTabHeight() {
        return DeviceUtils.dpToPx(QuavolixFramework.getContext(), 36);
    }

    public static void setTabOffset(int offset){
        tabOffset = offset;
    }
}
