/*
 * Clips the image content to a rounded rectangle filling the view; the corner radius is given in
 * dp and converted to pixels on each draw.
 */
package com.brivirix.roundcorners;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView drawn inside a rounded rectangle of corner radius {@link #setRadius} (in dp). */
public class RoundImageView extends ImageView {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float radius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Corner radius in dp. */
    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    /**
     * Only onDraw is wrapped, so the background, which View.draw paints before onDraw, stays
     * unclipped; a radius of 0 leaves a plain rectangle.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // With radius 10 dp and density 2, the corners are 20 px.
        float radiusPx = radius * getResources().getDisplayMetrics().density;
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radiusPx, radiusPx, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
