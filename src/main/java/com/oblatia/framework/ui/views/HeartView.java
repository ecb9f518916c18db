/*
 * onSizeChanged builds a heart outline inside the view, and onDraw uses PathMeasure to stroke only
 * the leading fraction of its length. drawingPath sets that fraction; start draws the whole heart
 * and runs an endless scale animation; reset stops the animation, puts the scale back and clears
 * the outline. The beat animator is created on the first start and reused after that.
 */
package com.oblatia.framework.ui.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

/**
 * The heart of a pull-to-refresh header: its outline is drawn in proportion to the pull
 * (drawingPath, 0 to 1), and while refreshing it beats (start) until reset.
 */
public class HeartView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heart = new Path();
    private final Path drawn = new Path();
    /**
     * Measures the heart path set in onSizeChanged, so onDraw can cut a piece of it by length.
     */
    private final PathMeasure measure = new PathMeasure();
    /**
     * Always between 0 and 1, because drawingPath clamps it.
     */
    private float fraction;
    private ValueAnimator beat;

    public HeartView(Context context) {
        this(context, null);
    }

    public HeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0xFF, 0x4D, 0x88));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The natural size is 32dp; resolveSize lets an exact spec replace it and an AT_MOST spec
        // cap it.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path is drawn inside the stroke width on every side, so the stroke is not cut off at
        // the view's edges.
        float inset = paint.getStrokeWidth();
        float width = w - 2 * inset;
        float height = h - 2 * inset;
        heart.reset();
        // The path starts at the bottom point, goes up the left lobe to the notch at a quarter of
        // the height, then down the right lobe back to the start.
        heart.moveTo(inset + width / 2, inset + height);
        heart.cubicTo(inset - width * 0.2f, inset + height * 0.45f, inset + width * 0.2f, inset - height * 0.15f,
                inset + width / 2, inset + height * 0.25f);
        heart.cubicTo(inset + width * 0.8f, inset - height * 0.15f, inset + width * 1.2f, inset + height * 0.45f,
                inset + width / 2, inset + height);
        // Not force-closed, because the second curve already ends at the starting point.
        measure.setPath(heart, false);
    }

    /** Draws the part of the outline the pull has reached; 1 or more draws the whole heart. */
    public void drawingPath(float fraction) {
        // For example, 1.3 becomes 1 and -0.2 becomes 0.
        this.fraction = Math.max(0f, Math.min(1f, fraction));
        invalidate();
    }

    /** Beats the whole heart until reset. */
    public void start() {
        drawingPath(1);
        if (beat == null) {
            // Each beat takes 600 ms, shrinking to 80% and growing back, and repeats until cancel
            // is called.
            beat = ValueAnimator.ofFloat(1f, 0.8f, 1f);
            beat.setDuration(600);
            beat.setRepeatCount(ValueAnimator.INFINITE);
            beat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float scale = (Float) animation.getAnimatedValue();
                    setScaleX(scale);
                    setScaleY(scale);
                }
            });
        }
        // Calling start again while it is already beating does not restart the beat from the
        // beginning.
        if (!beat.isRunning()) {
            beat.start();
        }
    }

    /** Stops beating and clears the outline. */
    public void reset() {
        if (beat != null) {
            beat.cancel();
        }
        // cancel leaves the last animated scale in place, so the scale is reset to full size here.
        setScaleX(1f);
        setScaleY(1f);
        drawingPath(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawn.reset();
        // For a path 200 px long and a fraction of 0.25, the first 50 px from the bottom point are
        // drawn; a fraction of 0 draws nothing.
        measure.getSegment(0, measure.getLength() * fraction, drawn, true);
        canvas.drawPath(drawn, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endless animator so it does not keep changing a view that is off screen.
        if (beat != null) {
            beat.cancel();
        }
    }
}
