package com.oblatia.ecobase.model;

import java.util.*;

public class MarketItemModel {
    public String tag_str;
    public String tag_color;
    public String title;
    public String title_pict_url;
    public String name;
    public String name_tag_pict_url;
    public String background_pict_url;
    public String pict_url;
    public String original_price;
    public boolean vip_price_str;
    public boolean vip_price;
}
