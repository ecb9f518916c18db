package com.oblatia.sdk.core;

import android.content.Context;

import java.io.File;

/**
 * Cache directories of the app: the external cache when it is usable, else the internal one;
 * directories are made when missing. Paths are returned as text.
 */
public class SDKDiskCacheUtils {

    private static final String SDK_CACHE_DIR_NAME = "quavolix_sdk_cache";

    private static File cacheRoot(Context context) {
        File external = context.getExternalCacheDir();
        if (external != null && external.exists() && external.getFreeSpace() > 0) {
            return external;
        }
        return context.getCacheDir();
    }

    /** The cache directory. */
    public static String getCacheDir(Context context) {
        return cacheRoot(context).getAbsolutePath();
    }

    public static String getCacheDirPath(Context context) {
        return getCacheDir(context);
    }

    /** The directory name inside the cache directory, made when missing. */
    public static String getSubCacheDir(Context context, String name) {
        File dir = new File(cacheRoot(context), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The request layer's own cache directory. */
    public static String getSdkCacheDir(Context context) {
        return getSubCacheDir(context, SDK_CACHE_DIR_NAME);
    }
}
