package com.oblatia.ecomain.model;

import com.oblatia.ecobase.model.ChannelBrandItemBean;

import java.io.Serializable;
import java.util.Map;

/**
 * One goods of a special sale session (brand area) list, or a tab title row of that list
 * (is_header_title, with the tab's id in brand_area_tab_id).
 */
public class SpecialShopItemModel implements Serializable {
    public String item_id;
    public String name;
    public String sub_name;
    public String name_tag_pict_url;
    public String pict_url;
    public String redirect_url;
    public String original_price;
    public String original_price_str;
    public String vip_price;
    public String purchase_str;
    public String discount_lab;
    public int shop_type;
    /** The id of the brand area tab the goods is under; -1 for the "all" title row. */
    public int brand_area_tab_id;
    public boolean is_header_title;
    public ChannelBrandItemBean.Style one_style;
    public ChannelBrandItemBean.Style two_style;
    public Map<String, Object> bi_data;
    public Map<String, Object> bi_item_data;
}
