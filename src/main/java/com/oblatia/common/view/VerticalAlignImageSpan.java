/*
 * Image span that keeps the line's text metrics: getSize copies the paint's font metrics, so the
 * image never changes the line height, and reserves the drawable's bounds width plus padding. draw
 * centres the drawable vertically in the line's top-to-bottom span, capped at lineHeight when that
 * is positive. It shifts the image right by padding, unless paddingAfter leaves the gap after it.
 */
package com.oblatia.common.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span centred on a line of lineHeight px, with padding px of space before the image
 * (after it when paddingAfter is set).
 */
class VerticalAlignImageSpan extends ImageSpan {
    private final int lineHeight;
    private final int padding;
    private final boolean paddingAfter;

    VerticalAlignImageSpan(Drawable drawable, int verticalAlignment, int lineHeight, int padding, boolean paddingAfter) {
        super(drawable, verticalAlignment);
        this.lineHeight = lineHeight;
        this.padding = padding;
        this.paddingAfter = paddingAfter;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        return getDrawable().getBounds().width() + padding;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        // With top 0, bottom 60, lineHeight 40 and a 20 px drawable, height is 40 and transY is
        // 10, so the image centres in the upper 40 px, not the whole 60.
        int height = lineHeight > 0 ? Math.min(lineHeight, bottom - top) : bottom - top;
        float transY = top + (height - drawable.getBounds().height()) / 2f;
        canvas.save();
        canvas.translate(paddingAfter ? x : x + padding, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
