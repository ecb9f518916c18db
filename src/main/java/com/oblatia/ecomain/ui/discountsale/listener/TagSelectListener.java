package com.oblatia.ecomain.ui.discountsale.listener;

/**
 * 今日特卖筛选回调接口
 */
public interface TagSelectListener {
    /**
     * 筛选项Item String点击回调
     *
     * @param position 筛选数据源Position
     * @param tagPosition 筛选Item数据源Position
     */
    void onFilterTagClicked(int position, int tagPosition);
}
