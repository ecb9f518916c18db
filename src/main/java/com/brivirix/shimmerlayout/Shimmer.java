package com.brivirix.shimmerlayout;

import android.animation.ValueAnimator;

/**
 * How a {@link ShimmerDrawable} sweeps: a band of full alpha over the content's lower alpha, moving
 * across it. ShimmerDrawable reads the fields below.
 */
public class Shimmer {
    private static final int BASE_ALPHA = 0x4C;
    private static final float DROPOFF = 0.5f;

    /** Gradient stops: the band is centred and DROPOFF wide. */
    public final float[] positions = {(1 - DROPOFF) / 2, 0.4995f, 0.5005f, (1 + DROPOFF) / 2};
    /** Gradient colours: base, highlight, highlight, base (alpha only, white). */
    public final int[] colors = {BASE_ALPHA << 24 | 0xFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, BASE_ALPHA << 24 | 0xFFFFFF};
    /** Direction: 0 left to right, 1 top to bottom, 2 right to left, 3 bottom to top. */
    public int direction = 0;
    /** Shape: 0 linear, 1 radial. */
    public int shape = 0;
    /** Tilt of the band in degrees. */
    public float tilt = 20f;
    /** The shimmer is drawn over the children only, so the drawable is translucent. */
    public boolean clipToChildren = true;
    /** Starts by itself once attached. */
    public boolean autoStart = true;
    /** Alpha highlight: the gradient masks the content (DST_IN) instead of colouring it. */
    public boolean alphaShimmer = true;
    /** Repeat count of one sweep. */
    public int repeatCount = ValueAnimator.INFINITE;
    /** Repeat mode of the sweep. */
    public int repeatMode = ValueAnimator.RESTART;
    /** One sweep in ms. */
    public long animationDuration = 1000L;
    /** Pause between sweeps in ms. */
    public long repeatDelay = 0L;
    /** Delay before the first sweep in ms. */
    public long startDelay = 0L;

    /** The gradient's width for a view of this width. */
    public int width(int width) {
        return width;
    }

    /** The gradient's height for a view of this height. */
    public int height(int height) {
        return height;
    }
}
