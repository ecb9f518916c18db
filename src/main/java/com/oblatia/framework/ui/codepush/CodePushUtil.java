/*
 * Helpers for code-push storage: recursive file deletion, path builders under root/codepush/key,
 * and per-key values in the "codepush_sp" preferences. Each key has three stored values:
 * key+"_md5" for the installed package's MD5, and key+"oldcache" and key+"oldzip" for the previous
 * unpacked directory and zip. clearOldCache deletes the old zip and directory recorded for a key
 * and then clears both entries.
 */
package com.oblatia.framework.ui.codepush;

import android.text.TextUtils;

import com.oblatia.framework.util.SharedPreferencesHelper;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;

public class CodePushUtil {

    private static final String SP_NAME = "codepush_sp";

    /**
     * Deletes a plain file, or a directory's contents depth first and then the directory itself;
     * failed deletions are not reported.
     */
    public static void deleteRecursively(String filePath) {
        File file = new File(filePath);
        if (!file.isDirectory()) {
            file.delete();
        } else {
            File[] files = file.listFiles();
            // An empty directory is deleted directly.
            if (files.length == 0) {
                file.delete();
                return;
            }
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteRecursively(f.getAbsolutePath());
                } else {
                    f.delete();
                }
            }
            file.delete();
        }
    }

    public static void clearOldCache(String key){
        String oldCachePath = getOldCachePath(key);
        String oldZipPath = getOldZipPath(key);
        // Each path is deleted and cleared only if one is recorded, so a key with no old values is
        // left untouched.
        if (StringUtils.isNotEmpty(oldZipPath)) {
            deleteRecursively(oldZipPath);
            setOldZipPath(key, null);
        }
        if (StringUtils.isNotEmpty(oldCachePath)) {
            deleteRecursively(oldCachePath);
            setOldCachePath(key, null);
        }
    }

    /**
     * For example, root "/data/x" and key "home" give "/data/x/codepush/home"; the two builders
     * below extend this same path.
     */
    public static String getCacheDir(String rootDir, String key) {
        return StringUtils.buildString(rootDir + File.separator + "codepush" + File.separator + key);
    }

    /**
     * For example, version "3" gives "/data/x/codepush/home/3" for the root and key above.
     */
    public static String getVersionDir(String rootDir, String key, String version) {
        return StringUtils.buildString(rootDir + File.separator + "codepush" + File.separator + key + File.separator + version);
    }

    /**
     * An empty key returns "" without reading preferences; a key with no stored MD5 also returns
     * "".
     */
    public static String getMd5(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        return SharedPreferencesHelper.getInstance()
                .getPreferences(SP_NAME)
                .getString(key + "_md5", "");
    }

    /**
     * null when no old directory is recorded for the key.
     */
    public static String getOldCachePath(String key) {
        return SharedPreferencesHelper.getInstance()
                .getPreferences(SP_NAME)
                .getString(key + "oldcache", null);
    }

    public static String getOldZipPath(String key) {
        return SharedPreferencesHelper.getInstance()
                .getPreferences(SP_NAME)
                .getString(key + "oldzip", null);
    }

    public static String getZipFilePath(String rootDir, String key, String filename) {
        return StringUtils.buildString(rootDir + File.separator + "codepush" + File.separator + key + File.separator + filename + ".zip");
    }

    /**
     * An empty key is ignored, so no bare "_md5" entry is ever written.
     */
    public static void setMd5(String key, String md5) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferencesHelper.getInstance()
                .getPreferences(SP_NAME)
                .putString(key + "_md5", md5);
    }

    public static void setOldCachePath(String key, String value) {
        SharedPreferencesHelper.getInstance()
                .getPreferences(SP_NAME)
                .putString(key + "oldcache", value);
    }

    public static void setOldZipPath(String key, String value) {
        SharedPreferencesHelper.getInstance()
                .getPreferences(SP_NAME)
                .putString(key + "oldzip", value);
    }

}
