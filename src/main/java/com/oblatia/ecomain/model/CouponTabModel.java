package com.oblatia.ecomain.model;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * One coupon tab of a special-sale session and its coupons.
 */
public class CouponTabModel implements Serializable {
    public int coupon_category_id;
    public String tab_name;
    public String bottom_title;
    public LinkedList<Coupon> coupon_list;

    /** a coupon; times in seconds */
    public static class Coupon implements Serializable {
        public long coupon_id;
        public String title;
        public String sub_title;
        public String coupon_amount;
        public String background_picture;
        public long coupon_start_at;
        public long coupon_end_at;
        public String redirect_url;
    }
}
