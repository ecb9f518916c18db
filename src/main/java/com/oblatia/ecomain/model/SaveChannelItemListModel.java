/*
 * Holds one page of money-saving channel goods as plain public fields. has_more tells whether
 * another page can be asked for. Each ItemShopListModel row carries its display texts, promotion
 * tags, click target and two tracking maps.
 */
package com.oblatia.ecomain.model;

import com.oblatia.ecobase.model.PromotionTag;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One page of the money-saving channel goods.
 */
public class SaveChannelItemListModel implements Serializable {
    public boolean has_more;
    public List<ItemShopListModel> list;

    public static class ItemShopListModel implements Serializable {
        public String item_id;
        public String name;
        public String pict_url;
        public List<PromotionTag> promotion_tag_list;
        public String price_desc;
        /**
         * Prices are strings, not numbers, so nothing in this class parses or rounds them.
         */
        public String vip_price;
        public String origin_price;
        public String button_desc;
        /** sold out or ended: shown greyed */
        public boolean disabled;
        public String redirect_url;
        public Map<String, Object> bi_data;
        public Map<String, Object> bi_item_data;
    }
}
