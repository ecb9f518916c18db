package com.quavolix.crsdk.listener;

/**
 * Told when the banner ad shows or hides.
 */
public interface OnBannerStateChangeListener {
    void onBannerStateChange(boolean bShow);
}
