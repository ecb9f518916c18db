/*
 * Draws a crop frame over the picture: a centred rectangle whose height is ratio times its width,
 * at most 90% of the view's width and 90% of its height, with a white stroke around it and
 * everything outside it dimmed. getClipRect works the rectangle out again from the current size on
 * every call, so what onDraw shows and what callers read from getClipRect or getClipSize always
 * match.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The crop frame over a {@link ClipImageView}: a centred rectangle of the given width/height ratio
 * (ratio = height / width), the outside dimmed.
 */
public class ClipView extends View {
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF clipRect = new RectF();
    /**
     * Height divided by width of the frame; 1 gives a square.
     */
    private double ratio = 1;

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(Color.argb(150, 0, 0, 0));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setRatio(double ratio) {
        // Zero or negative ratios fall back to 1, so the clipW = clipH / ratio step in getClipRect
        // never divides by zero.
        this.ratio = ratio > 0 ? ratio : 1;
        requestLayout();
        invalidate();
    }

    /** The frame, in this view's coordinates (the same as the image view's under it). */
    public RectF getClipRect() {
        int w = getWidth();
        int h = getHeight();
        // Starts at 90% of the width and shrinks to fit the height. For w 1000, h 800 and ratio 1:
        // clipW 900, clipH 900 is over 720, so clipH becomes 720, clipW 720, giving the frame
        // (140, 40, 860, 760).
        float clipW = w * 0.9f;
        float clipH = (float) (clipW * ratio);
        if (clipH > h * 0.9f) {
            clipH = h * 0.9f;
            clipW = (float) (clipH / ratio);
        }
        clipRect.set((w - clipW) / 2, (h - clipH) / 2, (w + clipW) / 2, (h + clipH) / 2);
        // A copy is handed out, so a caller that changes it does not touch the field reused on the
        // next call.
        return new RectF(clipRect);
    }

    public int[] getClipSize() {
        RectF rect = getClipRect();
        // Both sides are cut down to whole pixels.
        return new int[]{(int) rect.width(), (int) rect.height()};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF rect = getClipRect();
        Path outside = new Path();
        // With EVEN_ODD, the area inside both rectangles is covered twice and left unfilled, so
        // only the part outside the frame is dimmed.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(rect, Path.Direction.CW);
        canvas.drawPath(outside, dimPaint);
        canvas.drawRect(rect, framePaint);
    }
}
