/*
 * Builds small GradientDrawable shapes with a 1 dp stroke, converting dp sizes to pixels through
 * DeviceUtils with the framework's global context rather than a caller's. Each call returns a new
 * drawable, so callers can alter one without affecting others. The set size is only the intrinsic
 * size, and a view may still stretch it.
 */
package com.oblatia.app.common.util;

import android.graphics.drawable.GradientDrawable;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.DeviceUtils;

public class ShapeDrawableUtil {
    public static GradientDrawable createCircleDrawable(int solidColor, int strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        int width = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 10);
        int lineWidth = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 1);
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setSize(width, width);
        gradientDrawable.setColor(solidColor);
        gradientDrawable.setStroke(lineWidth, strokeColor);
        return gradientDrawable;
    }

    public static GradientDrawable createPillDrawable(int solidColor, int strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        int width = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 10);
        int lineWidth = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 1);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setSize(width, width);
        gradientDrawable.setColor(solidColor);
        // GradientDrawable caps the radius at half the shorter side, and 100 dp exceeds that here,
        // so both short ends render as full semicircles and form a pill.
        gradientDrawable.setCornerRadius(DeviceUtils.dpToPx(QuavolixFramework.getContext(), 100));
        gradientDrawable.setStroke(lineWidth, strokeColor);
        return gradientDrawable;
    }

    public static GradientDrawable createLargeCircleDrawable(int solidColor, int strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        int width = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 16);
        int lineWidth = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 1);
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setSize(width, width);
        gradientDrawable.setColor(solidColor);
        gradientDrawable.setStroke(lineWidth, strokeColor);
        return gradientDrawable;
    }
}
