/*
 * Draws an image in place of a text range. The image is a square whose side is the paint's line
 * spacing, and it is shifted 10 pixels to the right. The span reports the text's own font metrics,
 * so line height is unchanged. The drawable is cached through a weak reference and fetched again
 * once it has been collected.
 */
package com.oblatia.framework.ui.widgets.expression;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class CustomImageSpan extends ImageSpan {

    /**
     * A range that starts with either of these characters is drawn as plain text instead of the
     * image.
     */
    private static final char[] ellipsisChar = new char[]{'\u2026'};
    private static final char[] twoDotLeaderChar = new char[]{'\u2025'};

    public CustomImageSpan(Context context, Bitmap bitmap) {
        super(context.getApplicationContext() , bitmap);

    }

    public CustomImageSpan(Context context, int resourceId) {
        super(context.getApplicationContext() , resourceId);
    }

    public CustomImageSpan(Drawable drawable) {
        super(drawable);
    }
    /**
     * Bounds set from the first paint seen are reused for as long as the drawable stays reachable,
     * even if later paints have other sizes.
     */
    private WeakReference<Drawable> cachedDrawable;

    private Drawable getCachedDrawable(Paint pFontMetricsInt)
    {
        WeakReference<Drawable> wr = cachedDrawable;
        Drawable d = null;

        if (wr != null)
            d = wr.get();

        if (d == null)
        {
            d = getDrawable();
            // getFontMetricsInt(null) returns the line spacing. A 36-pixel spacing gives 36x36
            // bounds, whatever the bitmap's own size.
            d.setBounds(new Rect(0, 0, pFontMetricsInt.getFontMetricsInt(null), pFontMetricsInt.getFontMetricsInt(null)));
            cachedDrawable = new WeakReference<Drawable>(d);
        }

        return d;
    }
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        String ellipsisString = text.toString().substring(start, end);
        if (ellipsisChar[0] != ellipsisString.charAt(0) && twoDotLeaderChar[0] != ellipsisString.charAt(0)) {

            Drawable d = getCachedDrawable(paint);

            canvas.save();
            FontMetricsInt fm=new FontMetricsInt();
            paint.getFontMetricsInt(fm);

            // The image's top is placed at the ascent above baseline y. The extra 10 matches the
            // gap that getSize reserves.
            canvas.translate(x+10, y + fm.ascent);
            d.draw(canvas);

            canvas.restore();
        } else {
            canvas.save(); /** 执行时会保存Canvas的状态，方法执行完后要调用另一个方法restore()，将Canvas恢复至以前的状态 **/
            canvas.drawText(ellipsisString, x, y, paint);
            canvas.restore();
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       FontMetricsInt fm) {
        Drawable d = getCachedDrawable(paint);
        Rect rect = d.getBounds();

        if (fm != null) {
            FontMetricsInt fmPaint = new FontMetricsInt();
            paint.getFontMetricsInt(fmPaint);

            // Copying the paint's metrics makes the text, not the image, decide the line height.
            fm.ascent = fmPaint.ascent;
            fm.descent = fmPaint.descent;
            fm.top = fmPaint.top;
            fm.bottom = fmPaint.bottom;
        }

        // For example, 36-pixel bounds report a width of 46.
        return rect.right+10;
    }
}
