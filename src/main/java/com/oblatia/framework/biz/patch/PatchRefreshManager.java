/*
 * Remembers in SharedPreferences which patch versions have been applied, so the same patch is
 * downloaded once per app version. Each app version gets its own preferences file named with the
 * "_sp_patch_valid_" prefix. Within that file, each patch version is a boolean key that
 * markApplied sets and needsUpdate reads. It also performs the actual download through DLManager
 * and keeps a per-version monitor flag.
 */
package com.oblatia.framework.biz.patch;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblatia.sdk.common.download.bizs.DLManager;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;

/**
 * 补丁刷新管理器，保证客户端只会下载同一版本资源一次
 */
public class PatchRefreshManager {

    // SharedPreferences相关
    private final static String PREFS_PREFIX = "_sp_patch_valid_";
    private static final String MONITOR_KEY = "monitor-period-patch";
    private Context context;

    public PatchRefreshManager(Context context) {
        this.context = context;

    }

    /**
     * 是否需要下载
     * 
     * @param object
     *            资源模型
     * @return true-需要下载；false-不需要下载
     */
    boolean needsUpdate(PatchInfo object) {
        // True only for a non-null object with non-empty appVersion and downloadUrl whose version
        // pair is not yet marked. For example, appVersion "2.1" with patchVersion "5" returns
        // false once markApplied("2.1","5") has run.
        return (object != null && !StringUtils.isEmpty(object.appVersion) && !StringUtils
                .isEmpty(object.downloadUrl) && !isApplied(object.appVersion,object.patchVersion));
    }

    boolean isApplied(String version,String releVersion) {
        return checkApplied(version,releVersion);
    }

    boolean checkApplied(String key,String groupKey) {
        // An empty app version counts as not applied, without opening any preferences file.
        return !StringUtils.isEmpty(key) ? getPrefs(key).getBoolean(toKey(groupKey), false)
                : false;
    }

    File downloadPatch(String url, String downloadPath) {
        final DLManager dlManager = DLManager.getInstance(context);
        try {
            // Any Throwable, errors included, is printed and turned into null, which
            // PatchApkManager treats as a failed download.
            return dlManager.downloadToDir(url, downloadPath, true);
        } catch (Throwable e) {
            // A failed download is no patch: the caller logs it and keeps the current one.
            e.printStackTrace();
            return null;
        }
    }

    public void markApplied(String version,String releVersion) {
        // commit writes synchronously and blocks until the flag is stored.
        getPrefs(version).edit().putBoolean(toKey(releVersion), true).commit();
    }

    String toKey(String version) {
        // Concatenating "" turns a null version into the string "null", so a PatchInfo without a
        // patch version still maps to a key.
        return version + "";
    }

    private SharedPreferences getPrefs(String version) {
        return context.getSharedPreferences(PREFS_PREFIX + version,
                Context.MODE_PRIVATE);
    }

    /**
     * Stores the monitor flag for the given version.
     * 
     * @param version
     *            the version whose preferences are used
     * @param enabled
     *            the flag to store
     */
    void setMonitorEnabled(String version, boolean enabled) {
        getPrefs(version).edit().putBoolean(MONITOR_KEY, enabled).commit();
    }

    boolean isMonitorEnabled(String version) {
        // Defaults to true when no flag has been stored for this version.
        return getPrefs(version).getBoolean(MONITOR_KEY, true);
    }

    boolean clearPrefs(String version) {
        // Removes every applied mark and the monitor flag stored for this app version.
        return getPrefs(version).edit().clear().commit();
    }
}
