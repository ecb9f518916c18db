/*
 * Blurs a bitmap with a separable box blur. blur reads every pixel into an array, runs boxBlur
 * along the rows into a second array, then along the columns back into the first, and copies the
 * result into a new ARGB_8888 bitmap.
 */
package com.velmefen.seeyou.ui.activity.community.hottopic.utils;

import android.graphics.Bitmap;

/** Blurs a picture for a header's background: a box blur of the given radius, run across and then down. */
public class FastBlurUtil {

    public static Bitmap blur(Bitmap source, int radius) {
        // A null bitmap or a radius below 1 comes back as the same object, with no copy made.
        if (source == null || radius < 1) {
            return source;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // The two arrays swap roles between the passes, so the column pass writes its result into
        // pixels, which setPixels then copies.
        int[] pass = new int[pixels.length];
        boxBlur(pixels, pass, width, height, radius, true);
        boxBlur(pass, pixels, width, height, radius, false);
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /** Each pixel becomes the mean of the pixels within radius along a row (or a column). */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at both ends of the line, so edge pixels average fewer
                // neighbours: with radius 2 and length 10, i = 0 averages k = 0..2 (n = 3), while
                // i = 5 averages k = 3..7 (n = 5).
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = horizontal ? in[line * width + k] : in[k * width + line];
                    // The unsigned shift reads alpha as 0..255 even when the packed int is
                    // negative.
                    a += p >>> 24;
                    r += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    n++;
                }
                int index = horizontal ? line * width + i : i * width + line;
                // Integer division truncates each mean before the four channels are packed back as
                // ARGB.
                out[index] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
