package com.oblatia.sdk.core;

import android.graphics.Color;

/**
 * Colour helpers.
 */
public class ColorUtils {

    /** color with its alpha set to alpha (0 to 1). */
    public static int applyAlpha(int color, float alpha) {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return (color & 0x00ffffff) | (a << 24);
    }

    public static int withAlpha(int color, float alpha) {
        return applyAlpha(color, alpha);
    }

    /** The colour a "#rrggbb" or "#aarrggbb" text names, else fallback. */
    public static int parseColor(String text, int fallback) {
        if (text == null || text.trim().isEmpty()) {
            return fallback;
        }
        try {
            return Color.parseColor(text.trim());
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
