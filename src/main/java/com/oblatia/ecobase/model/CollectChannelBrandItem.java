package com.oblatia.ecobase.model;

import java.util.*;

public class CollectChannelBrandItem {
    public int id;
    public String redirect_url;
    public String item_id;
    public Map<String, Object> bi_data;
    public Map<String, Object> bi_item_data;
    public String name;
    public String pict_url;
    public Object one_style;
    public String name_tag_pict_url;
    public String vip_price;
    public String original_price;
    public String purchase_str;
    public boolean iSactive() { return false; }
}
