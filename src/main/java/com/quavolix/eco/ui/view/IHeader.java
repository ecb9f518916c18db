package com.quavolix.eco.ui.view;

import android.view.View;

/**
 * 头部
 */
public interface IHeader {


    /**
     * 绑定头部
     */
    void bindHeader(View header);
}
