/*
 * Turns color strings into ints with fallbacks and tints drawables with the result. Every parser
 * strips whitespace first and falls back to a default color when the string is empty or
 * Color.parseColor rejects it.
 */
package com.oblatia.ecobase.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.regex.Pattern;

/**
 * 颜色处理类
 */
public class ColorUtils {

    public static Drawable getTintedDrawable(Context context, int drawableRes, String hex, int colorRes) {
        // A null context or empty hex returns null rather than an untinted drawable.
        if (context == null || StringUtils.isEmpty(hex)) {
            return null;
        }
        Resources resources = context.getResources();
        // mutate() gives this drawable its own state so the tint does not reach other drawables
        // loaded from the same resource.
        Drawable drawable = resources.getDrawable(drawableRes).mutate();
        // 设置染色
        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(ColorUtils.parseColor(hex, resources.getColor(colorRes)), PorterDuff.Mode.SRC_IN);
        drawable.setColorFilter(porterDuffColorFilter);
        return drawable;
    }

    /**
     * The default comes from a color resource, read through the framework context when context is
     * null.
     */
    public static int parseColorOrDefault(Context context, String hex, int colorResDefault) {
        int color = 0;
        try {
            if (!StringUtils.isEmpty(hex)) {
                // Whitespace is removed before parsing, so " #FF 0000" becomes "#FF0000"; a format
                // parseColor does not know throws and ends in the default.
                hex = stripWhitespace(hex);
                color = Color.parseColor(hex);
            } else {
                color = context == null ? QuavolixFramework.getContext().getResources().getColor(colorResDefault) : context.getResources().getColor(colorResDefault);
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
            color = context == null ? QuavolixFramework.getContext().getResources().getColor(colorResDefault) : context.getResources().getColor(colorResDefault);
        }
        return color;
    }

    public static int parseColor(String hex, int colorDefault) {
        int color = 0;
        try {
            if (!StringUtils.isEmpty(hex)) {
                hex = stripWhitespace(hex);
                color = Color.parseColor(hex);
            } else {
                color = colorDefault;
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
            color = colorDefault;
        }
        return color;
    }

    public static int parseAdjustedColor(String hex, int colorDefault, float faktor) {
        int color = 0;
        try {
            if (!StringUtils.isEmpty(hex)) {
                hex = stripWhitespace(hex);
                color = Color.parseColor(hex);
                // The parsed color goes through the SDK's applyAlpha with faktor; an exception
                // there also returns colorDefault.
                color = com.oblatia.sdk.core.ColorUtils.applyAlpha(color, faktor);
            } else {
                color = colorDefault;
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
            color = colorDefault;
        }
        return color;
    }

    private static String stripWhitespace(String input) {
        // The pattern removes every whitespace run; null input gives an empty string.
        return input != null ? Pattern.compile("\\s*").matcher(input).replaceAll("") : "";
    }
}
