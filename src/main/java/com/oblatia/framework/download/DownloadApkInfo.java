/*
 * Records a finished download under its url: the local file path and, for an apk, the package it
 * installs. DownloadManager stores it as JSON in preferences and parses it back, and both checks
 * below look at the device at call time, so a stored record can outlive its file or its app.
 */
package com.oblatia.framework.download;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * A downloaded file kept for its url: where it is and, for an apk, the package it installs.
 */
public class DownloadApkInfo {
    private String url;
    private String filePath;
    private String packageName;

    public DownloadApkInfo() {
    }

    public DownloadApkInfo(String url, String filePath, String packageName) {
        this.url = url;
        this.filePath = filePath;
        this.packageName = packageName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isFileExists() {
        // A deleted or moved file counts as not downloaded even though the record is still kept.
        return filePath != null && new File(filePath).exists();
    }

    public boolean isDownloaded() {
        return isFileExists();
    }

    /** True when the apk's package is installed on this device. */
    public boolean isInstalled(Context context) {
        // A download that is not an apk has no package name, so it never counts as installed.
        if (packageName == null || context == null) {
            return false;
        }
        try {
            // Only whether the lookup throws matters; flags 0 asks for no extra details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
