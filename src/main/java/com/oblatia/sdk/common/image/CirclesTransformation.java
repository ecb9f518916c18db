/*
 * Crops a bitmap to its centred square and paints that square through a clamped bitmap shader as a
 * circle on a new ARGB_8888 bitmap, so everything outside the circle stays transparent. The input
 * and any separate square copy are recycled, and key gives Picasso the cache name for the result.
 */
package com.oblatia.sdk.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation of PicassoLoader's circle loads: the largest centred square of the
 * image, cut to a circle (transparent outside).
 */
public class CirclesTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // The offsets centre the square on the longer side: a 400x300 source gives size 300, x 50
        // and y 0.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = size / 2f;
        new Canvas(result).drawCircle(r, r, r, paint);
        // createBitmap can hand back the source itself when the square already covers the whole
        // image, so the square is recycled only when it is a separate bitmap.
        if (squared != source) {
            squared.recycle();
        }
        // Picasso expects a transformation that returns a new bitmap to recycle the one it was
        // given.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // The output depends only on the input bitmap, so one constant key serves every circle
        // load.
        return "circle";
    }
}
