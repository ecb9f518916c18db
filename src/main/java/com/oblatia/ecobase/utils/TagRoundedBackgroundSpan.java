/*
 * Draws the covered characters as a label in a rounded rectangle, with its own text size and
 * colours. getSize reserves the text width measured with the line's paint, plus start and end
 * padding. draw measures the same width, paints the rectangle, then resets the paint and draws the
 * text centred inside. Paddings are given in dp and stored in pixels, so the setters need the
 * context.
 */
package com.oblatia.ecobase.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

public class TagRoundedBackgroundSpan   extends ReplacementSpan{

    private Context context;
    /**
     * Passed straight to drawRoundRect, so it is in pixels.
     */
    private int cornerRadius = 10;      // 圆角大小
    /**
     * A colour resource id; -1 draws a transparent background.
     */
    private int backgroundColorRes = -1;
    /**
     * A colour resource id; -1 draws black text.
     */
    private int textColorRes = -1;
    /**
     * A raw pixel size given to the paint and not scaled for density; setTextSize replaces it.
     */
    private int textSize = 14;
    private int paddingStart = 0;
    private int paddingEnd = 0;

    public TagRoundedBackgroundSpan(Context context, int cornerRadius, int backgroundColorRes, int textColorRes) {
        this.context = context;
        this.cornerRadius = cornerRadius;
        this.backgroundColorRes = backgroundColorRes;
        this.textColorRes = textColorRes;
    }

    private float measureTextWidth(Paint paint, CharSequence text, int start, int end) {
        float width = paint.measureText(text, start, end);
        return width;
    }

    private float getTextHeight(Paint paint) {
        String tagText = "中";

        Rect tagBounds = new Rect();
        // Takes the bounds height of a single reference glyph at the paint's current size, which
        // stands for the line's text height.
        paint.getTextBounds(tagText, 0, tagText.length(), tagBounds);
        float tagTextHeight = tagBounds.height();

        return tagTextHeight;
    }


    public void setPadding(int padding){
        setPaddingStart(padding);
        setPaddingEnd(padding);
    }

    public void setPaddingStart(int padding){
        // Converted from dp and truncated to whole pixels: 1 dp at density 2.75 gives 2 px.
        paddingStart = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, context.getResources().getDisplayMetrics());
    }

    public void setPaddingEnd(int padding){
        paddingEnd = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, context.getResources().getDisplayMetrics());
    }

    @Override
    public void draw(Canvas canvas,
                     CharSequence text,
                     int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {

        // Measured before the text size changes, so this is the height of the line's own text, and
        // the rectangle width matches getSize apart from rounding.
        float tagTextHeight = getTextHeight(paint);
        // 绘制圆角矩形
        float width = measureTextWidth(paint,text, start, end) + paddingStart + paddingEnd;
        paint.setTextSize(textSize);
        float textHeight = getTextHeight(paint);
        int topHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());

        // The rectangle is the line's text height plus 1dp above and below, centred between top and bottom.
        // Top 0, bottom 60, height 30 and 1dp = 3px give 12 to 48.
        RectF rect = new RectF(x, top + (bottom - top - tagTextHeight)/2 - topHeight, x + width, bottom - (bottom - top - tagTextHeight)/2 + topHeight);
        paint.setColor(backgroundColorRes == -1 ? Color.TRANSPARENT : context.getResources().getColor(backgroundColorRes));
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);


        // 绘制文字
        paint.reset();
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setColor(textColorRes == -1 ? Color.BLACK : context.getResources().getColor(textColorRes));

        // The baseline sits half the spare height above bottom, less 1 dp: top 0, bottom 60, a 20
        // px glyph and 1 dp = 3 px give 37.
        float textBeginY = bottom - (bottom - top - textHeight)/2 - topHeight;

        // Centres the smaller tag text within the padded width that was measured with the line's
        // paint.
        float textBeginX = (width - measureTextWidth(paint,text, start, end))/2 + x;

        canvas.drawText(text, start, end, textBeginX, textBeginY, paint);    // 绘文字
    }

    public void setTextSize(int textSize){
        this.textSize = textSize;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Uses the line's paint rather than textSize, so the reserved width follows the size of
        // the surrounding text.
        return Math.round(paint.measureText(text, start, end)) + paddingStart + paddingEnd;
    }
}
