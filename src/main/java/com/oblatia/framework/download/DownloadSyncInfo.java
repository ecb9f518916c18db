package com.oblatia.framework.download;

/**
 * The state of a download as the manager last saw it.
 */
public class DownloadSyncInfo {
    public DownloadStatus status;
    public DownloadConfig config;

    public DownloadSyncInfo(DownloadStatus status, DownloadConfig config) {
        this.status = status;
        this.config = config;
    }
}
