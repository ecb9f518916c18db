package com.oblatia.ecomain.model;

import java.io.Serializable;

/**
 * The goods detail's prices after the user chose a red packet or balance (change promotion).
 */
public class ShopDetailItemChangeModel implements Serializable {
    public String vip_price;
    public String redirect_url;
    public String extra_allowance;
    public ShopDetailItemModel.CouponBean coupon;
    public ShopDetailItemModel.UserPromotionCoupon user_promotion_coupon;
}
