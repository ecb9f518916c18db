/*
 * Receives the current y offset each time a pull-down moves.
 */
package com.oblatia.ecomain.ui.sign.view;

public interface IPullListener {
    /**
     * 下拉时回调偏移量
     */
    void onPull(float yOffset);
}
