package com.oblatia.framework.download;

/**
 * The last known state of a url's download.
 */
public class DownloadSyncInfo {
    public DownloadStatus status;
    public DownloadConfig config;

    public DownloadSyncInfo(DownloadStatus status, DownloadConfig config) {
        this.status = status;
        this.config = config;
    }
}
