/*
 * Holds one page of a subsidy tab: has_more, the page's footer and top tips, and the goods rows.
 * Each SubsidyItemModel implements MultiItemEntity, so a multi-type adapter picks the row layout
 * from itemViewType through getItemType. DiscountInfo adds the extra subsidy of a row.
 */
package com.oblatia.ecomain.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.oblatia.ecobase.model.ChannelBrandItemBean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One page of a subsidy tab.
 */
public class SubsidyItemsListModel implements Serializable {
    public boolean has_more;
    public String footer_tip;
    public String top_tip_str;
    public List<SubsidyItemModel> list;

    /**
     * A goods row, or a row the page adds itself (itemViewType: 2 footer, 4 header, 5 recommended,
     * others from the adapter).
     */
    public static class SubsidyItemModel implements MultiItemEntity, Serializable {
        /**
         * Defaults to 0 when not set, and getItemType returns it unchanged, so a row's layout is
         * whatever value is stored here.
         */
        public int itemViewType;
        /**
         * These have the same names as the page-level footer_tip and top_tip_str, so a footer or
         * header row can carry its own text.
         */
        public String footer_tip;
        public String top_tip_str;
        public String name;
        public String name_tag_pict_url;
        public String pict_url;
        /**
         * Unlike the string prices of the other models, these are doubles, so an absent value
         * reads as 0.0.
         */
        public double vip_price;
        public double original_price;
        public String original_price_str;
        public ChannelBrandItemBean.Style one_style;
        public String discount_price_str;
        public int status;
        public String expire_time_str;
        public String redirect_url;
        public DiscountInfo discount_info;
        public Map<String, Object> bi_data;
        public Map<String, Object> bi_item_data;

        @Override
        public int getItemType() {
            return itemViewType;
        }
    }

    /** extra subsidy of a goods row */
    public static class DiscountInfo implements Serializable {
        public String amount;
        public String amount_str;
        public String btn_str;
        public boolean is_highest;
        public String redirect_url;
    }
}
