package com.quavolix.adsdk.listener;

/**
 * ListView状态监听接口。
 */
public interface OnListViewStatusListener {

    /**
     * 列表展示
     */
    public void onListViewShow();

    /**
     * 列表隐藏
     */
    public void onListViewHide();

    /**
     * 列表刷新
     */
    public void onListViewRefresh();
}
