/*
 * A single no-argument callback that marks the start of a pick.
 */
package com.oblatia.framework.ui.photo.view.callback;

public interface OnStartPickListener {

    /**
     * 选择开始的回调
     */
    void onStartPick();
}
