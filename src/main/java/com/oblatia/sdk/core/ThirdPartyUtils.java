package com.oblatia.sdk.core;

import android.net.Uri;

/**
 * Checks of what users enter and of pages that belong to other parties.
 */
public class ThirdPartyUtils {

    public static boolean isPhoneNumber(String text) {
        return StringUtils.isPhoneNumber(text);
    }

    public static boolean isQQNumber(String text) {
        return StringUtils.isQQ(text);
    }

    /** A page whose scheme is not http(s): another app's page. */
    public static boolean isThirdPartyUrl(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return scheme != null && !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme);
    }
}
