package com.randy.alibcextend.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the alibcextend helper of the Baichuan SDK: no Taobao login happens.
 * <p>
 * Loads a picture from a URL into an ImageView, scaled to the size asked for.
 */
public class ImageLoader {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    public static ImageLoader build(Context context) {
        return new ImageLoader();
    }

    public void bindBitmap(final String url, final ImageView imageView, final int width, final int height) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap == null) {
                        return;
                    }
                    final Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(scaled);
                        }
                    });
                } catch (Exception e) {
                    // the picture stays as it is
                }
            }
        });
    }
}
