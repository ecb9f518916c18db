package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

/**
 * Draws a short tag text ("热", "精", "楼" ...) in white on a rounded badge of the given colour in
 * place of the one character it covers. getBadgeWidth() is the badge width, getRightMargin() the gap after it,
 * setRightMargin(dp) sets that gap.
 */
public class IconTextSpan extends ReplacementSpan {

    private final Context context;
    private final String text;
    private final int backgroundColor;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float padding;
    private float radius;
    private float rightMargin;
    private float badgeWidth;
    private float badgeHeight;

    public IconTextSpan(Context context, int colorRes, String text) {
        this.context = context;
        this.text = text == null ? "" : text;
        this.backgroundColor = context.getResources().getColor(colorRes);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(dp2px(10));
        textPaint.setTextAlign(Paint.Align.CENTER);
        padding = dp2px(3);
        radius = dp2px(2);
        rightMargin = dp2px(3);
        measure();
    }

    /** A width or height set by the caller (dp), else 0: the badge then fits its text. */
    private int fixedWidthDp;
    private int fixedHeightDp;

    private void measure() {
        badgeWidth = fixedWidthDp > 0 ? dp2px(fixedWidthDp) : textPaint.measureText(this.text) + 2 * padding;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        badgeHeight = fixedHeightDp > 0 ? dp2px(fixedHeightDp) : fm.descent - fm.ascent + dp2px(2);
    }

    /** Sets the text size: in pixels when inPx, else in sp. */
    public void setTextSize(int size, boolean inPx) {
        textPaint.setTextSize(inPx ? size : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                context.getResources().getDisplayMetrics()));
        measure();
    }

    public void setTextColor(int colorRes) {
        textPaint.setColor(context.getResources().getColor(colorRes));
    }

    /** The room left and right of the text, in dp. */
    public void setPadding(int dp) {
        padding = dp2px(dp);
        measure();
    }

    /** The corner radius of the badge, in dp. */
    public void setRadius(int dp) {
        radius = dp2px(dp);
    }

    public void setWidth(int dp) {
        fixedWidthDp = dp;
        measure();
    }

    public void setHeight(int dp) {
        fixedHeightDp = dp;
        measure();
    }

    public void setBgWidth(int dp) {
        setWidth(dp);
    }

    public void setBgHeight(int dp) {
        setHeight(dp);
    }

    /** Sets the tag's text size, in dp; the badge grows or shrinks with it. */
    public void setTextSize(int dp) {
        textPaint.setTextSize(dp2px(dp));
        measure();
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Width of the badge itself. */
    public float getBadgeWidth() {
        return badgeWidth;
    }

    /** Gap after the badge. */
    public float getRightMargin() {
        return rightMargin;
    }

    /** Sets the gap after the badge, in dp. */
    public void setRightMargin(int dp) {
        rightMargin = dp2px(dp);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) (badgeWidth + rightMargin);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint.FontMetrics lineFm = paint.getFontMetrics();
        float centerY = y + (lineFm.ascent + lineFm.descent) / 2;
        RectF rect = new RectF(x, centerY - badgeHeight / 2, x + badgeWidth, centerY + badgeHeight / 2);
        Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, radius, radius, bgPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = centerY - (fm.ascent + fm.descent) / 2;
        canvas.drawText(this.text, rect.centerX(), baseline, textPaint);
    }
}
