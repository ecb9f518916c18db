package com.oblatia.sdk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

/**
 * Files of the app: serialized objects in the app's private files, text files, directories,
 * assets.
 */
public class FileUtils {

    // ---- serialized objects in the private files directory ----

    public static boolean saveObject(Context context, Object object, String fileName) {
        if (context == null || fileName == null) {
            return false;
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            LogUtils.w("FileUtils", "saveObject " + fileName + " failed: " + e);
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean writeObject(Context context, Object object, String fileName) {
        return saveObject(context, object, fileName);
    }

    /** The object saved under fileName, or null when there is none or it can't be read. */
    public static Object readObject(Context context, String fileName) {
        if (context == null || fileName == null) {
            return null;
        }
        File file = context.getFileStreamPath(fileName);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            LogUtils.w("FileUtils", "readObject " + fileName + " failed: " + e);
            return null;
        } finally {
            close(in);
        }
    }

    public static Object getObject(Context context, String fileName) {
        return readObject(context, fileName);
    }

    // ---- text ----

    public static String readFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return new String(readBytes(new FileInputStream(file)), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static String readFile(Context context, String fileName) {
        return context == null ? null : readFile(context.getFileStreamPath(fileName));
    }

    public static String readAssetsFile(Context context, String fileName) {
        try {
            return new String(readBytes(context.getAssets().open(fileName)), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeFile(String path, String content, String charset) {
        if (path == null || content == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(content.getBytes(charset == null ? "UTF-8" : charset));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean writeStringToFile(String path, String content, String charset) {
        return writeFile(path, content, charset);
    }

    public static boolean saveStringToFile(String path, String content, String charset) {
        return writeFile(path, content, charset);
    }

    // ---- files and directories ----

    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /** The directory at path, made when missing; null when it can't be made. */
    public static File createDir(String path) {
        if (path == null) {
            return null;
        }
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.isDirectory() ? dir : null;
    }

    public static File mkDirs(String path) {
        return createDir(path);
    }

    /** The file at path, made (with its directories) when missing; null when it can't be made. */
    public static File createFile(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    public static File createFile(String dir, String name) {
        return createFile(new File(dir, name).getPath());
    }

    public static boolean deleteDir(String path) {
        return path != null && deleteRecursively(new File(path));
    }

    public static boolean deleteFolder(String path) {
        return deleteDir(path);
    }

    private static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    public static long getDirSize(String path) {
        return path == null ? 0 : sizeOf(new File(path));
    }

    private static long sizeOf(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /** The MIME type of the file's extension, or null when the extension is unknown. */
    public static String getMimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        if ((extension == null || extension.isEmpty()) && path != null) {
            String name = new File(path).getName();
            int dot = name.lastIndexOf('.');
            extension = dot >= 0 ? name.substring(dot + 1) : null;
        }
        if (extension == null || extension.isEmpty()) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    public static String getFileName(String path) {
        return StringUtils.getFileName(path);
    }

    public static boolean copyFile(File from, File to) {
        if (from == null || to == null || !from.isFile()) {
            return false;
        }
        if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /** Unpacks the gzip file from into to; to, or null when it fails. */
    public static File unGzipFile(File from, File to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new GZIPInputStream(new FileInputStream(from));
            out = new FileOutputStream(to);
            copy(in, out);
            return to;
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
            close(out);
        }
    }

    public static boolean saveBitmap(Context context, String dir, String name, Bitmap bitmap) {
        if (bitmap == null || createDir(dir) == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, name));
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    // ---- streams ----

    private static byte[] readBytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        } finally {
            close(in);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
    }
}
