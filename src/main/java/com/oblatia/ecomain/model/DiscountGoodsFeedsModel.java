/*
 * Holds one page of the bargain goods feed as plain data: a paging flag and page number, plus a
 * list of rows. Each row is a tagged union: its type field picks whether the telegram member or
 * the market member holds the content.
 */
package com.oblatia.ecomain.model;

import com.oblatia.ecobase.model.ShopWindowModel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One page of the bargain goods feed.
 */
public class DiscountGoodsFeedsModel implements Serializable {
    /**
     * has_more tells whether another page can be asked for after this one, and page holds this
     * page's number.
     */
    public boolean has_more;
    public int page;
    public List<GoodsListModel> list;

    /**
     * type 1: a goods message (telegram); other types: a shop window (market).
     */
    public static class GoodsListModel implements Serializable {
        public int type;
        public ItemTelegramInfoModel telegram;
        public ShopWindowModel market;

        /**
         * Price, time, comment and heat values are all held as Strings, so this class does no
         * number formatting.
         */
        public static class ItemTelegramInfoModel implements Serializable {
            public String id;
            public String name;
            public String pict_url;
            public String mall_name;
            public String modify_time_str;
            public String price_desc_str;
            public String price_tag;
            public List<String> promotion_tag_arr;
            public String comments_str;
            public String hot_value_str;
            public String redirect_url;
            /**
             * bi_data and bi_item_data are free-form maps with Object values, and this class fixes
             * none of their keys.
             */
            public Map<String, Object> bi_data;
            public Map<String, Object> bi_item_data;
        }
    }
}
