package com.oblatia.eco.tim.utils;

import android.text.TextUtils;

/**
 * Compares dotted version numbers ("1.6.4") part by part, as numbers; a missing part counts as 0.
 */
public class VersionCompareUtils {

    /** Negative, zero or positive as v1 is lower than, equal to or higher than v2. */
    public static int compare(String v1, String v2) {
        String[] a = v1.trim().split("\\.");
        String[] b = v2.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parsePart(a[i]) : 0;
            int y = i < b.length ? parsePart(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parsePart(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Whether version lies within [min, max], both ends included. An empty bound is open when
     * emptyIsOpen is true; otherwise an empty bound puts every version out of range.
     */
    public static boolean isVersionInRange(String version, String min, String max, boolean emptyIsOpen) {
        if (TextUtils.isEmpty(min) || TextUtils.isEmpty(max)) {
            if (!emptyIsOpen) {
                return false;
            }
        }
        if (!TextUtils.isEmpty(min) && compare(version, min) < 0) {
            return false;
        }
        return TextUtils.isEmpty(max) || compare(version, max) <= 0;
    }
}
