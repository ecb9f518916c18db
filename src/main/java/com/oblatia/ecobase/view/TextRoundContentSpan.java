/*
 * An ImageSpan that, for ROUND_STYLE, draws its bitmap vertically centered on the surrounding
 * text. For every style it reports the drawable's width and leaves the line's font metrics at the
 * text's own values. Both draw and getSize fetch the drawable through a weak-reference cache.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class TextRoundContentSpan extends ImageSpan {

    //文本中的背景底色风格
    public static final int ROUND_STYLE = -12;
    private WeakReference<Drawable> drawableRef;
    private int style;

    public TextRoundContentSpan(@NonNull Context context, @NonNull Bitmap b, int style) {
        super(context, b);
        this.style = style;
    }

    /**
     * Calls getDrawable again only when no reference exists yet or the earlier drawable has been
     * collected.
     */
    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = drawableRef;
        Drawable d = null;

        if (wr != null) d = wr.get();

        if (d == null) {
            d = getDrawable();
            drawableRef = new WeakReference<>(d);
        }

        return d;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        if(style == ROUND_STYLE){
            Drawable b = getCachedDrawable();
            canvas.save();

            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            // Example: baseline 100, ascent -30 and descent 8 give a text midpoint of 89. With a
            // bounds bottom of 20, the drawable spans 79 to 99, centered on 89.
            int transY = (y + fontMetrics.descent + y + fontMetrics.ascent) / 2 - b.getBounds().bottom / 2;
            //绘制的时候，中间始终保持居中，所以底部的距离减掉bitmap高度的一半就是起始y了
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }else{
            super.draw(canvas,text,start,end,x,top,y,bottom,paint);
        }
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence charSequence, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        Drawable d = getCachedDrawable();
        Rect rect = d.getBounds();
        // Copying the paint's metrics keeps the line height set by the text, so a tall bitmap does
        // not enlarge the line. The returned width is the bounds' right edge.
        if (fm != null) {
            Paint.FontMetricsInt pfm = new Paint.FontMetricsInt();
            paint.getFontMetricsInt(pfm);
            fm.ascent = pfm.ascent;
            fm.descent = pfm.descent;
            fm.top = pfm.top;
            fm.bottom = pfm.bottom;
        }
        return rect.right;
    }
}
