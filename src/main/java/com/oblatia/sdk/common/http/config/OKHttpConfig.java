/*
 * Holds process-wide OkHttp settings in static fields: the context, a debug flag and two lists of
 * URL fragments matched by substring. createCache builds a response cache in the SDK disk cache
 * directory, or the app's internal cache directory if that lookup throws. It needs init or
 * setContext to run first; otherwise it returns null. isExcluded and isIncluded report whether a
 * URL contains any listed fragment.
 */
package com.oblatia.sdk.common.http.config;

import android.content.Context;

import com.oblatia.sdk.core.SDKDiskCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cache;

public class OKHttpConfig {

    private static Context context;

    /**
     * Wrapped so that each single add, remove or contains call locks the list. Iterating over it
     * in isExcluded holds the list's lock.
     */
    private static List<String> excludeUrls = Collections.synchronizedList(new ArrayList<String>());
    private static List<String> includeUrls = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Stored only; callers read it through isDebugEnabled.
     */
    private static boolean debugEnabled = false;

    public static List<String> getExcludeUrls() {
        return excludeUrls;
    }

    public static Cache createCache() {
        try {
            if (context != null) {
                File cacheFile = context.getCacheDir();
                try {
                    // If resolving this path throws, the exception is printed and cacheFile stays
                    // on context.getCacheDir().
                    String cacheFilePath = SDKDiskCacheUtils.getCacheDirPath(context);
                    File storageCacheFile = new File(cacheFilePath);
                    if (!storageCacheFile.exists()) {
                        storageCacheFile.mkdirs();
                    }
                    cacheFile = storageCacheFile;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 1024 * 1024 * 4 = 4,194,304 bytes, the cache's maximum size.
                return new Cache(cacheFile, 1024 * 1024 * 4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setContext(Context context) {
        OKHttpConfig.context = context;
    }

    /** Binds the OkHttp settings to the application, for the response cache directory. */
    public static void init(Context context) {
        // Keeps the application context so this static field does not hold an Activity; the given
        // context is used only when getApplicationContext returns null.
        setContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static boolean isExcluded(String url) {
        if (excludeUrls != null && url != null) {
            synchronized (excludeUrls) {
                for (String excludeUrl : excludeUrls) {
                    // Substring match: a listed fragment "/log" excludes "host/api/log/upload" as
                    // well as "host/log".
                    if (url.contains(excludeUrl)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    public static boolean isIncluded(String url) {
        if (includeUrls != null && url != null) {
            for (String includeUrl : includeUrls) {
                if (url.contains(includeUrl)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public static void addExcludeUrl(String url) {
        // Null and duplicate fragments are ignored, so each fragment appears at most once when
        // added here.
        if (excludeUrls != null && url != null && !excludeUrls.contains(url)) {
            excludeUrls.add(url);
        }
    }

    public static void addIncludeUrl(String url) {
        if (includeUrls != null && url != null && !includeUrls.contains(url)) {
            includeUrls.add(url);
        }
    }

    public static void removeExcludeUrl(String url) {
        // Since adds skip duplicates, removing one equal entry clears that fragment.
        if (excludeUrls != null && url != null && excludeUrls.contains(url)) {
            excludeUrls.remove(url);
        }
    }

    public static void removeIncludeUrl(String url) {
        if (includeUrls != null && url != null && includeUrls.contains(url)) {
            includeUrls.remove(url);
        }
    }

    /**
     * Replaces the list object itself; later add, remove and isExcluded calls use the new list.
     */
    public static void setExcludeUrls(List<String> excludeUrls) {
        OKHttpConfig.excludeUrls = excludeUrls;
    }

    public static void setDebugEnabled(boolean debugEnabled) {
        OKHttpConfig.debugEnabled = debugEnabled;
    }
}
