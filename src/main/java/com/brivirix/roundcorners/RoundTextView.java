/*
 * Draws the text view as a pill, with corners of half the current height recomputed on each draw.
 */
package com.brivirix.roundcorners;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView whose background and text are drawn inside a pill (half-height corners). */
public class RoundTextView extends TextView {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Wrapping draw rather than onDraw clips the background as well as the text.
     */
    @Override
    public void draw(Canvas canvas) {
        // A 40 px tall view gets 20 px corners, so its ends are half-circles.
        float radius = getHeight() / 2f;
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
