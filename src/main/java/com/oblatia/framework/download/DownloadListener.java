package com.oblatia.framework.download;

/**
 * Hears the downloads a page starts: each status change with the download's config.
 */
public interface DownloadListener {

    void onReceive(DownloadStatus status, DownloadConfig config);
}
