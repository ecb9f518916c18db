/*
 * Draws a drawable inside text, centred on the middle between the text's ascent and descent.
 * getSize stretches the line's font metrics to fit the drawable, and draw moves the canvas so the
 * drawable's middle meets the text's middle.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** An image in a line of text, centred on the text's height rather than set on its baseline. */
public class CenterImageSpan extends ImageSpan {

    public CenterImageSpan(Context context, int resId) {
        super(context, resId);
    }

    /**
     * Example: ascent -20 and descent 5 give a centre of -8; a 30 px drawable (half 15) widens the
     * metrics to ascent -23 and descent 7. The width returned is the drawable's right bound.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        if (fm != null) {
            Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
            int textHeight = textFm.descent - textFm.ascent;
            int half = drawable.getBounds().height() / 2;
            int center = textFm.ascent + textHeight / 2;
            fm.ascent = fm.top = Math.min(textFm.ascent, center - half);
            fm.descent = fm.bottom = Math.max(textFm.descent, center + half);
        }
        return drawable.getBounds().right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Example with the same metrics: y + (-15/2) - 15 = y - 22, which puts the drawable's
        // middle 7 px above the baseline.
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().height() / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
