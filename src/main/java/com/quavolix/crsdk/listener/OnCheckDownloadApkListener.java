package com.quavolix.crsdk.listener;

/**
 * Told to start an ad's app download once the user agreed to it.
 */
public interface OnCheckDownloadApkListener {
    void download();
}
