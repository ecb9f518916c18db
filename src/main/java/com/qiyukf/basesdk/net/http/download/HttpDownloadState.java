/*
 * Holds a downloader together with the last progress value recorded for it by updateProgress.
 */
package com.qiyukf.basesdk.net.http.download;

class HttpDownloadState {
    HttpDownloadState(HTTPDownload downloader) {
        this.downloader = downloader;
    }

    void updateProgress(long progress) {
        this.progress = progress;
    }

    HTTPDownload downloader;

    long progress;
}
