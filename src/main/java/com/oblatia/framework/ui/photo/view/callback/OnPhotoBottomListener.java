/*
 * Notified both when the bottom area is shown and when it is hidden.
 */
package com.oblatia.framework.ui.photo.view.callback;

public interface OnPhotoBottomListener {
    void onBottomShown();
    void onBottomHidden();
}
