package com.oblatia.ecomain.ui.sign.view;

/**
 * Activity与Fragment交互的协议接口
 */
public interface IChannelCallBack {

    /**
     * 执行刷新
     */
    void doRefresh();

    /**
     * 判断是否滑动到顶部
     */
    void checkScrollToTop();

}
