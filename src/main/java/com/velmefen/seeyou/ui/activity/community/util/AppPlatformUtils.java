package com.velmefen.seeyou.ui.activity.community.util;

import com.oblatia.framework.common.App;

/**
 * Which product the community code runs in, read from the framework's App flags. The main app
 * hosts the global search, so circle searches there go through its search screens.
 */
public class AppPlatformUtils {

    public static boolean isMainApp() {
        return App.isMainApp();
    }

    public static boolean isCommunityApp() {
        return App.isSeeyouApp();
    }

    public static boolean isPregnancyApp() {
        return App.isPregnancyApp();
    }

    public static boolean isPrimaryApp() {
        return App.isPrimaryApp();
    }

    public static boolean isSecondaryApp() {
        return App.isSecondaryApp();
    }

    public static boolean isGlobalSearchEnabled() {
        return App.isMainApp();
    }

    /** Circle broadcasts are offered where the main app hosts the community. */
    public static boolean isBroadcastEnabled() {
        return App.isMainApp();
    }
}
