package com.oblatia.ecomain.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The sales ranking the goods is on (goods detail head): its title parts and a few goods of it.
 */
public class ShopDetailRankListModel implements Serializable {
    public String prefix;
    public String title;
    public String title_color;
    public String suffix;
    public String sub_title;
    public String title_prefix_pict_url;
    public String title_suffix_pict_url;
    /** The whole ranking. */
    public String redirect_url;
    public List<ItemRankShop> item_list;

    public static class ItemRankShop implements Serializable {
        public String name;
        public String desc;
        public String pict_url;
        public String corner_pict_url;
        public String redirect_url;
        public Map<String, Object> bi_data;
        public Map<String, Object> bi_item_data;
    }
}
