package com.oblatia.ecobase.model;

import java.util.*;

public class ChannelBrandItemBean {
    public String video_url;
    public int viewType;
    public List<Object> bi_data;
    public Map<String, Object> bi_item_data;
    public String item_id;
    public String name;
    public int type;
    public String item_type;
    public String brand_area_id;
    public Object live_data;
    public String redirect_url;
    public boolean is_today_brand_area;
    public String name_tag_pict_url;
    public String pict_url;
    public Object two_style;
    public String vip_price;
    public String purchase_str;
    public String original_price;
    public int id;
    public int display_style;
    public String footerStr;
    public String footerUrl;
    public String history_descript;
    public ShopWindowModel saleMarketModel;
    public Object one_style;
    public boolean needPatched;
    public boolean isSameInsertFlag;
    public int sameInsertPositionCount;
    public boolean isPatchedGood;
    public boolean hasInserted;
    public int listPosition;
    public String special_tag_pict_url;
    public List<Object> name_max_line_num;
    public String mall_name;
    public String supply_desc;
    public Object label;
    public boolean sub_name;
    public String original_price_str;
    public String discount_lab;
    public void emptySection() {}
    public static class LiveData {}
}
