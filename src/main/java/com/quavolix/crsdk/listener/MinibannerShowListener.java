package com.quavolix.crsdk.listener;

/**
 * Told when the mini banner has been shown.
 */
public interface MinibannerShowListener {
    void onComplte();
}
