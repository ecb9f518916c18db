package com.oblatia.framework.download;

import java.io.File;
import java.io.Serializable;

/**
 * A download: what to fetch (url), where to (dirPath; file once known), how far it got (progress,
 * percent) and how it is shown. object carries the caller's own data back to its receivers.
 */
public class DownloadConfig implements Serializable {
    public String url;
    public String dirPath;
    public File file;
    public int progress;
    public String notify_title;
    /** Fetch again even when the file is already there. */
    public boolean isForceReDownload;
    public boolean isShowNotificationProgress;
    /** Tell the receivers every step of the progress, not only the start and the end. */
    public boolean isBrocastProgress = true;
    public boolean installApkAfterDownload;
    public transient Object object;
}
