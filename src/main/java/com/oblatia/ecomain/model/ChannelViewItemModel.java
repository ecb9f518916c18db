package com.oblatia.ecomain.model;

import com.oblatia.ecobase.model.ChannelBrandItemDo;

import java.io.Serializable;

/**
 * One row of a detail or "guess you like" list: item_type 1/2 is a title row, 3 a picture, 4 a
 * goods item.
 */
public class ChannelViewItemModel implements Serializable {
    public int position;
    public int item_type;
    public String title;
    /** 数据源类型 1淘宝 2天猫 */
    public int platform;
    public String shopName;
    public String pic;
    public int width;
    public int height;
    public ChannelBrandItemDo item;
}
