package com.oblatia.ecomain.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.oblatia.ecobase.model.ChannelBrandItemBean;
import com.oblatia.ecobase.model.ShopWindowModel;

import java.io.Serializable;
import java.util.Map;

/**
 * A seckill goods row, or a row the page adds (itemViewType; 3 is the end-of-list row, a shop
 * window row carries shopWindowModel).
 */
public class FastSaleItemBean implements MultiItemEntity, Serializable {
    public int itemViewType;
    public String item_id;
    public String name;
    public String pict_url;
    public String vip_price;
    public String original_price;
    public String original_price_str;
    public ChannelBrandItemBean.Style one_style;
    public int activity_tag_type;
    public String calendar_id;
    public FastSaleButton button;
    public ProgressBar progress_bar;
    public String redirect_url;
    public ShopWindowModel shopWindowModel;
    /** index of the shop window inserted at this row */
    public int shopPosition;
    public boolean hasInserted;
    public String goods_type_info;
    public Map<String, Object> bi_data;
    public Map<String, Object> bi_item_data;

    public FastSaleItemBean() {
    }

    /** A shop window row of the list (view type 2, the adapter's shop window holder). */
    public FastSaleItemBean(ShopWindowModel shopWindowModel) {
        this.itemViewType = 2;
        this.shopWindowModel = shopWindowModel;
    }

    @Override
    public int getItemType() {
        return itemViewType;
    }

    public String getGoodsTypeInfo() {
        return goods_type_info;
    }

    /** type picks the action (1: remind me); calendar_id is copied from the row */
    public static class FastSaleButton implements Serializable {
        public int type;
        public String text;
        public String redirect_url;
        public String calendar_id;
    }

    /** robbed share: value in percent and its text */
    public static class ProgressBar implements Serializable {
        public int value;
        public String des_str;
    }
}
