/*
 * Blends two ARGB colors by a progress fraction. Alpha is interpolated directly. Red, green and
 * blue are raised to the power 2.2 to approximate linear light, interpolated there, then raised to
 * 1/2.2 and packed back into an int.
 */
package com.oblatia.framework.ui.photo.view.helper;

/**
 * 根据进度动态改变颜色
 */
public class ColorChangeHelper {

    /**
     * Both colors must be boxed Integers, or the int casts throw. The result is a boxed int.
     * Example: halfway between opaque black and white, each channel is 0.5^(1/2.2)·255 ≈ 186,
     * giving 0xFFBABABA rather than 0xFF808080.
     */
    public static Object blendColor(float progress, Object startValue, Object endValue) {
        // 颜色渐变
        {
            float[] start = {
                    (((int) startValue) >> 24 & 0xff) / 255f,
                    (float) Math.pow((((int) startValue) >> 16 & 0xff) / 255f, 2.2d),
                    (float) Math.pow((((int) startValue) >> 8 & 0xff) / 255f, 2.2d),
                    (float) Math.pow((((int) startValue) & 0xff) / 255f, 2.2d)
            };
            float[] end = {
                    (((int) endValue) >> 24 & 0xff) / 255f,
                    (float) Math.pow((((int) endValue) >> 16 & 0xff) / 255f, 2.2d),
                    (float) Math.pow((((int) endValue) >> 8 & 0xff) / 255f, 2.2d),
                    (float) Math.pow((((int) endValue) & 0xff) / 255f, 2.2d)
            };

            // interpolate
            start[0] = start[0] + (end[0] - start[0]) * progress;
            start[1] = start[1] + (end[1] - start[1]) * progress;
            start[2] = start[2] + (end[2] - start[2]) * progress;
            start[3] = start[3] + (end[3] - start[3]) * progress;

            // convert back to sRGB in the [0..255] range
            start[1] = (float) Math.pow(start[1], 1.0d / 2.2d) * 255.0f;
            start[2] = (float) Math.pow(start[2], 1.0d / 2.2d) * 255.0f;
            start[3] = (float) Math.pow(start[3], 1.0d / 2.2d) * 255.0f;

            // Alpha 255 shifted left by 24 sets the sign bit, so opaque results are negative ints,
            // which is the usual ARGB encoding in Java.
            return Math.round(start[0] * 255.0f) << 24 |
                    Math.round(start[1]) << 16 |
                    Math.round(start[2]) << 8 |
                    Math.round(start[3]);
        }

    }
}
