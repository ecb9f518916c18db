package com.oblatia.ecomain.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One goods card of the special-sale waterfall: pictures or video, prices, tags, the buy button
 * and an optional live badge.
 */
public class SpecialFallsItemModel implements Serializable {
    public long id;
    public String item_id;
    public String name;
    public String shop_type_icon_pict_url;
    public String pict_url;
    public String video_url;
    public List<String> small_pict_url_list;
    public String vip_price;
    public String vip_price_str;
    public String original_price;
    public String original_price_str;
    public List<PromotionTagBean> promotion_tag_list;
    public BottomBtnBean bottom_btn;
    public LiveFloatBean live_float_btn;
    public String redirect_url;
    public Map<String, Object> bi_data;
    public Map<String, Object> bi_item_data;

    public static class PromotionTagBean implements Serializable {
        public int type;
        public String name;
    }

    /** buy button: text, arrow picture and its gradient colours */
    public static class BottomBtnBean implements Serializable {
        public String button_str;
        public String arrow_url;
        public String left_color;
        public String right_color;
    }

    public static class LiveFloatBean implements Serializable {
        public String pict_url;
        public int live_status;
        public String redirect_url;
    }
}
