/*
 * Holds one coupon as a nested CouponModelItem. That inner class is non-static, so creating one
 * needs an enclosing CouponModel instance.
 */
package com.quavolix.eco.model;

import java.io.Serializable;

public class CouponModel implements Serializable {

    public CouponModelItem coupon;
    public class CouponModelItem implements Serializable {
        public String coupon_amount;
        public String coupon_name;
        public String coupon_url;
        public long end_at;
        public long start_at;
        public int time_left;
    }
}
