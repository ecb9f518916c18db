/*
 * Static helpers that build a bitmap from one or two existing ones: centring one image over
 * another, stretching an overlay across a copy of a background, joining two images side by side or
 * stacked after scaling one to a shared edge, and resizing to exact dimensions. The four combining
 * methods each draw through a Canvas onto a newly created bitmap and return it, so the inputs'
 * pixels are not drawn on. Null inputs return null, and the three merge methods also return null
 * for recycled inputs.
 */
package com.qiyukf.nimlib.util.file;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

public class BitmapUtil {

    /**
     * 合成图片，background做背景，foreground居中贴在上面
     */
    public static Bitmap combineBitmap(Bitmap background, Bitmap foreground) {
        // A null input returns null rather than a partly composed image; unlike the merge methods,
        // recycled bitmaps are not checked here.
        if (background == null || foreground == null) {
            return null;
        }
        int bgWidth = background.getWidth();
        int bgHeight = background.getHeight();
        int fgWidth = foreground.getWidth();
        int fgHeight = foreground.getHeight();
        // The output takes the background's size and uses ARGB_4444, which stores 4 bits per
        // channel and so uses half the memory of ARGB_8888.
        Bitmap newmap = Bitmap.createBitmap(bgWidth, bgHeight, Config.ARGB_4444);
        Canvas canvas = new Canvas(newmap);
        canvas.drawBitmap(background, 0, 0, null);
        // Integer division centres the foreground; a 100x100 background and a 30x30 foreground
        // give an offset of (35, 35). A foreground larger than the background gets negative
        // offsets, so it stays centred and is clipped at the edges.
        canvas.drawBitmap(foreground, (bgWidth - fgWidth) / 2, (bgHeight - fgHeight) / 2, null);
        canvas.save();
        canvas.restore();
        return newmap;
    }

    /**
     * Draws the whole foreground stretched over the whole background, so the foreground's aspect
     * ratio is lost when its size differs from the background's.
     */
    public static Bitmap mergeBitmap(Bitmap background, Bitmap foreground) {
        if (background == null || background.isRecycled()
                || foreground == null || foreground.isRecycled()) {
            return null;
        }
        // The copy must be mutable because a Canvas can only draw into a mutable bitmap.
        Bitmap newmap = background.copy(Config.ARGB_8888, true);
        Canvas cv = new Canvas(newmap);
        Rect dst = new Rect(0, 0, background.getWidth(), background.getHeight());
        cv.drawBitmap(foreground, new Rect(0, 0, foreground.getWidth(), foreground.getHeight()),
                dst, null);
        return newmap;
    }

    /**
     * 拼接bitmap_left和bitmap_right
     */
    public static Bitmap mergeBitmap_LR(Bitmap bitmap_left, Bitmap bitmap_right, boolean islongest) {
        if (bitmap_left == null || bitmap_left.isRecycled() || bitmap_right == null || bitmap_right.isRecycled()) {
            return null;
        }
        int w, h;
        if (islongest) { // 高度以长边为准
            h = bitmap_left.getHeight() > bitmap_right.getHeight() ? bitmap_left.getHeight() : bitmap_right.getHeight();
        } else { // 高度以短边为准
            h = bitmap_left.getHeight() < bitmap_right.getHeight() ? bitmap_left.getHeight() : bitmap_right.getHeight();
        }
        // Because h is the larger or smaller of the two heights, it always equals at least one of
        // them, so at most one bitmap needs rescaling. Example: left 100x200, right 300x100 and
        // islongest true give h = 200; the right image's ratio is 3.0, so it is scaled to 600x200
        // and w becomes 700.
        if (bitmap_left.getHeight() != h) { // 按比例缩放
            float ratio = bitmap_left.getWidth() * 1.0F / bitmap_left.getHeight();
            // The cast truncates, so the width can fall just under the exact ratio; filtering is
            // off, so scaling is nearest-neighbour.
            int width = (int) (ratio * h);
            bitmap_left = Bitmap.createScaledBitmap(bitmap_left, width, h, false); // 等比例缩放
        } else if (bitmap_right.getHeight() != h) {
            float ratio = bitmap_right.getWidth() * 1.0F / bitmap_right.getHeight();
            int width = (int) (ratio * h);
            bitmap_right = Bitmap.createScaledBitmap(bitmap_right, width, h, false); // 等比例缩放
        }
        w = bitmap_left.getWidth() + bitmap_right.getWidth();
        Bitmap newmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);
        Canvas cv = new Canvas(newmap);
        Rect dst_left = new Rect(0, 0, bitmap_left.getWidth(), bitmap_left.getHeight());
        Rect src_right = new Rect(0, 0, bitmap_right.getWidth(), bitmap_right.getHeight());
        // The right image starts where the left image's width ends. The left image is drawn 1:1,
        // so its own bounds serve as both source and destination.
        Rect dst_right = new Rect(bitmap_left.getWidth(), 0, w, h);
        cv.drawBitmap(bitmap_left, dst_left, dst_left, null);
        cv.drawBitmap(bitmap_right, src_right, dst_right, null);
        return newmap;
    }

    /**
     * 拼接bitmap_top和bitmap_bottom
     */
    public static Bitmap mergeBitmap_TB(Bitmap bitmap_top, Bitmap bitmap_bottom, boolean islongest) {
        if (bitmap_top == null || bitmap_top.isRecycled() || bitmap_bottom == null || bitmap_bottom.isRecycled()) {
            return null;
        }
        int w, h;
        if (islongest) { // 宽度以长边为准
            w = bitmap_top.getWidth() > bitmap_bottom.getWidth() ? bitmap_top.getWidth() : bitmap_bottom.getWidth();
        } else { // 宽度以短边为准
            w = bitmap_top.getWidth() < bitmap_bottom.getWidth() ? bitmap_top.getWidth() : bitmap_bottom.getWidth();
        }
        // This mirrors the side-by-side case with width and height swapped: w always matches one
        // of the widths, so only the other image is rescaled, keeping its aspect ratio. Example:
        // top 200x100, bottom 100x100 and islongest false give w = 100; the top image's ratio is
        // 0.5, so it becomes 100x50 and h = 150.
        if (bitmap_top.getWidth() != w) { // 按比例缩放
            float ratio = bitmap_top.getHeight() * 1.0F / bitmap_top.getWidth();
            int height = (int) (ratio * w);
            bitmap_top = Bitmap.createScaledBitmap(bitmap_top, w, height, false); // 等比例缩放
        } else if (bitmap_bottom.getWidth() != w) {
            float ratio = bitmap_bottom.getHeight() * 1.0F / bitmap_bottom.getWidth();
            int height = (int) (ratio * w);
            bitmap_bottom = Bitmap.createScaledBitmap(bitmap_bottom, w, height, false); // 等比例缩放
        }
        h = bitmap_top.getHeight() + bitmap_bottom.getHeight();
        Bitmap newmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);
        Canvas cv = new Canvas(newmap);
        Rect dst_left = new Rect(0, 0, bitmap_top.getWidth(), bitmap_top.getHeight());
        Rect src_right = new Rect(0, 0, bitmap_bottom.getWidth(), bitmap_bottom.getHeight());
        // The bottom image starts at the top image's height and spans the full width.
        Rect dst_right = new Rect(0, bitmap_top.getHeight(), w, h);
        cv.drawBitmap(bitmap_top, dst_left, dst_left, null);
        cv.drawBitmap(bitmap_bottom, src_right, dst_right, null);
        return newmap;
    }

    /**
     * Each axis is scaled on its own, so the aspect ratio changes unless the target keeps it. For
     * example, 200x100 to 100x100 gives factors of 0.5 and 1.0. A null input returns null.
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        if (bm == null) {
            return bm;
        }
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }
}
