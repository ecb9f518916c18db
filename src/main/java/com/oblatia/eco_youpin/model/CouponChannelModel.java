/*
 * Data holder for a coupon channel entry. It pairs the coupon's amount, price, title, usage text
 * and button label with the item's title, image, reserve price and a redirect URL. Every field has
 * a plain getter and setter with no checks, so objects are filled field by field and strings stay
 * null until set.
 */
package com.oblatia.eco_youpin.model;

import java.io.Serializable;

public class CouponChannelModel implements Serializable {

    /**
     * The int amounts and prices default to 0 and are stored exactly as given, with no range
     * check. This class does not fix their unit.
     */
    private int coupon_amount;
    private String coupon_button_str;
    /**
     * This boolean is read through isCoupon_can_use rather than a get accessor, and it defaults to
     * false.
     */
    private boolean coupon_can_use;
    private int coupon_price;
    private String coupon_price_str;
    private String coupon_title;
    private String coupon_use_desc;
    private String image;
    private String item_title;
    private String redirect_url;
    private int reserve_price;
    private String title;

    public int getCoupon_amount() {
        return coupon_amount;
    }

    public String getCoupon_button_str() {
        return coupon_button_str;
    }

    public int getCoupon_price() {
        return coupon_price;
    }

    public String getCoupon_price_str() {
        return coupon_price_str;
    }

    public String getCoupon_title() {
        return coupon_title;
    }

    public String getCoupon_use_desc() {
        return coupon_use_desc;
    }

    public String getImage() {
        return image;
    }

    public String getItem_title() {
        return item_title;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public int getReserve_price() {
        return reserve_price;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCoupon_can_use() {
        return coupon_can_use;
    }

    public void setCoupon_amount(int coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    public void setCoupon_button_str(String coupon_button_str) {
        this.coupon_button_str = coupon_button_str;
    }

    public void setCoupon_can_use(boolean coupon_can_use) {
        this.coupon_can_use = coupon_can_use;
    }

    public void setCoupon_price(int coupon_price) {
        this.coupon_price = coupon_price;
    }

    public void setCoupon_price_str(String coupon_price_str) {
        this.coupon_price_str = coupon_price_str;
    }

    public void setCoupon_title(String coupon_title) {
        this.coupon_title = coupon_title;
    }

    public void setCoupon_use_desc(String coupon_use_desc) {
        this.coupon_use_desc = coupon_use_desc;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setItem_title(String item_title) {
        this.item_title = item_title;
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }

    public void setReserve_price(int reserve_price) {
        this.reserve_price = reserve_price;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
