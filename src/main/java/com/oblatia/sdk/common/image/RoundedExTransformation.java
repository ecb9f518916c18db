/*
 * Paints a bitmap through a clamped shader into a same-size rounded-rectangle path with its own
 * radius at each corner, on a new ARGB_8888 bitmap, which leaves the cut-off corners transparent.
 * The source is recycled, and the key carries the radii so that loads with different corners are
 * cached apart.
 */
package com.oblatia.sdk.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

import java.util.Arrays;

/**
 * Picasso transformation of PicassoLoader's rounded loads whose four corners differ: the radii in
 * pixels, in the order top-left, top-right, bottom-right, bottom-left.
 */
public class RoundedExTransformation implements Transformation {
    /**
     * The array is held as given, not copied, and transform reads its first four entries, so it
     * needs at least four.
     */
    private final int[] radii;

    public RoundedExTransformation(int[] radii) {
        this.radii = radii;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float[] corners = new float[8];
        // addRoundRect takes an x and y radius for each corner, so each radius fills both: {8, 0,
        // 0, 8} becomes {8, 8, 0, 0, 0, 0, 8, 8}.
        for (int i = 0; i < 4; i++) {
            corners[2 * i] = radii[i];
            corners[2 * i + 1] = radii[i];
        }
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), corners, Path.Direction.CW);
        new Canvas(result).drawPath(path, paint);
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // The key includes the radii, for example "rounded[8, 0, 0, 8]".
        return "rounded" + Arrays.toString(radii);
    }
}
