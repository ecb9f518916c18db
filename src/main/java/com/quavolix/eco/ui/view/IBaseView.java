package com.quavolix.eco.ui.view;

/**
 * Implemented by screens that redraw after a data load attempt.
 */
public interface IBaseView {
    /**
     * 更新界面状态
     *
     * @param dataState
     * @param success
     */
    public void updateState(boolean dataState, boolean success);
}
