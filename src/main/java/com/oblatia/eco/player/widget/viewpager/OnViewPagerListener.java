package com.oblatia.eco.player.widget.viewpager;

/**
 * 页面改变监听器
 */
public interface OnViewPagerListener {
    /**
     * 当页面改变，即加载页面
     *
     * @param position 当前位置索引
     */
    void onPageSelected(int position);

    /**
     * 当页面切换，即释放上一个页面资源
     *
     * @param isNext   是否向后滑动
     * @param position 被释放页面的索引
     */
    void onPageReleased(boolean isNext, int position);

    /**
     * 当页面滚动状态改变为闲置时
     *
     * @param position 当前索引
     * @param isBottom 是否为最后一项
     */
    void onPageIdle(int position, boolean isBottom);
}
