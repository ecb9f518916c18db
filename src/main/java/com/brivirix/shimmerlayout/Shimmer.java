package com.brivirix.shimmerlayout;

import android.animation.ValueAnimator;

/**
 * How a {@link ShimmerDrawable} sweeps: a band of full alpha over the content's lower alpha, moving
 * across it. ShimmerDrawable reads the fields under the names below.
 */
public class Shimmer {
    private static final int BASE_ALPHA = 0x4C;
    private static final float DROPOFF = 0.5f;

    /** Gradient stops: the band is centred and DROPOFF wide. */
    public final float[] a = {(1 - DROPOFF) / 2, 0.4995f, 0.5005f, (1 + DROPOFF) / 2};
    /** Gradient colours: base, highlight, highlight, base (alpha only, white). */
    public final int[] b = {BASE_ALPHA << 24 | 0xFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, BASE_ALPHA << 24 | 0xFFFFFF};
    /** Direction: 0 left to right, 1 top to bottom, 2 right to left, 3 bottom to top. */
    public int d = 0;
    /** Shape: 0 linear, 1 radial. */
    public int g = 0;
    /** Tilt of the band in degrees. */
    public float n = 20f;
    /** The shimmer is drawn over the children only, so the drawable is translucent. */
    public boolean o = true;
    /** Starts by itself once attached. */
    public boolean p = true;
    /** Alpha highlight: the gradient masks the content (DST_IN) instead of colouring it. */
    public boolean q = true;
    /** Repeat count of one sweep. */
    public int r = ValueAnimator.INFINITE;
    /** Repeat mode of the sweep. */
    public int s = ValueAnimator.RESTART;
    /** One sweep in ms. */
    public long t = 1000L;
    /** Pause between sweeps in ms. */
    public long u = 0L;
    /** Delay before the first sweep in ms. */
    public long v = 0L;

    /** The gradient's width for a view of this width. */
    public int e(int width) {
        return width;
    }

    /** The gradient's height for a view of this height. */
    public int a(int height) {
        return height;
    }
}
