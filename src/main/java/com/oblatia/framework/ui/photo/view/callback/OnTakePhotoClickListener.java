/*
 * A single no-argument callback for a click on the take-photo entry.
 */
package com.oblatia.framework.ui.photo.view.callback;

public interface OnTakePhotoClickListener {

    void onTakePhotoClick();
}
