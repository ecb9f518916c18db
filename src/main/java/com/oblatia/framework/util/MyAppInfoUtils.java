package com.oblatia.framework.util;

import android.text.TextUtils;

/**
 * Version names for request headers and URLs. A release name has three numeric parts ("8.2.0");
 * a build with more ("8.2.0.3") or with a suffix ("8.2.0-beta") is an internal build: its full name
 * travels as v1 and its first three parts as v.
 */
public class MyAppInfoUtils {

    /** The extra app info appended as myappinfo; this build adds none. */
    private static String appInfo = "";

    public static String getAppInfo() {
        return appInfo;
    }

    /** The first three numeric parts of the name, e.g. "8.2.0" for "8.2.0.3"; null stays null. */
    public static String formatVersion(String versionName) {
        if (TextUtils.isEmpty(versionName)) {
            return versionName;
        }
        String[] parts = versionName.split("[^0-9]+");
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (String part : parts) {
            if (part.length() == 0) {
                continue;
            }
            if (count > 0) {
                sb.append('.');
            }
            sb.append(part);
            if (++count == 3) {
                break;
            }
        }
        return count == 0 ? versionName : sb.toString();
    }

    public static String getFormattedVersion(String versionName) {
        return formatVersion(versionName);
    }

    public static String getBuildVersion(String versionName) {
        return formatVersion(versionName);
    }

    public static String trimVersionName(String versionName) {
        return formatVersion(versionName);
    }

    /** True for an internal build, whose name is more than its three release parts. */
    public static boolean isAlphaVersion(String versionName) {
        return !TextUtils.isEmpty(versionName) && !versionName.equals(formatVersion(versionName));
    }

    public static boolean needV1(String versionName) {
        return isAlphaVersion(versionName);
    }

    public static boolean shouldAppendV1(String versionName) {
        return isAlphaVersion(versionName);
    }

    public static boolean isValidVersion(String versionName) {
        return isAlphaVersion(versionName);
    }
}
