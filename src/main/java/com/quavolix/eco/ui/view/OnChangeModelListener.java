package com.quavolix.eco.ui.view;

/**
 * 模式改变监听器
 */
public interface OnChangeModelListener {

    /**
     * @param openOrClose true：打开模式  false：关闭模式
     * @param isAnimation 是否需要动画：列表在顶部时，不需要动画
     */
    void onModeChanged(boolean openOrClose, boolean isAnimation);
}
