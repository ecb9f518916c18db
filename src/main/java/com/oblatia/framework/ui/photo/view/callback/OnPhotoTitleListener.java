/*
 * Adds a title-click callback to the inherited back-click callback.
 */
package com.oblatia.framework.ui.photo.view.callback;

public interface OnPhotoTitleListener extends OnBackClickListener {
    /**
     * 点击了标题
     */
    void onTitleClick();
}
