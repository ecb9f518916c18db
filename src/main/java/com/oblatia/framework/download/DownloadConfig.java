package com.oblatia.framework.download;

import java.io.File;
import java.io.Serializable;

/**
 * One download: the url, the folder it goes to (the file once it is there), its progress in
 * percent, what the caller hangs on it (object), and how it is shown and finished: a progress
 * notification titled notify_title, progress reports to the receivers, a fresh download even when
 * the file exists, and installing an apk when it is done.
 */
public class DownloadConfig implements Serializable {
    public String url;
    public String dirPath;
    public File file;
    public int progress;
    public Object object;
    public String notify_title;
    public boolean isShowNotificationProgress;
    public boolean isBrocastProgress;
    public boolean isForceReDownload;
    public boolean installApkAfterDownload;
}
