package com.oblatia.ecomain.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A goods detail (api item detail): the goods, its prices and buy button, coupons and red
 * packets, the shop, pictures, live room and flash-sale state.
 */
public class ShopDetailItemModel implements Serializable {
    public long id;
    public String item_id;
    public String name;
    public String pict_url;
    public String video_url;
    public List<String> small_pict_url_list;
    public String original_price;
    public String original_price_str;
    public String vip_price;
    public String vip_price_str;
    public String purchase_str;
    public String supply_desc;
    public String out_stock_tip;
    public String redirect_url;
    public String shop_cart_redirect_url;
    public String shop_type_icon_pict_url;
    public String extra_allowance;
    /** "fast_sale" for a flash-sale goods. */
    public String act_type;
    /** Flash sale: 0 none, 1 booking, 2 on sale, 3 sold out. */
    public int status;
    /** Seconds until the booked flash sale starts. */
    public long countdown;
    public String calendar_id;
    /** The booking state shown on the buy button: 1 booked, 2 booking cancelled, -1 unknown. */
    public int yuyue_status;
    public int is_young;
    public int rebate_type;
    public Map<String, Object> bi_data;
    public Map<String, Object> bi_item_data;
    public BottomBtnBean bottom_btn;
    public CollectBean collect;
    public CollectTipModel collect_tip;
    public CouponBean coupon;
    public ButtonListModel button_list;
    public PromotionInfoModel promotion_info;
    public String play_img;
    public String play_redirect_url;
    public String tb_name;
    public UserPromotionCoupon user_promotion_coupon;
    public List<DescriptionDetail> description_list;
    public List<PromotionTagBean> promotion_tag_list;
    public itemDetailBannerModel item_detail_banner;
    public ActivityPriceData activity_price_data;
    public LiveBean live;
    public SellerBean shop;
    public StockBean stock;

    /** The buy button: price and text. */
    public static class BottomBtnBean implements Serializable {
        public String vip_price;
        public String vip_price_str;
        public String button_str;
    }

    public static class CollectBean implements Serializable {
        public boolean is_show;
        public boolean is_collect;
    }

    /** The goods' coupon or allowance. */
    public static class CouponBean implements Serializable {
        public boolean has_coupon;
        public boolean has_allowance;
        public String amount;
        public String amount_str;
        public String button_str;
        public String dead_line_str;
        public String coupon_str;
        public List<CouponDecBean> coupon_list;
    }

    /** One picture of the picture-and-text detail. */
    public static class DescriptionDetail implements Serializable {
        public String pict_url;
        public int width;
        public int height;
    }

    /** A label before the title: 1 member price, 2 price cut. */
    public static class PromotionTagBean implements Serializable {
        public int type;
        public String name;
    }

    /** The marketing picture under the price. */
    public static class itemDetailBannerModel implements Serializable {
        public String pict_url;
        public String redirect_url;
        public Map<String, Object> bi_data;
    }

    /** The flash-sale price block. */
    public static class ActivityPriceData implements Serializable {
        public String price;
        public String price_str;
        public String discount_str;
        public String sub_title_str;
        public String title_pict_url;
        public String background_pict_url;
    }

    /** The live room that sells the goods. */
    public static class LiveBean implements Serializable {
        public int live_id;
        public int live_status;
        public String live_play_url;
        public String live_redirect_url;
        public String right_icon_pict_url;
        public RushShopWin rush_shop_win;
    }

    /** Where the live room's shop window leads. */
    public static class RushShopWin implements Serializable {
        public String redirect_url;
    }

    public static class StockBean implements Serializable {
        public String stock_id;
    }

    /** The shop: its name, logo, level and evaluations. */
    public static class SellerBean implements Serializable {
        public long id;
        public int type;
        public String name;
        public String pict_url;
        public String label_pict_url;
        public String redirect_url;
        public int credit_level;
        public List<EvaluateInfoListBean> evaluate_info_list;

        /** One evaluation: what (name), its score and level tag. */
        public static class EvaluateInfoListBean implements Serializable {
            public String name;
            public String score;
            public String tag;
        }
    }

    /** The user's red packet and balance that can be taken off the price. */
    public static class UserPromotionCoupon implements Serializable {
        public PromotionCoupon rp;
        public PromotionCoupon balance;
        public RedPacketTipsBean tips;

        public static class PromotionCoupon implements Serializable {
            public int user_coupon_id;
            public String amount;
            /** 1: one can be chosen. */
            public int status;
            public String title;
            public String pop_title;
            public String rule_content;
            public String exchange_content;
            public String exchange_content_v2;
            public String exchange_price_v2;
        }

        /** The bubble over the red packet entrance, shown at most every display_interval_days. */
        public static class RedPacketTipsBean implements Serializable {
            public String content;
            public int display_type;
            public int display_interval_days;
        }
    }

    /** One coupon line of the detail: type 2 a subsidy, type 4 a shop coupon. */
    public static class CouponDecBean implements Serializable {
        public int type;
        public String name_tag;
        public String amount;
        public String name;
        public String sub_name;
        public String btn_str;
    }

    /** The extra buttons of the detail page. */
    public static class ButtonListModel implements Serializable {
        public PriceReductionModel price_reduction;
    }

    /**
     * The price-drop reminder: whether it is set (is_completed), its one-time tip, and the entry to
     * the reminder list in the title bar (is_show_entry, redirect_url).
     */
    public static class PriceReductionModel implements Serializable {
        public boolean is_completed;
        public boolean is_show_tips;
        public String tip_str;
        public boolean is_show_entry;
        public String redirect_url;
    }

    /** The promotions block of the V3 detail: a title over one row per promotion. */
    public static class PromotionInfoModel implements Serializable {
        public String title;
        public List<PromotionItemModelV3> promotion_list;
    }

    /** One promotion row (promotion_type 2 is drawn on a banner). */
    public static class PromotionItemModelV3 implements Serializable {
        public int promotion_type;
        public String promotion_desc_prefix_img;
        public String promotion_desc;
        public String price;
        public String price_tag;
        public String price_prefix_desc;
        public String redirect_url;
    }
}
