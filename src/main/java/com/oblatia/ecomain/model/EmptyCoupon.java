package com.oblatia.ecomain.model;

import java.io.Serializable;

/**
 * What a coupon or balance pop-up of the goods detail shows when the user has nothing to choose:
 * a text, and a button that leads to where coupons are had.
 */
public class EmptyCoupon implements Serializable {
    public String desc;
    public String button_str;
    public String redirect_url;
}
