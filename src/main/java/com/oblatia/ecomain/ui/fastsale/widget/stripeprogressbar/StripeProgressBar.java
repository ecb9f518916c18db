/*
 * Draws in one pass in onDraw: the full rounded track, then the same rectangle narrowed to the
 * filled width, then stripes clipped to that fill. setProgress is the only way to change the fill,
 * and it requests the redraw.
 */
package com.oblatia.ecomain.ui.fastsale.widget.stripeprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The "already grabbed" bar of a seckill goods: a rounded track filled to the given percentage
 * (0-100) with slanted light stripes over the fill.
 */
public class StripeProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint stripePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;

    public StripeProgressBar(Context context) {
        this(context, null);
    }

    public StripeProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StripeProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(Color.parseColor("#FFE5E5"));
        fillPaint.setColor(Color.parseColor("#FF4D4D"));
        stripePaint.setColor(Color.parseColor("#33FFFFFF"));
    }

    public void setProgress(int value) {
        // Out-of-range input is clamped, so 150 draws as 100 and -5 as 0.
        progress = Math.max(0, Math.min(100, value));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        float radius = height / 2f;
        rect.set(0, 0, getWidth(), height);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // A 200px wide bar at progress 30 fills 200 * 30 / 100 = 60px.
        float fillWidth = getWidth() * progress / 100f;
        // Only the right edge moves, so the fill keeps the track's height and corner radius.
        rect.right = fillWidth;
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
        canvas.save();
        // The clip stops stripes from spilling onto the empty track; save and restore keep it from
        // affecting later drawing.
        canvas.clipRect(0, 0, fillWidth, height);
        stripePaint.setStrokeWidth(height / 2f);
        // Each stripe rises one height to the right from x, and starting at -height covers the
        // left edge. At height 20 the stripes start at -20, 10, 40 and so on until past the fill's
        // end.
        for (float x = -height; x < fillWidth + height; x += height * 1.5f) {
            canvas.drawLine(x, height, x + height, 0, stripePaint);
        }
        canvas.restore();
    }
}
