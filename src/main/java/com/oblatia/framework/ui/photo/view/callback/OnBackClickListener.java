/*
 * A single callback, notified when the back button is clicked.
 */
package com.oblatia.framework.ui.photo.view.callback;

public interface OnBackClickListener {
    /**
     * 点击了返回按钮
     */
    void onBackClick();
}
