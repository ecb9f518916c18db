package com.oblatia.ecomain.model;

import com.oblatia.ecobase.model.SaleBannerDo;
import com.oblatia.ecobase.model.ShopWindowModel;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The market area on top of the sale home and of a channel: banner, guide pictures, shop windows,
 * the floating entrances and the bottom floating ad.
 */
public class SaleHomeMarketModel implements Serializable {
    public Banner banner;
    public Pict guide_pict;
    public Pict search_guide_pict;
    public LinkedList<ShopWindowModel> shopwindow_list;
    public LinkedList<ShopWindowModel> shopwindow_flow_list;
    public FloatBotton float_button;
    public BottomMarket bottom_market;
    public boolean order_tip_show;
    public boolean more_change_tip_show;

    public static class Banner implements Serializable {
        public String bg_pict_url;
        public List<SaleBannerDo> list;
    }

    public static class Pict implements Serializable {
        public String pict_url;
        public String redirect_url;
    }

    /**
     * Floating entrances of a channel: footprints, likes and discounts. The *_exposureed flags are
     * set by the page once the entrance has been reported.
     */
    public static class FloatBotton implements Serializable {
        public boolean is_show_footprint_float;
        public String footprint_redirect_url;
        public boolean footprint_exposureed;
        public boolean is_show_collect_float;
        public String collect_redirect_url;
        public boolean collect_exposureed;
        public boolean is_show_discounts_float;
        public String discounts_redirect_url;
        public String discounts_popup_tips_str;
        public String discounts_expire_tips_str;
        public boolean discounts_exposureed;
    }

    /**
     * Floating ad at the bottom of the home: shown after slide_screen_num screens of scrolling, at
     * most show_times times (show_role 1 counts per day, see BottomFlowAdUtils).
     */
    public static class BottomMarket implements Serializable {
        public long id;
        public String picture_url;
        public String redirect_url;
        public int show_role;
        public int show_times;
        public int slide_screen_num;
        public Map<String, Object> bi_data;
    }
}
