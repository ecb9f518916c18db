/*
 * Immutable width and height of an image, with helpers that return new sizes after a rotation
 * swap, a multiply or a divide, and a "WxH" text form.
 */
package com.oblatia.sdk.common.image.beans;

public class ImageSize {
    private static final int INITIAL_CAPACITY = 9;
    private static final String SEPARATOR = "x";
    private final int width;
    private final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * A rotation that is a multiple of 180 (0, 180, -360) keeps the order, and any other value
     * swaps the two, so 640x480 at 90 becomes 480x640.
     */
    public ImageSize(int width, int height, int rotation) {
        if(rotation % 180 == 0) {
            this.width = width;
            this.height = height;
        } else {
            this.width = height;
            this.height = width;
        }

    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public ImageSize scale(float scale) {
        // The int cast truncates, so 101x51 scaled by 0.5 gives 50x25.
        return new ImageSize((int)((float)this.width * scale), (int)((float)this.height * scale));
    }

    public ImageSize divide(int scale) {
        // A scale of 0 throws ArithmeticException.
        return new ImageSize(this.width / scale, this.height / scale);
    }

    public String toString() {
        StringBuilder builder = new StringBuilder(INITIAL_CAPACITY);
        builder.append(this.width);
        builder.append(SEPARATOR);
        builder.append(this.height);
        return builder.toString();
    }
}
