/*
 * Holds one page of sale reminders as data. Each item implements MultiItemEntity, so a multi-type
 * adapter picks the row layout from getItemType, which returns itemViewType.
 */
package com.oblatia.ecomain.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.oblatia.ecobase.model.ChannelBrandItemBean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One page of sale reminders.
 */
public class SaleReminderItemsListModel implements Serializable {
    public boolean has_more;
    public List<SaleReminderItemModel> list;

    /**
     * A reminded goods item; itemViewType 2 is the empty-list row the page adds.
     */
    public static class SaleReminderItemModel implements MultiItemEntity, Serializable {
        /**
         * An unset int is 0, which is a different value from type 2, the empty-list row.
         */
        public int itemViewType;
        public String item_id;
        public String name;
        public String name_tag_pict_url;
        public String pict_url;
        /**
         * The prices are doubles, while original_price_str and reduction_price are Strings, so the
         * original price is kept both as a number and as text.
         */
        public double vip_price;
        public double original_price;
        public String original_price_str;
        public ChannelBrandItemBean.Style one_style;
        public String purchase_str;
        public String reduction_price;
        public String redirect_url;
        public Map<String, Object> bi_data;
        public Map<String, Object> bi_item_data;

        /**
         * Returns the field with no mapping, so a row keeps whatever view type was set on it, or 0
         * if none was set.
         */
        @Override
        public int getItemType() {
            return itemViewType;
        }
    }
}
