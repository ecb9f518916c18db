package com.oblatia.ecobase.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One row of a sale channel list: a goods (with its style, label and live room), a shop window,
 * a section footer or a filler row, told apart by viewType.
 */
public class ChannelBrandItemBean implements Serializable {
    public int viewType;
    public long id;
    public String item_id;
    public String name;
    public String sub_name;
    public int type;
    public int item_type;
    public String brand_area_id;
    public String mall_name;
    public String supply_desc;
    public String redirect_url;
    public String video_url;
    public String pict_url;
    public String name_tag_pict_url;
    public String special_tag_pict_url;
    public int name_max_line_num;
    public String vip_price;
    public String original_price;
    public String original_price_str;
    public String purchase_str;
    public String discount_lab;
    public String history_descript;
    public int display_style;
    public boolean is_today_brand_area;
    public Map<String, Object> bi_data;
    public Map<String, Object> bi_item_data;
    public Style one_style;
    public Style two_style;
    public Label label;
    public LiveData live_data;

    /** Set for a shop window row. */
    public ShopWindowModel saleMarketModel;
    /** Section footer text and picture. */
    public String footerStr;
    public String footerUrl;

    /** Filling of a row left short by a shop window (see the channel adapter). */
    public boolean needPatched;
    public boolean isPatchedGood;
    public boolean isSameInsertFlag;
    public int sameInsertPositionCount;
    public boolean hasInserted;
    public int listPosition;

    /** Style of the one-column (one_style) or two-column (two_style) goods card. */
    public static class Style implements Serializable {
        public List<PromotionTag> promotion_tag_list = new ArrayList<>();
        public String vip_price_str;
        public String original_price_str;
        public String corner_pict_url;
    }

    /** The label row under a goods picture. */
    public static class Label implements Serializable {
        public int type;
        public String redirect_url;
        public String main_label_pict_url;
        public String sub_label_pict_url;
        public String sub_label_pict_prefix;
        public String sub_label_pict_suffix;
        public String sub_label_str;
        public String sub_label_str_color;
        public String sub_label_bg_color;
        public String sub_label_promo_str;
        public String sub_label_promo_color;
    }

    /** The live room selling this goods. */
    public static class LiveData implements Serializable {
        public String live_id;
        public String status;
        public String live_market_type;
        public String live_tag_str;
        public String host_avatar_url;
        public String focus_count_str;
    }

    /** Turns this row into an empty section (no goods, no shop window, no footer). */
    public void emptySection() {
        viewType = 0;
        item_id = null;
        name = null;
        saleMarketModel = null;
        footerStr = null;
        footerUrl = null;
    }
}
