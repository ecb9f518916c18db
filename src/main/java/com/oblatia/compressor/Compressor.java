package com.oblatia.compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Image compressor: with(context).load(files).get() writes each image, scaled down so that its
 * longer side is at most {@link #MAX_SIDE} pixels, as a JPEG of quality {@link #QUALITY} into the
 * cache folder and returns the new files in the same order.
 */
public class Compressor {
    static final int MAX_SIDE = 1280;
    static final int QUALITY = 80;

    private final Context context;
    private final List<File> sources = new ArrayList<>();

    private Compressor(Context context) {
        this.context = context;
    }

    public static Compressor with(Context context) {
        return new Compressor(context);
    }

    public Compressor load(File file) {
        sources.add(file);
        return this;
    }

    /** Runs on the calling thread. */
    public List<File> get() throws IOException {
        List<File> result = new ArrayList<>();
        File folder = new File(context.getCacheDir(), "compressor");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        for (File source : sources) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
            int sample = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
            if (bitmap == null) {
                throw new IOException("not an image: " + source);
            }
            File target = new File(folder, System.currentTimeMillis() + "_" + result.size() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(target)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            } finally {
                bitmap.recycle();
            }
            result.add(target);
        }
        return result;
    }
}
