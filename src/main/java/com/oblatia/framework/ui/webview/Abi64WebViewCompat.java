/*
 * Clears WebView state that can crash WebView on Android 8.0 and 8.1 (API 26 and 27), and gives
 * each non-main process its own WebView data directory. obliterate is the single entry point. It
 * first applies the per-process directory suffix. Then, only on API 26 or 27, once per process and
 * only after the privacy agreement is accepted, it clears the WebViewChromiumPrefs preferences and
 * deletes the GPUCache folder under app_webview. The static isInited flag is the only shared
 * state.
 */
package com.oblatia.framework.ui.webview;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.webkit.WebView;

import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.protocol.IUI;
import com.oblatia.framework.util.ProcessUtil;
import com.oblatia.sdk.core.LogUtils;

import java.io.File;

/**
 * 解决部分android 8.0/8.1 webview的crash问题
 */
public final class Abi64WebViewCompat {
    private static final String GPU_CACHE_DIR_NAME = "GPUCache"; // 删除缓存
    private static final String CHROMIUM_PREFS_NAME = "WebViewChromiumPrefs"; // 删除configfile
    private static final String APP_WEB_VIEW_DIR_NAME = "app_webview"; // 删除缓存目录
    /**
     * Set in the finally block of the first attempt that gets past the privacy check, whether or
     * not clearing succeeded, so the cleanup is not retried in this process.
     */
    private static boolean isInited;

    /**
     * Deletes children before their directory, because File.delete fails on a non-empty directory;
     * each result is only logged, so a failed delete does not stop the walk.
     */
    private static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            for (File child : children) {
                deleteRecursive(child);
            }
        }

        boolean isSuccessDelete = fileOrDirectory.delete();
        LogUtils.log("delete isSuccessDelete: " + isSuccessDelete + " fileName: " + fileOrDirectory);
    }

    private static void fixWebViewMultiProcessCrash(Context context) {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = ProcessUtil.getProcessName(context);
                String packageName = context.getPackageName();
                // The main process is the one named after the package and keeps the default
                // directory; any other process, e.g. "pkg:web", gets a suffix equal to its full
                // process name, for both the platform and the smtt WebView.
                if (!packageName.equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                    com.tencent.smtt.sdk.WebView.setDataDirectorySuffix(processName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清理WebView的配置和GPU缓存，仅在android 8.0/8.1 上执行一次
     */
    public static void obliterate(Context context) {
        fixWebViewMultiProcessCrash(context);
        if (Build.VERSION.SDK_INT < 24) { // 低于7.0，不修复
            return;
        }
        if (!(Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27))    //仅限 8.0/8.1
        {
            return;
        }

        try {
            if (isInited) {
                return;
            }
            // Returns without setting isInited, so a later call made after the agreement is
            // accepted still performs the cleanup.
            if (!ProtocolInterpreter.getDefault().create(IUI.class).isAcceptedPrivancy()) { // 未同意协议，不能调用该函数
                return;
            }

            try {
                // The clear is written asynchronously by apply.
                SharedPreferences sPreferences = context.getSharedPreferences(CHROMIUM_PREFS_NAME, Context.MODE_PRIVATE);
                sPreferences.edit().clear().apply();

                String dataDir = context.getDataDir() + File.separator + APP_WEB_VIEW_DIR_NAME + File.separator + GPU_CACHE_DIR_NAME;
                File gpuCachePath = new File(dataDir);
                deleteRecursive(gpuCachePath);
                fixWebViewMultiProcessCrash(context);

            } catch (Exception tr) {
                tr.printStackTrace();
            } finally {
                isInited = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
