/*
 * Replaces the characters it covers with one bitmap: getSize reserves the bitmap's width and draw
 * paints it vertically centred in the line. The line height comes from the text, since getSize
 * leaves the font metrics alone. The private helpers convert and scale drawables into bitmaps
 * apart from draw and getSize.
 */
package com.oblatia.ecobase.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

public class TagImageBackgroundSpan  extends ReplacementSpan {
    private Context context;
    /**
     * May be null, in which case the span takes no width and draws nothing.
     */
    private Bitmap srcBitmap = null;

    public TagImageBackgroundSpan(Context context, Bitmap bitmap) {
        this.context = context;
        this.srcBitmap = bitmap;
    }

    /**  
     * 将Drawable转化为Bitmap  
     */   

    private Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();   // 取 drawable 的长宽
        int height = drawable.getIntrinsicHeight();
        // RGB_565 is used only for opaque drawables, since it has no alpha channel; the drawable
        // is drawn at its intrinsic size.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;   // 取 drawable 的颜色格式
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);      // 建立对应 bitmap
        Canvas canvas = new Canvas(bitmap);                                                          // 建立对应 bitmap 的画布
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);                                                                                    // 把 drawable 内容画到画布中
        return bitmap;
    }

    private float measureTextLength(Paint paint,CharSequence text,int start,int end) {
        float tagTextLength = paint.measureText(text, start, end);
        return tagTextLength;
    }

    private float getTagTextHeight(Paint paint) {
        Rect tagBounds = new Rect();
        String tagText = "标签";
        // Only the first character of the sample string is measured, which gives the height of one
        // glyph at the paint's current size.
        paint.getTextBounds(tagText, 0, 1, tagBounds);
        float tagTextHeight = tagBounds.height();

        return tagTextHeight;
    }

    private Bitmap scaleDrawableToBitmap(Drawable drawable, int w, int h) {
        Bitmap src = drawableToBitmap(drawable);
        // Scales without filtering, unlike scaleDrawable below, which filters.
        Bitmap mBackgroundBitmap = Bitmap.createScaledBitmap(src, w, h, false);
        return mBackgroundBitmap;
    }

    private Drawable scaleDrawable(Drawable drawable,int w, int h) {
        Bitmap drawableBitmap = drawableToBitmap(drawable);
        //  得到需要调整大小的图片
        Bitmap resBitmap= Bitmap.createScaledBitmap(drawableBitmap, w, h, true);
        Drawable newDrawable= new BitmapDrawable(resBitmap);
        return newDrawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // A recycled bitmap is skipped because drawing it would throw.
        if(srcBitmap != null && !srcBitmap.isRecycled()) {
            int extratop = 1; // 整体下移1px
            // The top is centred between 0 and bottom, then moved down 1 px: bottom 40 and a 20 px
            // bitmap give 11. The bitmap goes at the canvas's left edge, where SpannableUtil
            // places this span (index 0).
            int startTop = (int)((bottom-srcBitmap.getHeight())/2.0f) + extratop;
            canvas.drawBitmap(srcBitmap, 0, startTop, paint);
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if(srcBitmap != null) {
            return srcBitmap.getWidth();
        }
        return 0;
    }
}
