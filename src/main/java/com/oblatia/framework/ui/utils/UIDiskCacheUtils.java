/*
 * Resolves cache and picture directory paths, creating each directory before returning it. Whether
 * external storage or the app's own cache is used depends on SandBoxUtils.isScopedStorage and, for
 * bitmap caches, on write permission and the storage being mounted. UI caches all hang off one
 * "ui_cachedisc" subfolder from SDKDiskCacheUtils, with weather and web view folders nested inside
 * it. Several public methods are aliases that return the same folder as another method.
 */
package com.oblatia.framework.ui.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.oblatia.framework.permission.PermissionsManager;
import com.oblatia.framework.util.FrameworkDiskCacheUtils;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.SDKDiskCacheUtils;

import java.io.File;

public class UIDiskCacheUtils {


    private static void ensureDirectory(String path) {
        FileUtils.mkDirs(path);
    }

    @Deprecated
    private static String buildExternalBitmapCachePath(Context context, String strUrl, boolean isUseForNoMediaScan) {
        // Worked example: with strUrl null and isUseForNoMediaScan false the path is the external
        // root, "/", the package name and "_bitmapCache"; with the flag true the folder name
        // starts with ".".
        String AppSdcardPath = android.os.Environment.getExternalStorageDirectory().getPath() + (isUseForNoMediaScan ? "/." : "/") + (com.oblatia.sdk.core.StringUtils.isNull(strUrl) ? context.getPackageName() : strUrl) + "_bitmapCache";
        return AppSdcardPath;
    }

    /**
     * 不建议使用。分区存储或无法使用外部存储时返回内部缓存目录
     *
     * @param context
     * @param strUrl                  如果strUrl为空则用context包名作为路径的后缀
     * @param isUseForNoMediaScan     为true时目录名以"."开头
     * @return
     *
     */
    @Deprecated
    public static String getBitmapCachePath(Context context, String strUrl, boolean isUseForNoMediaScan) {
        File file;
        // Under scoped storage strUrl and the dot flag are ignored and the framework cache folder
        // is used.
        if (SandBoxUtils.isScopedStorage()) {
            file = FrameworkDiskCacheUtils.getCacheDirFile(context);
            if (!file.exists()) file.mkdirs();
        } else {
            if (canUseExternalStorage(context)) {
                String AppSdcardPath = buildExternalBitmapCachePath(context, strUrl, isUseForNoMediaScan);
                //如果sd卡存在就使用sd卡
                if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                    file = new File(AppSdcardPath);
                } else {
                    file = FrameworkDiskCacheUtils.getCacheDirFile(context);
                }
            } else {
                file = FrameworkDiskCacheUtils.getCacheDirFile(context);
            }
            // The folder is created if missing, and its path is returned either way.
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return file.getAbsolutePath();
    }

    @Deprecated
    public static String getDefaultBitmapCachePath(Context context, boolean isUseForNoMediaScan) {
        return getBitmapCachePath(context, null, isUseForNoMediaScan);
    }

    @Deprecated
    public static String getSdkDiskCacheDir(Context context) {
        return SDKDiskCacheUtils.getCacheDir(context);
    }

    /**
     * 迁移至getUiCacheDir
     *
     * @param context
     * @return
     */
    @Deprecated
    public static String getDiskCachePath(Context context) {
        String cachePath = getUiCacheDir(context);
        ensureDirectory(cachePath);
        return cachePath;
    }

    public static File getPicturesDir(Context context) {
        final File f;
        if (SandBoxUtils.isScopedStorage()) {
            // Under scoped storage this resolves to the same folder as getInternalPicturesDir.
            f = new File(SDKDiskCacheUtils.getCacheDir(context), "Pictures");
        } else {
            f = new File(Environment.getExternalStorageDirectory(), "Pictures");
        }
        // ensureDirectory runs on every call, so callers get a folder that exists at return time.
        ensureDirectory(f.getAbsolutePath());
        return f;
    }

    public static File getInternalPicturesDir(Context context) {
        final File f = new File(SDKDiskCacheUtils.getCacheDir(context), "Pictures");
        ensureDirectory(f.getAbsolutePath());
        return f;
    }

    /** Where camera shots go when the shared storage is not used: the app's own pictures folder. */
    public static File getPrivateCacheDir(Context context) {
        return getInternalPicturesDir(context);
    }

    /** Where camera shots go otherwise: the pictures folder the gallery shows. */
    public static File getPublicCacheDir(Context context) {
        return getPicturesDir(context);
    }

    public static String getUiCacheDir(Context context) {
        // Parent of the weather and webviewcache folders and of every alias that returns the UI
        // cache.
        String cacheDir = SDKDiskCacheUtils.getSubCacheDir(context, "ui_cachedisc");
        ensureDirectory(cacheDir);
        return cacheDir;
    }

    /** The folder downloads such as PAG animations are kept in: the UI cache folder. */
    public static String getCacheDirPath(Context context) {
        return getUiCacheDir(context);
    }

    @Deprecated
    public static String getWeatherCacheDir(Context context) {
        // The subfolder is appended with "/" and created separately, because getUiCacheDir only
        // ensures the parent.
        String cacheDir = getUiCacheDir(context) + "/weather";
        ensureDirectory(cacheDir);
        return cacheDir;
    }

    @Deprecated
    public static String getSdkCacheDir(Context context) {
        return SDKDiskCacheUtils.getCacheDir(context);
    }

    @Deprecated
    public static String getWebViewCacheDir(Context context) {
        String cacheDir = getUiCacheDir(context) + "/webviewcache";
        ensureDirectory(cacheDir);
        return cacheDir;
    }


    /**
     * 检查应用是否可以写SDCard
     *
     * @param context
     * @return
     */
    @Deprecated
    private static boolean canUseExternalStorage(Context context) {

        try {
            // On M and above the runtime permission decides. Below M the method returns true
            // without checking, and any exception from the check gives false.
            if (PermissionsManager.getInstance().hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                return true;
            // SDK版本小于6.0时无需运行时权限，返回true
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;


        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
