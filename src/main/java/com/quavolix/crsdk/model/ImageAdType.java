package com.quavolix.crsdk.model;

import com.oblatia.sdk.common.image.beans.ImageSize;

/**
 * Image sizes an ad picture is laid out in when the ad gives none of its own.
 */
public enum ImageAdType {
    /** A big feed picture, 2:1. */
    DEFAULT_BIG_IMAGE(640, 320),
    /** The half-screen open-screen picture, the part above the logo bar. */
    OPENSCREENITEM_HALF(750, 1100);

    private final int width;
    private final int height;

    ImageAdType(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public ImageSize getSize() {
        return new ImageSize(width, height);
    }
}
