package com.oblatia.framework.ui.fontsize;

/**
 * Called on the main looper after a change has been persisted.
 */
public interface FontSizeChangeListener {
    /**
     * @param oldSize 修改前字体大小
     * @param newSize 修改后字体大小
     * @param params 用于传递的参数
     */
    void onFontSizeChanged(FontSizeType oldSize, FontSizeType newSize, FontSizeChangeParams params);

}
