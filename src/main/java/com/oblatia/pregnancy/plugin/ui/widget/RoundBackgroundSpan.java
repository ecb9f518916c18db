/*
 * getSize reserves the text's width plus padding on both sides. draw then paints the rounded box
 * across that width, from the font's ascent to its descent around the baseline, and draws the text
 * inset by the padding.
 */
package com.oblatia.pregnancy.plugin.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.oblatia.sdk.core.DeviceUtils;

/**
 * Draws its text as a tag: a rounded rectangle in the background colour with the text in the
 * text colour on it, padded 4dp on each side.
 */
public class RoundBackgroundSpan extends ReplacementSpan {
    private final int bgColor;
    private final int textColor;
    private final int padding;
    private final int radius;

    public RoundBackgroundSpan(Context context, int bgColor, int textColor) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.padding = DeviceUtils.dpToPx(context, 4);
        this.radius = DeviceUtils.dpToPx(context, 3);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // For example, 30.4 px of text with 8 px of padding (4dp at a density of 2) reserves 30 +
        // 16 = 46 px. fm is left untouched, so the line keeps the paint's own height.
        return Math.round(paint.measureText(text, start, end)) + 2 * padding;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        float width = paint.measureText(text, start, end) + 2 * padding;
        Paint.FontMetrics fm = paint.getFontMetrics();
        RectF rect = new RectF(x, y + fm.ascent, x + width, y + fm.descent);
        paint.setColor(bgColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + padding, y, paint);
        // The paint is shared with the rest of the line, so its original colour is put back.
        paint.setColor(color);
    }
}
