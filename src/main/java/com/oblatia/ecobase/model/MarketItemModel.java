package com.oblatia.ecobase.model;

import java.io.Serializable;
import java.util.List;

/** A goods item of a market window: title, images, tag, prices and promotion tags. */
public class MarketItemModel implements Serializable {
    public String tag_str;
    public String tag_color;
    public String title;
    public String title_pict_url;
    public String name;
    public String name_tag_pict_url;
    public String background_pict_url;
    public String pict_url;
    public String original_price;
    public String original_price_str;
    public String vip_price_str;
    public String vip_price;
    public List<PromotionTag> promotion_tag_list;
}
