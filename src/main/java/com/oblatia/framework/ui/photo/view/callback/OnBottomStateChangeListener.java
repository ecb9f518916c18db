/*
 * Reports the bottom bar's current shown or hidden state as an int.
 */
package com.oblatia.framework.ui.photo.view.callback;

public interface OnBottomStateChangeListener {
    /**
     * 获取当前下面栏显示或隐藏的状态
     */
    int getBottomState();
}
