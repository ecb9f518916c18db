package com.oblatia.ecomain.model;

import java.io.Serializable;
import java.util.List;

/**
 * The create-share page's answer: the page's texts, the goods shown on the poster (item) and the
 * text copied for sharing (share_content).
 */
public class ShareCreateBean implements Serializable {
    public String page_title;
    public String bottom_left_button_str;
    public String bottom_right_button_str;
    public String rebate_str;
    public String rebate_money;
    public ItemBean item;
    public ShareBean share_content;

    /** The goods on the poster; user_type 1 is a Taobao, 2 a Tmall shop. */
    public static class ItemBean implements Serializable {
        public int user_type;
        public String name;
        public String coupon_amount_str;
        public String origin_price;
        public String vip_price;
        public String pict_url;
        public boolean is_show_corner;
        public String pict_corner_url;
        public String corner_str;
        public String code_str;
        public String code_content;
        public boolean is_show_code_logo;
        public List<PictUrlListNewBean> pict_url_list;

        /** One more picture of the goods that may be shared beside the poster. */
        public static class PictUrlListNewBean implements Serializable {
            public String pict_url;
        }
    }

    /** The share text: its title and content shown on the page, the text copied and the pop-up picture. */
    public static class ShareBean implements Serializable {
        public String title;
        public String content;
        public String copy_content;
        public String pop_pict_url;
    }
}
