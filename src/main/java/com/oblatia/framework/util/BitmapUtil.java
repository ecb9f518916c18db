package com.oblatia.framework.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import com.oblatia.framework.biz.util.CacheDisc;
import com.oblatia.framework.imageuploader.ImageUploaderUtil;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmap helpers of the framework: decoding files within a size, scaling, rotating and copying,
 * and saving JPEG files into the bitmap cache directory of {@link CacheDisc}.
 */
public class BitmapUtil {
    private static final String TAG = "BitmapUtil";
    /** Files at or above this size are written again at the lower quality. */
    private static final int SHARE_TARGET_SIZE = 300 * 1024;

    public interface OnNotifyListener {
        void onNotify(Bitmap bitmap);
    }

    public interface OnSaveBitmapListener {
        void onSaveResult(boolean isSuccess, String fileName);
    }

    public static void deliverBitmap(Bitmap bitmap, OnNotifyListener listener) {
        if (listener != null) {
            listener.onNotify(bitmap);
        }
    }

    /**
     * Writes the bitmap as JPEG quality 100 under the cache dir; when the file reaches targetSize
     * bytes it is written again at the given quality. Returns false when nothing could be written.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String fileName, int quality, int targetSize) {
        if (bitmap == null || bitmap.isRecycled() || fileName == null) {
            return false;
        }
        File file = new File(CacheDisc.getCacheDirPath(context), fileName);
        long length = compressToFile(bitmap, file, 100);
        LogUtils.i(TAG, "保存前大小为：" + length);
        if (length >= targetSize) {
            length = compressToFile(bitmap, file, quality);
            LogUtils.i(TAG, "保存后大小为：" + length);
        }
        return length > 0;
    }

    private static long compressToFile(Bitmap bitmap, File file, int quality) {
        FileOutputStream out = null;
        try {
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return file.length();
    }

    /**
     * Saves like {@link #saveBitmap} on a background task (300K target, quality 50 above it) and
     * reports the outcome with the given file name on the main thread.
     */
    public static void saveBitmapInThread(final Context context, final Bitmap bitmap, final String fileName, final OnSaveBitmapListener listener) {
        ThreadUtil.addTask(context.getApplicationContext(), new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                return saveBitmap(context, bitmap, fileName, 50, SHARE_TARGET_SIZE);
            }

            @Override
            public void onFinish(Object result) {
                if (listener != null) {
                    listener.onSaveResult(Boolean.TRUE.equals(result), fileName);
                }
            }
        });
    }

    /**
     * Writes the bitmap as JPEG (quality 100) to the app's picture of that name (the file that
     * {@link ImageUploaderUtil#getFilePathName} names) on a background task, and reports the
     * outcome with the file's path on the main thread.
     */
    public static void saveBitmap2FileInThread(final Context context, final Bitmap bitmap, final String fileName, final OnSaveBitmapListener listener) {
        final File file = ImageUploaderUtil.getImageFile(context.getApplicationContext(), fileName);
        ThreadUtil.addTask(context.getApplicationContext(), new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                return bitmap != null && !bitmap.isRecycled() && compressToFile(bitmap, file, 100) > 0;
            }

            @Override
            public void onFinish(Object result) {
                if (listener != null) {
                    listener.onSaveResult(Boolean.TRUE.equals(result), file.getAbsolutePath());
                }
            }
        });
    }

    /** Downloads and decodes the picture at url on the calling thread; null when that fails. */
    public static Bitmap getBitmapFromUrl(Context context, String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getBitmapFromUrl " + url + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Scales the bitmap to exactly width x height; null when it cannot. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return null;
        }
        try {
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap copyBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        return bitmap.copy(config, true);
    }

    /** Rotates clockwise by degree; the source is recycled when a new bitmap was made. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /** The MediaStore content uri of the image file at path, or null when the store has none. */
    public static Uri getUriFromPath(Context context, String path) {
        if (path == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                    new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** Decodes the file sampled down by powers of two while it stays at least width x height. */
    public static Bitmap decodeBitmap(Context context, String path, int width, int height) {
        int[] size = getImageSize(path);
        if (size == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        int sample = 1;
        while (width > 0 && height > 0 && (size[0] / (sample * 2) >= width && size[1] / (sample * 2) >= height)) {
            sample *= 2;
        }
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    /** Width and height of the image file at path from its header, or null when it is none. */
    public static int[] getImageSize(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        return new int[]{opts.outWidth, opts.outHeight};
    }
}
