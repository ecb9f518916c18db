package com.oblatia.framework.imageuploader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Helpers of the uploaders: the size of one part of a multipart upload, the content type of a
 * media type, where an uploaded picture is seen (the image CDN), where the app keeps its own copies
 * of pictures, and the smaller copy of a photo that is uploaded instead of the original.
 */
public class ImageUploaderUtil {

    /** One part of a multipart upload: 512 KB. */
    private static final long BLOCK_SIZE = 512 * 1024;
    /** The CDN the uploaded pictures (avatars, chat pictures, topic pictures) are seen under. */
    private static final String IMAGE_HOST = "http://cdn.example/";
    private static final String IMAGE_DIR = "images";
    private static final String COMPRESS_DIR = "compress";
    /** Longest side of an uploaded photo. */
    private static final int MAX_SIDE = 1280;

    public static long getBlockSize() {
        return BLOCK_SIZE;
    }

    /**
     * The content type a media type always has, or null when it depends on the file (pictures come
     * as jpeg, png, gif, webp...).
     */
    public static String getMimeType(int mediaType) {
        if (mediaType == ImageUploaderMediaType.DB.value()) {
            return "application/octet-stream";
        }
        return null;
    }

    /** The url of an uploaded picture by its name; a full url stays as it is. */
    public static String getImageUrl(String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            return "";
        }
        if (fileName.startsWith("http://") || fileName.startsWith("https://")) {
            return fileName;
        }
        return IMAGE_HOST + (fileName.startsWith("/") ? fileName.substring(1) : fileName);
    }

    /** The app's own copy of a picture by its name (in the app's files, folder "images"). */
    public static File getImageFile(Context context, String fileName) {
        File dir = new File(context.getFilesDir(), IMAGE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }

    /** A file of the app by its name, in the app's files folder (downloads, copied databases). */
    public static File getFile(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName);
    }

    public static String getFilePathName(Context context, String fileName) {
        return getImageFile(context, fileName).getAbsolutePath();
    }

    /**
     * A name for a picture in dir, unique by time (now when time is 0) and carrying the size, as
     * the CDN names them: dir/time_width_height.jpg.
     */
    public static String getImageFileName(String dir, Bitmap bitmap, long time) {
        long stamp = time > 0 ? time : System.currentTimeMillis();
        int width = bitmap != null ? bitmap.getWidth() : 0;
        int height = bitmap != null ? bitmap.getHeight() : 0;
        return dir + File.separator + stamp + "_" + width + "_" + height + ".jpg";
    }

    /**
     * The photo to upload: a JPEG copy whose longest side is at most 1280 px, in the cache folder
     * "compress"; a GIF (animated) and any file that can't be read are uploaded as they are.
     */
    public static String getCompressPath(Context context, String path) {
        if (path == null || path.toLowerCase().endsWith(".gif")) {
            return path;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0 || "image/gif".equals(bounds.outMimeType)) {
                return path;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            int longest = Math.max(bounds.outWidth, bounds.outHeight);
            options.inSampleSize = 1;
            while (longest / (options.inSampleSize * 2) >= MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return path;
            }
            float scale = Math.min(1f, MAX_SIDE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
            if (scale < 1f) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
                if (scaled != bitmap) {
                    bitmap.recycle();
                    bitmap = scaled;
                }
            }
            File dir = new File(context.getCacheDir(), COMPRESS_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File source = new File(path);
            File out = new File(dir, source.getName().replaceAll("\\.[^.]*$", "") + "_"
                    + Integer.toHexString(source.getAbsolutePath().hashCode()) + "_c.jpg");
            try (OutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            }
            bitmap.recycle();
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return path;
        }
    }
}
