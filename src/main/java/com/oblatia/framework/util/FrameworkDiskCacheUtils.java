package com.oblatia.framework.util;

import android.content.Context;

import com.oblatia.sdk.core.SDKDiskCacheUtils;

import java.io.File;

/**
 * The framework's place in the app's cache: the cache directory itself (SDKDiskCacheUtils' root)
 * and the framework's own folder inside it.
 */
public class FrameworkDiskCacheUtils {

    private static final String FRAMEWORK_CACHE_DIR_NAME = "framework";

    public static String getCacheDirPath(Context context) {
        return SDKDiskCacheUtils.getCacheDirPath(context);
    }

    public static File getCacheDirFile(Context context) {
        return new File(getCacheDirPath(context));
    }

    /** The framework's own cache folder, made when missing. */
    public static String getFrameworkCacheDir(Context context) {
        return SDKDiskCacheUtils.getSubCacheDir(context, FRAMEWORK_CACHE_DIR_NAME);
    }
}
