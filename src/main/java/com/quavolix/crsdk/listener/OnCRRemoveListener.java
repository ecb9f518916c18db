package com.quavolix.crsdk.listener;

/**
 * Told when a user closes the ad at a list position.
 */
public interface OnCRRemoveListener {
    void onRemoveAD(int position);
}
