/*
 * Handles images and saved media under Android storage rules. decodeBitmapAndMime reads an image
 * from a content URI in two passes: bounds first, then pixels. Images wider than the display are
 * shrunk using calculateInSampleSize, and the bitmap is returned with its MIME type; loadBitmap
 * keeps only the bitmap. isScopedStorage (API 30 and up) decides whether storage permission is
 * assumed. It also decides how scanFileToMediaStore publishes a file: by copying it into a new
 * MediaStore entry, or by broadcasting a media-scan request for its path.
 */
package com.oblatia.framework.ui.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.permission.PermissionsManager;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SandBoxUtils {
    private static final String TAG = "SandBoxUtils";

    /**
     * Returns the decode divisor. It is one when the image already fits the request. Otherwise it
     * starts from the rounded ratio of one side, then grows until total pixels divided by its
     * square is at most twice the requested area. For example, 4000x3000 to 1000x750 gives
     * round(3000/750)=4, and 12,000,000/16=750,000 ≤ 1,500,000, so 4 is returned.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        try {
            if (height <= reqHeight && width <= reqWidth) {
                // 原始图片尺寸比请求尺寸还小，就不要缩小了
                return inSampleSize;
            }

            // Landscape images are sized by their height ratio, portrait and square ones by their
            // width ratio.
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
            // An image with a strange aspect ratio may still have too many total
            // pixels, so keep increasing the factor until it fits the cap.
            float totalPixels = width * height;
            final float totalReqPixelsCap = (float) (reqWidth * reqHeight * 2);

            // The factor is squared because both sides are divided by it.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return inSampleSize;
    }

    public static Bitmap loadBitmap(Context context, Uri uri) {
        try {
            Object[] decodeBitmapAndMime = decodeBitmapAndMime(context, uri);
            return decodeBitmapAndMime == null ? null : (Bitmap) decodeBitmapAndMime[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Object[] decodeBitmapAndMime(Context context, Uri uri) {
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            Object[] result = new Object[2];
            FileDescriptor fileDescriptor = null;
            // Opened read-only. A null descriptor or unreadable content throws inside the try, and
            // the method then returns null.
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass fills outWidth, outHeight and outMimeType without allocating pixels.
            options.inJustDecodeBounds = true;
            options.inPurgeable = true;
            options.inInputShareable = true;
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
            result[1] = options.outMimeType;
            int w = options.outWidth, h = options.outHeight;
            if (options.outWidth > DeviceUtils.getDisplayWidth(context)) {
                // 需要缩放
                int dw = DeviceUtils.getDisplayWidth(context);
                // The target height keeps the aspect ratio. A 2000x1000 image on a 1080-wide
                // display gives dh = 1080*1000/2000 = 540. The factor is then round(1000/540)=2,
                // and 2,000,000/4 = 500,000 is under the cap of 1,166,400.
                int dh = dw * h / w;
                options.inSampleSize = calculateInSampleSize(options, dw, dh);
            } else {
                // 原图尺寸就已经小于viewport， 无需缩放
                options.inSampleSize = 1;
            }
            // The second pass decodes the pixels with the chosen factor.
            options.inJustDecodeBounds = false;
            Bitmap bitmap = null;

            try {
                bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
                // Retries once with a factor one larger. An OutOfMemoryError on the retry is an
                // Error, not an Exception, so it passes the catch below; the finally block still
                // closes the descriptor.
                options.inSampleSize ++;
                bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
            }
            result[0] = bitmap;
            return result;
        } catch (Exception ex) {

            ex.printStackTrace();
        } finally {
            // Runs on every path, including the null returns, so the descriptor is always
            // released.
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static boolean hasStoragePermission(Context context) {
        // On API 30 and up, true is returned without asking PermissionsManager. Below that, the
        // write-storage permission decides.
        boolean hasScopedStorage = isScopedStorage();
        if (hasScopedStorage) {
            return true;
        }
        return PermissionsManager.getInstance().hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Files are kept in the app's own storage (scoped storage), not in the shared folders. */
    public static boolean isSandBoxEnabled() {
        return isScopedStorage();
    }

    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }


    public static Uri scanFileToMediaStore(Context context, File saveFile) {
        try {
            if (isScopedStorage()) {
                LogUtils.debug(TAG, "==>notifyMediaScan isAdapaterSandBox:" + true + " saveFile:" + saveFile.getAbsolutePath());
                ContentValues values = new ContentValues();
                values.put("description", saveFile.getName());
                values.put("_display_name", saveFile.getName());
                boolean isVideo = false;
                // The type is picked by substring, not by extension, in this order. A name
                // containing ".mp4" anywhere becomes a video in Movies. Otherwise ".png" gives PNG
                // in Pictures, and anything else is JPEG in Pictures. For example, "clip.mp4.png"
                // is treated as video.
                if (saveFile.getName().contains(".mp4")) {
                    values.put(MediaStore.Files.FileColumns.MIME_TYPE, "video/mp4");
                    values.put(MediaStore.Files.FileColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/");
                    isVideo = true;
                } else if (saveFile.getName().contains(".png")) {
                    values.put(MediaStore.Files.FileColumns.MIME_TYPE, "image/png");
                    values.put(MediaStore.Files.FileColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/");
                } else {
                    values.put(MediaStore.Files.FileColumns.MIME_TYPE, "image/jpeg");
                    values.put(MediaStore.Files.FileColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/");
                }
                values.put("title", saveFile.getName());
                // Videos are inserted into the video collection and everything else into images.
                Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                if (isVideo) {
                    imageUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }
                ContentResolver contentResolver = context.getContentResolver();
                // insert can return null. Then nothing is copied and the null uri is returned
                // below.
                Uri uri = contentResolver.insert(imageUri, values);
                BufferedInputStream bis = null;
                OutputStream os = null;
                try {
                    bis = new BufferedInputStream(new FileInputStream(saveFile));
                    os = null;
                    os = uri != null ? contentResolver.openOutputStream(uri) : null;
                    if (os != null) {
                        // Copies the file into the new entry in 4 KB chunks.
                        byte[] buffer = new byte[1024 * 4];
                        int len = 0;
                        while ((len = bis.read(buffer)) != -1) {
                            os.write(buffer, 0, len);
                        }
                        os.flush();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A read or write failure returns null. The finally block still closes both
                    // streams, each in its own try, so a failing close does not skip the other.
                    return null;
                } finally {
                    try {
                        if (os != null) {
                            os.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (bis != null) {
                            bis.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return uri;
            } else {
                LogUtils.debug(TAG, "==>notifyMediaScan isAdapaterSandBox:" + false + " saveFile:" + saveFile.getAbsolutePath());
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri localUri = Uri.fromFile(saveFile);
                intent.setData(localUri);
                QuavolixFramework.getContext().sendBroadcast(intent);
                return localUri;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
