package com.quavolix.crsdk.listener;

/**
 * Told when an RN ad's view is shown.
 */
public interface OnRNShowListener {
    void onRNShow();
}
