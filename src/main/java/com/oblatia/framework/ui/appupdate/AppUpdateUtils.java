package com.oblatia.framework.ui.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.oblatia.framework.biz.util.CacheDisc;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.util.FileProviderUtil;
import com.oblatia.sdk.core.MD5Utils;

import java.io.File;

/**
 * Files and timing of the in-app update: the APK sits in the cache folder under the name the
 * downloader gives it (md5 of the url + ".apk").
 */
public class AppUpdateUtils {

    public static File getApkFile(Context context, String url) {
        return new File(CacheDisc.getCacheDirPath(context), MD5Utils.md5(url) + ".apk");
    }

    public static String getFileMd5(File file) {
        return MD5Utils.getFileMD5(file);
    }

    public static boolean isValidFile(File file) {
        return file != null && file.isFile() && file.length() > 0;
    }

    public static void installApk(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        FileProviderUtil.setIntentDataAndType(activity.getApplicationContext(), intent,
                "application/vnd.android.package-archive", getApkFile(activity.getApplicationContext(), url), true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /** True when no dialog was shown under this key yet, or more than intervalHours have passed. */
    public static boolean isIntervalReached(Context context, String key, int intervalHours) {
        long shownAt = SharedPreferencesUtil.getLong(key, context, 0L);
        return intervalHours == 0 || shownAt == 0
                || System.currentTimeMillis() - shownAt > intervalHours * 3600_000L;
    }
}
