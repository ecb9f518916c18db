// Stand-in for React Native (com.facebook.react), a host without a JavaScript engine: the resize
// modes of images, as Fresco scale types.
package com.facebook.react.views.image;

import com.facebook.drawee.drawable.ScalingUtils;

public class ImageResizeMode {
    public static ScalingUtils.ScaleType toScaleType(String resizeModeValue) {
        if ("contain".equals(resizeModeValue)) {
            return ScalingUtils.ScaleType.FIT_CENTER;
        } else if ("cover".equals(resizeModeValue)) {
            return ScalingUtils.ScaleType.CENTER_CROP;
        } else if ("stretch".equals(resizeModeValue)) {
            return ScalingUtils.ScaleType.FIT_XY;
        } else if ("center".equals(resizeModeValue)) {
            return ScalingUtils.ScaleType.CENTER_INSIDE;
        } else if (resizeModeValue == null) {
            return defaultValue();
        }
        throw new IllegalArgumentException("Invalid resize mode: '" + resizeModeValue + "'");
    }

    public static ScalingUtils.ScaleType defaultValue() {
        return ScalingUtils.ScaleType.CENTER_CROP;
    }
}
