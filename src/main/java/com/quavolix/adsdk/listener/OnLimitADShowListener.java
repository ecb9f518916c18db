package com.quavolix.adsdk.listener;

/**
 * 广告插入时候是否展示接口
 *
 */
public interface OnLimitADShowListener {

    /**
     * 在调用广告插入的时候可以通过已存在的itemViewType来判断该广告位是否可以被填充
     *
     * @param itemViewType item的type
     * @return 该广告是否可以被填充
     */
    public boolean canShowAD(int itemViewType);

}
