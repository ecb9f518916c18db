/*
 * Applies a RenderScript Gaussian blur to a bitmap, either synchronously or on a worker task that
 * hands the result to a consumer. The async path funnels into the synchronous one and delivers
 * only when the activity is still alive and a usable bitmap came back.
 */
package com.quavolix.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.IntRange;

import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.melnerix.ifunctions.IConsumer;

public class BlurUtil {
    /**
     * 对图片进行高斯模糊
     */
    public static Bitmap blurBitmap(Activity activity, Bitmap originBitmap, @IntRange(from = 1, to = 25) int radius) {
        // The blur output is copied into this same-size bitmap, which is what the method returns.
        Bitmap bitmap = Bitmap.createScaledBitmap(originBitmap, originBitmap.getWidth(), originBitmap.getHeight(), false);
        // A radius below 1 returns null, and the async caller then never calls its consumer.
        if (radius < 1) {
            return null;
        }

        // The RenderScript context is destroyed in finally, so it is released even if allocation
        // or blurring throws.
        RenderScript rs = RenderScript.create(activity);
        try {
            Allocation input = Allocation.createFromBitmap(rs, bitmap);
            Allocation output = Allocation.createTyped(rs, input.getType());
            // The blur works on four 8-bit channels per pixel.
            ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            scriptIntrinsicBlur.setInput(input);
            scriptIntrinsicBlur.setRadius(radius);
            scriptIntrinsicBlur.forEach(output);
            output.copyTo(bitmap);
        } finally {
            rs.destroy();
        }
        return bitmap;
    }

    /**
     * 对图片进行异步高斯模糊
     */
    public static void blurBitmapAsync(final Activity activity, Bitmap originBitmap, @IntRange(from = 1, to = 25) final int radius, final IConsumer<Bitmap> bitmapConsumer) {
        final Bitmap bitmap = originBitmap;
        ThreadUtil.runTask(activity, new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                return blurBitmap(activity, bitmap, radius);
            }

            @Override
            public void onFinish(Object bitmapObj) {
                // The result reaches the consumer only if the activity exists, is not finishing,
                // and the task returned a bitmap that is not recycled.
                if (activity != null && !activity.isFinishing() && bitmapObj instanceof Bitmap) {
                    Bitmap bitmap = (Bitmap) bitmapObj;
                    if (!bitmap.isRecycled()) {
                        bitmapConsumer.accept(bitmap);
                    }
                }
            }
        });
    }

}
