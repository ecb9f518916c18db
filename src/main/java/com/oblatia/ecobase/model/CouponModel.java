/*
 * Holds one coupon as a nested serializable item with its name, amount, link, start and end times
 * and remaining time.
 */
package com.oblatia.ecobase.model;

import java.io.Serializable;

public class CouponModel implements Serializable {
    public CouponModelItem coupon;
    public class CouponModelItem implements Serializable{

        public long end_at;
        public String coupon_amount;
        public int time_left;
        public String coupon_name;
        public long start_at;
        public String coupon_url;
    }
}
