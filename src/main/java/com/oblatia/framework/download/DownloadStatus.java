package com.oblatia.framework.download;

/**
 * Where a download is: waiting, started, running (progress), paused, complete or failed.
 */
public enum DownloadStatus {
    DOWNLOAD_WAIT(0),
    DOWNLOAD_START(1),
    DOWNLOAD_ING(2),
    DOWNLOAD_PAUSE(3),
    DOWNLOAD_COMPLETE(4),
    DOWNLOAD_FAIL(5);

    private final int value;

    DownloadStatus(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
