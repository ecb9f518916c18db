package com.oblatia.framework.ui.listener;

/**
 * Told whether the photos are to be sent in full resolution.
 */
public interface OnPhotoHDListener {
    void onPhotoHD(boolean isHD);
}
