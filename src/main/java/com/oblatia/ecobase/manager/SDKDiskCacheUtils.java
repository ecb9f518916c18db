/*
 * Resolves cache and files directory paths. External storage is preferred when the app's external
 * cache directory exists and reports free space; otherwise the internal cache directory is used.
 * Each getter builds its path and then passes it to ensureDirectory before returning it. All
 * methods are static and keep no state.
 */
package com.oblatia.ecobase.manager;

import android.content.Context;

import com.oblatia.sdk.core.StringUtils;

import java.io.File;

/**
 * 缓存文件路径管理
 */
public class SDKDiskCacheUtils {

    /**
     * 默认缓存文件夹
     */
    private static final String SDK_CACHE_DIR_NAME = "quavolix_sdk_cache";

    /**
     * 检测本地指定fileDir是否创建，如果没有，则创建
     *
     * @param fileDir
     */
    public static void ensureDirectory(String fileDir) {
        // The mkdirs result is not checked, and an exception only prints a stack trace, so callers
        // get the path even if the folder could not be made.
        try {
            File file = new File(fileDir);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 优先读取EXTERNAL（根目录的cache文件）,否则取默认的
     *
     * @param context
     * @return
     */
    public static String getCacheDirPath(Context context) {
        return getCacheDirPathIn(context, null);
    }

    /**
     * 优先读取EXTERNAL（根目录的cache的fileName文件夹）,否则取默认的
     *
     * @param context
     * @param fileName
     * @return
     */
    public static String getCacheDirPathIn(Context context, String fileName) {
        boolean useExternalStorage = false;
        // 如果外部存储可用，则使用外部缓存文件，不可用则使用内部缓存文件
        File cache = context.getExternalCacheDir();
        // External storage needs a non-null, existing external cache dir with getFreeSpace above
        // zero; when external storage is unavailable getExternalCacheDir can return null, which
        // falls back to internal.
        if (cache != null && cache.exists()) {
            long freeSize = cache.getFreeSpace();
            if (freeSize > 0) {
                useExternalStorage = true;
            }
        }
        String cacheDirPath;
        if (useExternalStorage) {
            if (StringUtils.isEmpty(fileName)) { // 使用SD卡
                // A null or empty fileName returns the root of the external cache directory.
                cacheDirPath = context.getExternalCacheDir().getAbsolutePath();
            } else { // 使用SD卡
                // fileName is appended as a subfolder, for example "quavolix_sdk_cache" gives the
                // external cache path plus "/quavolix_sdk_cache".
                cacheDirPath = context.getExternalCacheDir().getAbsolutePath() + File.separator + fileName;
            }
        } else {
            if (StringUtils.isEmpty(fileName)) { // 使用默认缓存目录
                cacheDirPath = context.getCacheDir().getAbsolutePath();
            } else { // 使用默认缓存目录
                cacheDirPath = context.getCacheDir().getAbsolutePath() + File.separator + fileName;
            }
        }
        // 确保路径存在，没有则创建
        if (!StringUtils.isEmpty(cacheDirPath)) {
            ensureDirectory(cacheDirPath);
        }
        return cacheDirPath;
    }

    /**
     * 优先读取EXTERNAL(根目录的files文件夹),否则取默认的
     *
     * @param context
     * @return
     */
    public static String getFilesDirPath(Context context) {
        return getFilesDirPathIn(context, null);
    }

    /**
     * 优先读取EXTERNAL（根目录的files的fileName文件夹）,否则取默认的
     *
     * @param context
     * @param fileName
     * @return
     */
    public static String getFilesDirPathIn(Context context, String fileName) {
        boolean useExternalStorage = false;
        // 如果外部存储可用，则使用外部文件目录，不可用则使用内部缓存文件
        File cache = context.getExternalCacheDir();
        // Whether external storage is usable is judged from the external cache dir, not from
        // getExternalFilesDir.
        if (cache != null && cache.exists()) {
            long freeSize = cache.getFreeSpace();
            if (freeSize > 0) {
                useExternalStorage = true;
            }
        }
        String cacheDirPath;
        if (useExternalStorage) {
            if (StringUtils.isEmpty(fileName)) { // 使用SD卡
                cacheDirPath = context.getExternalFilesDir(null).getAbsolutePath();
            } else { // 使用SD卡
                // fileName is passed as the type argument, so it becomes a subdirectory of the
                // external files root.
                cacheDirPath = context.getExternalFilesDir(fileName).getAbsolutePath();
            }
        } else {
            if (StringUtils.isEmpty(fileName)) { // 使用默认缓存目录
                // The fallback is the internal cache dir, not the internal files dir, so Android
                // may clear this content when storage runs low.
                cacheDirPath = context.getCacheDir().getAbsolutePath();
            } else { // 使用默认缓存目录
                cacheDirPath = context.getCacheDir().getAbsolutePath() + File.separator + fileName;
            }
        }
        // 确保路径存在，没有则创建
        if (!StringUtils.isEmpty(cacheDirPath)) {
            ensureDirectory(cacheDirPath);
        }
        return cacheDirPath;
    }

    /**
     * 优先读取EXTERNAL(根目录的cache的meetyou_sdk_cache文件夹)
     *
     * @param context
     * @return
     */
    public static String getSdkCacheDirPath(Context context) {
        // The SDK folder sits under the cache root, external when that is usable.
        return getCacheDirPathIn(context, SDK_CACHE_DIR_NAME);
    }
}
