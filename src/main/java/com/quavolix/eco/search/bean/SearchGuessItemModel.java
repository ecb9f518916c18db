/*
 * Holds a parsed guess-you-like answer: a tip, and a list of goods. Each goods entry carries its
 * name, picture, price strings, link and display style, plus two open maps of key-value data.
 */
package com.quavolix.eco.search.bean;

import com.oblatia.ecobase.model.PromotionTag;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The goods the search page guesses a user likes, under a tip.
 */
public class SearchGuessItemModel implements Serializable {
    public String top_tip_str;
    public List<ItemListModel> item_list;

    public static class ItemListModel implements Serializable {
        public String item_id;
        public String name;
        public String pict_url;
        public String vip_price;
        public String vip_price_str;
        public String original_price;
        public String redirect_url;
        public Style one_style;
        /**
         * Typed as Map<String, Object>, so any keys the answer carries pass through unchanged.
         */
        public Map<String, Object> bi_data;
        public Map<String, Object> bi_item_data;
    }

    public static class Style implements Serializable {
        public List<PromotionTag> promotion_tag_list;
    }
}
