package com.oblatia.framework.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * A downloaded app package: its file and the package name it installs as.
 */
public class DownloadApkInfo {
    private final String filePath;
    private final String packageName;

    public DownloadApkInfo(String filePath, String packageName) {
        this.filePath = filePath;
        this.packageName = packageName;
    }

    /** Reads the package name from the file; null when it is no app package. */
    public static DownloadApkInfo fromFile(Context context, File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        String packageName = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
            if (info != null) {
                packageName = info.packageName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new DownloadApkInfo(file.getAbsolutePath(), packageName);
    }

    public String getFilePath() {
        return filePath;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isFileExists() {
        return filePath != null && new File(filePath).exists();
    }

    public boolean isInstalled(Context context) {
        if (packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
