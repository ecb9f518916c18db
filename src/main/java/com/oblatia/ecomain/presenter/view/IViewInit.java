package com.oblatia.ecomain.presenter.view;

/**
 * Setup steps of a sale page: its title bar and its listeners.
 */
public interface IViewInit {

    //设置标题
    void initTitle();

    //设置监听器
    void initListener();
}
