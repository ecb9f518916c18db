/*
 * Draws an ImageSpan's drawable centered vertically on the text between ascent and descent,
 * instead of on the baseline, by computing its own vertical offset in draw.
 */
package com.quavolix.crsdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 解决图片和文字垂直居中对齐problem
 *
 */

public class TopAlignImageSpan extends ImageSpan {

    public TopAlignImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The offset is the midpoint of ascent and descent minus half the drawable's height. With
        // y 100, ascent -30, descent 10 and bounds bottom 40, transY is (110 + 70) / 2 - 20 = 70,
        // so the image spans 70 to 110, matching the text.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
        // save and restore keep the translate from leaking into later drawing on the shared
        // canvas.
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
