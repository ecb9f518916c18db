/*
 * Maps positions between a list with ads inserted and its data list.
 */
package com.quavolix.adsdk.listener;

import java.util.Map;

/**
 * 广告位置和数据列表的转换接口
 *
 */
public interface OnPositionConvertListener {

    public int convertPosition(int position);

    public Map<Integer, Integer> getPositionMapping();

}
