/*
 * Applies a tint color or ColorStateList to a drawable through DrawableCompat, passing null
 * through unchanged.
 */
package com.oblatia.common.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public class TintUtil {
    /**
     * 重新设置一个Drawable颜色
     */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        if (drawable != null) {
            // mutate() keeps the tint from reaching other drawables that share the same state, and
            // callers must use the returned wrapper rather than the original.
            drawable = DrawableCompat.wrap(drawable.mutate());
            DrawableCompat.setTint(drawable, color);
        }

        return drawable;
    }

    /**
     * 重新设置一个Drawable颜色
     */
    public static Drawable tintDrawableWithList(Drawable drawable, ColorStateList color) {
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable.mutate());
            DrawableCompat.setTintList(drawable, color);
        }

        return drawable;
    }
}
