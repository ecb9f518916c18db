package com.oblatia.framework.download;

/**
 * Told how a download that a page started goes.
 */
public interface DownloadListener {
    void onDownload(DownloadStatus status, DownloadConfig config);
}
