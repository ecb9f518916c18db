/*
 * Keeps a bitmap cache directory on external storage, falling back to the context's internal cache
 * directory when external storage is not mounted, and decodes cached images with a downsampling
 * factor. The singleton constructor creates the directory and removes leftover "tmp" files. Every
 * instance method re-resolves the directory through getCacheDirPath, which also rewrites the
 * shared static cachePath and creates the directory if it is missing. Cached files are usually
 * named by the decimal hashCode of a url or path string. Loading goes through decodeSampledBitmap,
 * which reads the image bounds first and then picks inSampleSize from the dimensions or, for small
 * images, from the file size.
 */
package com.oblatia.framework.biz.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class CacheDisc {
    /**
     * Byte thresholds that calculateSampleSize compares file sizes against.
     */
    public final long kilobyte = 1024L;
    public final long megabyte = 1048576L;
    private Context context;
    /**
     * Static and shared by all callers; each of the three getCache*DirPath methods overwrites it,
     * so it holds whichever path variant was built last.
     */
    private static String cachePath;
    /**
     * Lazy singleton with no synchronization; the application context of the first Context passed
     * is kept for the life of the process.
     */
    private static CacheDisc instance = null;
    // 采样率
    private static final int sampleDivisor = 200;

    /**
     * Order matters: the directory must exist before deleteTempFiles lists it.
     */
    private CacheDisc(Context context) {
        this.context = context;
        initCachePath();
        createCacheDir();
        deleteTempFiles();
    }

    private void initCachePath() {
        // The static getCacheDirPath methods overwrite this field on every call.
        cachePath = Environment.getExternalStorageDirectory().getPath() + "/" + context.getPackageName() + "_bitmapCache";
    }

    /**
     * The application context is stored rather than the caller's context; a later call with a
     * different context still gets the first instance.
     */
    public static CacheDisc getInstance(Context context) {
        if (instance == null) {
            instance = new CacheDisc(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 在对应内存卡创建目录
     */
    public void createCacheDir() {
        File dir = new File(getCacheDirPath(context));
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Matches any top-level name ending in "tmp", not only ".tmp". Subdirectories are not
     * searched.
     */
    public void deleteTempFiles() {
        File dir = new File(getCacheDirPath(context));
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) { // 声明目录下所有的文件
                for (File file : files) {
                    if (file.getName().endsWith("tmp")) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * 获取SD卡缓存的大小
     */
    public long getCacheSize() {
        // Sums only direct children; a nested directory's contents are not added. Returns 0 when
        // the path is not a directory.
        File dir = new File(getCacheDirPath(context));
        long size = 0;
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) { // 声明目录下所有的文件
                for (File file : files) {
                    size += file.length();
                }
            }
        }
        return size;
    }

    /**
     * 存屏幕截图
     */
    public void saveScreenShot(Bitmap bitmap) {
        // The name is the hashCode of a fixed string, so every call overwrites the same single
        // screenshot file.
        File file = new File(getCacheDirPath(context), "" + "screen_shot.jpg".hashCode());
        try {
            if (file.exists())
                file.delete();
            file.getParentFile().mkdirs();
            file.createNewFile();
            OutputStream stream = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            } finally {
                // Closed in finally even if compress throws; any exception is printed and
                // swallowed, so callers get no failure signal.
                stream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除缓存目录
     */
    public void clearCache() {
        // Removes direct children and then the directory itself. File.delete fails on a non-empty
        // subdirectory, which leaves that subdirectory and the cache directory in place. The next
        // getCacheDirPath call recreates the directory.
        File dir = new File(getCacheDirPath(context));
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) { // 声明目录下所有的文件
                for (File file : files) { // 遍历
                    file.delete();// 删除所有文件
                }
            }
        }
        dir.delete();// 删除目录本身
    }

    /**
     * Hashes the url the same way as getCacheFile and deleteCacheFile, so all three resolve the
     * same file. The isbig flag is passed on, but the File overload does not read it.
     */
    public Bitmap loadBitmap(String url, boolean isbig) {
        return loadBitmap(getCacheDirFile("" + url.hashCode()), isbig);
    }

    /**
     * Unlike the url overload, imgPath is used as the literal file name and is not hashed.
     */
    public Bitmap loadBitmap(String imgPath) {
        return loadBitmap(getCacheDirFile(imgPath), false);
    }

    public String getCacheFilePath(String imgPath) {
        return getCacheFile(imgPath).getAbsolutePath();
    }

    /**
     * Two strings with equal hashCode map to the same file.
     */
    public File getCacheFile(String imgPath) {
        return getCacheDirFile("" + imgPath.hashCode());
    }

    /**
     * Rebuilt on every call, so a change in mount state moves later reads and writes to the other
     * directory. The mkdirs result is not checked.
     */
    public static String getCacheDirPath(Context context) {
        File file;
        cachePath = Environment.getExternalStorageDirectory().getPath() + "/" + context.getPackageName() + "_bitmapCache";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(cachePath);
        } else {
            file = context.getCacheDir();
        }
        if (!file.exists()) {
            file.mkdirs();
        }

        return file.getAbsolutePath();
    }

    /**
     * Uses the caller's package name for the external path, but the unmounted fallback is still
     * the given context's own cache directory.
     */
    public static String getCacheDirPathForPackage(Context context, String packageName) {
        File file;
        cachePath = Environment.getExternalStorageDirectory().getPath() + "/" + packageName + "_bitmapCache";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(cachePath);
        } else {
            file = context.getCacheDir();
        }
        if (!file.exists()) {
            file.mkdirs();
        }

        return file.getAbsolutePath();
    }

    /**
     * Same as getCacheDirPath except the directory name starts with a dot.
     */
    public static String getHiddenCacheDirPath(Context context) {
        File file;
        cachePath = Environment.getExternalStorageDirectory().getPath() + "/." + context.getPackageName() + "_bitmapCache";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(cachePath);
        } else {
            file = context.getCacheDir();
        }
        if (!file.exists()) {
            file.mkdirs();
        }

        return file.getAbsolutePath();
    }


    public File getCacheDirFile(String imgPath) {
        File f = new File(getCacheDirPath(context), imgPath);
        return f;
    }

    /**
     * The first decode only fills outWidth and outHeight, without allocating pixels.
     */
    private Bitmap decodeSampledBitmap(String pathName, float targetW, float targetH, boolean doSample) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, opts);
        opts.inJustDecodeBounds = false;

        int scaleRate = 1;
        // Example: a 1280x720 image with a 320x480 target is landscape, so scaleRate =
        // (int)(1280/320) = 4. A 900-wide image gives 2.8, truncated to 2. Square images match
        // neither branch and keep 1.
        if (opts.outWidth > opts.outHeight && opts.outWidth > targetW) {
            scaleRate = (int) (opts.outWidth / targetW);
        } else if (opts.outWidth < opts.outHeight && opts.outHeight > targetH) {
            scaleRate = (int) (opts.outHeight / targetH);
        }


        //如果缩放比例式1的话，重新设置
        if (scaleRate <= 1){
            // Only images that needed no dimension scaling fall back to file size. For example, a
            // 300 KB file gives 300/200 = 1.
            if (doSample) {
                //文件大小的缩放比
                File file = new File(pathName);
                scaleRate = calculateSampleSize(file.length());
            } else {
                scaleRate = 1;
            }
        }

        opts.inSampleSize = scaleRate;
        //内存优化
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888; //对于透明度不同的图，配置存储避免无透明图也做了透明
        //串行化优化 在opts.inSampleSize, opts.inPurgeable, opts.inInputShareable 没有手动设置时有效
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        Bitmap rbitmap;

        // Second pass decodes the pixels; BitmapFactory.decodeFile returns null if the file is
        // missing or cannot be decoded.
        rbitmap = BitmapFactory.decodeFile(pathName, opts);
        return rbitmap;

    }

    /**
     * Targets the display's pixel size. doSample is false, so images smaller than the screen
     * decode at full size. The file path is hashed through getCacheFilePath.
     */
    public Bitmap loadScreenBitmap(String imgPath) {
        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
        int w = outMetrics.widthPixels;
        int h = outMetrics.heightPixels;
        String fileName = getCacheFilePath(imgPath);
        return decodeSampledBitmap(fileName, w, h, false);
    }

    /**
     * Uses a fixed 320x480 target and allows the file-size fallback.
     */
    public Bitmap loadBitmap(File f, boolean isbig) {
        String fileName = f.getAbsolutePath();
        float targetW = 320;
        float targetH = 480;
        Bitmap bitmap = decodeSampledBitmap(fileName, targetW, targetH, true);
        return bitmap;
    }

    /**
     * @param fileSize    Bitmap文件大小
     * @return int    计算所得采样率
     * @Description: 根据Bitmap文件大小计算出采样率
     */
    public int calculateSampleSize(long fileSize) {
        // Under 1024 bytes gives 1. Below 1 MiB gives KB/200, truncated: 700 KB gives 3, 399 KB
        // gives 1, and the largest sub-MiB size gives 1023/200 = 5. From 1 MiB up it is fixed at
        // 10.
        int sampleSize = 1;
        if (fileSize < kilobyte) {
            sampleSize = 1;
        } else if (fileSize < megabyte) {
            int tempSampleSize = (int) (fileSize / kilobyte / sampleDivisor);
            if (tempSampleSize > 1) {
                sampleSize = tempSampleSize;
            } else {
                sampleSize = 1;
            }
        } else {
            sampleSize = 10;
        }
        return sampleSize;
    }

    /**
     * Uses the same hashed name as getCacheFile; a missing file is ignored.
     */
    public void deleteCacheFile(String imgPath) {
        File file = getCacheDirFile("" + imgPath.hashCode());
        if (file.exists())
            file.delete();
    }

    public String getCachePath() {
        return getCacheDirPath(context);
    }

    /* The names other modules call getCacheDirPath by. */
    public static String getCacheDir(Context context) {
        return getCacheDirPath(context);
    }

    /**
     * Returns exactly what getCacheDirPath returns; no size is involved.
     */
    public static String getSizedCacheDir(Context context) {
        return getCacheDirPath(context);
    }

    public static String getCacheFolder(Context context, String packageName) {
        return getCacheDirPathForPackage(context, packageName);
    }
}
