/*
 * Contract splitting view setup into listener, data and view initialisation.
 */
package com.quavolix.eco.ui.view;

public interface IViewInit {

    //设置监听器
    void initListener();

    //设置数据
    void initData();

    //设置或创建View
    void initView2();

}
