package com.oblatia.ecobase.view.abs;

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
    default void updateState(boolean dataState, boolean success) {
    }

}
