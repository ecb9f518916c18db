/*
 * Clips the whole shimmer placeholder, children and sweep alike, to corners of 8 dp.
 */
package com.brivirix.shimmerlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/** A feeds item placeholder: a {@link ShimmerLoadingView} with rounded corners. */
public class ShimmerWithRadiusItemView extends ShimmerLoadingView {
    private static final float RADIUS_DP = 8f;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public ShimmerWithRadiusItemView(Context context) {
        this(context, null);
    }

    public ShimmerWithRadiusItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Wrapping draw puts the clip around the parent's dispatchDraw, so its layer, the children and
     * any background are all cut to the rounded shape.
     */
    @Override
    public void draw(Canvas canvas) {
        // At density 2, the corners are 16 px.
        float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
