/*
 * Callbacks for the video pager's scroll state, its page selection, and the page it settles on.
 */
package com.oblatia.ecomain.ui.videochannel.listener;

/**
 * 视频页面滑动监听
 */
public interface FeedsVideoPagerListener {

    /**
     * 页面是否在滑动中
     */
    void onPageScrollChanged(boolean scrolling, int nextPosition);

    /**
     * 滑动位置
     */
    void onPageSelected(int position);

    void onPageSettled(int position, boolean lastPageSelected);
}
