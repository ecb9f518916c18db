/*
 * Clips every child to a rounded rectangle covering the view, then outlines it with an optional
 * stroke. The setters store a value and invalidate. dispatchDraw reads all three values on each
 * pass and converts the dp radius to pixels, so nothing is cached between draws.
 */
package com.brivirix.roundcorners;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose children are clipped to a rounded rectangle of corner radius {@link #setRadius}
 * (in dp), with an optional stroke of {@link #setStrokeWidth} pixels around it.
 */
public class RoundFrameLayout extends FrameLayout {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private float strokeWidth;
    private int strokeColor;

    public RoundFrameLayout(Context context) {
        this(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke style makes drawRoundRect paint an outline, not a filled shape over the children.
        strokePaint.setStyle(Paint.Style.STROKE);
        setWillNotDraw(false);
    }

    public float getRadius() {
        return radius;
    }

    /** Corner radius in dp. */
    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    /** Stroke width in pixels; 0 draws no stroke. */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The radius is converted on each draw: 8 dp at density 3 gives 24 px.
        float radiusPx = radius * getResources().getDisplayMetrics().density;
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radiusPx, radiusPx, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
        // The stroke is painted after the restore, so the clip does not cut it.
        if (strokeWidth > 0) {
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setColor(strokeColor);
            // A stroke is centred on its path, so insetting by half its width keeps it inside the
            // view: width 4 insets by 2, and its outer edge lands on 0.
            float half = strokeWidth / 2;
            bounds.inset(half, half);
            canvas.drawRoundRect(bounds, radiusPx, radiusPx, strokePaint);
        }
    }
}
