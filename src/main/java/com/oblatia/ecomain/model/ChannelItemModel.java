package com.oblatia.ecomain.model;

import com.oblatia.ecobase.model.ChannelBrandItemDo;

import java.io.Serializable;
import java.util.List;

/**
 * A goods of the recommend detail page (item detail of a sale channel): prices and buttons,
 * its coupon, pictures, seller, promotion and U-coin tags, and the recommended and ranked goods.
 */
public class ChannelItemModel implements Serializable {
    public long id;
    public String num_iid;
    public String name;
    public String vip_price;
    public String original_price;
    public String current_price;
    public String current_price_btn;
    public String org_price;
    public String org_price_btn;
    public String price_str;
    public String price_text;
    public String price_type;
    public String postage_text;
    public String button_text;
    public String data_rang_str;
    public String redirect_url;
    /** 2: the coupon link is the target. */
    public int redirect_type;
    public int shop_type;
    public int is_young;
    public boolean is_collect;
    public boolean item_active;
    public boolean is_show_prompt;
    public int is_coupon;
    public int coupon_type;
    public String coupon_url;
    public String coupon_amount_str;
    public String coupon_button_str;
    public String coupon_dead_line_str;
    public String coupon_start_at;
    public String coupon_end_at;
    /** Seconds left of the sale. */
    public long count_down;
    public List<String> picture_list;
    public List<String> description_list;
    public List<ChannelBrandItemDo> recommend_list;
    public List<ChannelBrandItemDo> sort_item_list;
    public List<PromotionListBean> promotion_list;
    public List<UcoinTagItemBean> prompt_arr;
    public SellerBean seller;

    /** A promotion tag: its text, or a picture. */
    public static class PromotionListBean implements Serializable {
        public String text;
        public String picture;
    }

    /** A U-coin tag: its label and the message after it. */
    public static class UcoinTagItemBean implements Serializable {
        public String label;
        public String msg;
    }

    /** The shop: 1 Tmall, else Taobao. */
    public static class SellerBean implements Serializable {
        public int type;
        public String shop_title;
        public String shop_picture;
        public String redirect_url;
        public int credit_level;
        public List<EvaluateInfoListBean> evaluate_info_list;

        public static class EvaluateInfoListBean implements Serializable {
            public String name;
            public String score;
            public String tag;
        }
    }
}
