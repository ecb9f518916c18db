package com.quavolix.eco.ui.view;

import android.view.View;

/**
 * 底部，尾部
 */
public interface IFooter {

    /**
     * 设置Footer
     */
    void bindFooter(View view);
}
