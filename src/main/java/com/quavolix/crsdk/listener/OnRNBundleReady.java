package com.quavolix.crsdk.listener;

/**
 * Told when an RN ad's bundle has been fetched and unpacked.
 */
public interface OnRNBundleReady {
    void onReady();
}
