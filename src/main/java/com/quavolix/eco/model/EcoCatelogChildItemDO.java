/*
 * Serializable data holder for one catalog child item, covering shop and brand references,
 * schedule strings, prices, stock figures, promotion data and redirect targets. Every private
 * field has a plain getter and setter pair. Four instance fields are also public, so callers can
 * read or write them either directly or through the accessors. The only behavior beyond storage is
 * decreaseDownCount, which lowers down_count by one on each call.
 */
package com.quavolix.eco.model;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EcoCatelogChildItemDO implements Serializable {
    /**
     * This field is static, so all instances share it and it is not part of the serialized form.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * id, shop_name, sub_name and brand_id are public, so direct writes bypass their setters, but
     * both paths change the same value.
     */
    public int id;
    private int timer_type;

    private int shop_id;
    public String shop_name;
    public String sub_name;
    public int brand_id;
    private int redirect_type;

    /**
     * This counter is lowered by decreaseDownCount and has no lower bound, so repeated calls take
     * it past zero into negative values.
     */
    private int down_count;
    private int shop_type;
    /**
     * start_at and end_at are kept as raw strings, and nothing here parses them or checks that the
     * start comes before the end.
     */
    private String start_at;
    private String end_at;
    /**
     * is_active is an int rather than a boolean, so any value the caller stores is kept as is, not
     * just 0 or 1.
     */
    private int is_active;
    private String picture;
    private String name;
    private String promotion_ids;
    /**
     * purchase_price is a String while tb_price, original_price and vip_price are doubles, so
     * comparing them needs a parse first.
     */
    private String purchase_price;
    private int coin_amount;
    private double tb_price;
    private int item_type;
    private double original_price;
    private String promotion_custom;
    private String guide_ids;
    /**
     * limit_num, stock, tb_stock and tb_order_count are plain ints whose setters apply no range
     * check, so negative values are accepted.
     */
    private int limit_num;
    private int stock;
    private int tb_stock;
    private int tb_order_count;
    /**
     * item_id is a String while id is an int, so the two identifiers are held in different forms
     * and cannot be compared directly.
     */
    private String item_id;
    private String open_id;
    private String open_iid;
    private double vip_price;
    private String tbk_url;
    private String sttag_text;
    private int sttag_type;
    /**
     * This starts as an empty list, so a fresh instance returns a non-null list, but
     * setPromotion_text_arr can later replace it with null.
     */
    private List<String> promotion_text_arr = new ArrayList<>();
    private String purchase_btn;
    private String link_value;
    private String redirect_url;

    public int getTimer_type() {
        return timer_type;
    }

    public void setTimer_type(int timer_type) {
        this.timer_type = timer_type;
    }

    public int getDown_count() {
        return down_count;
    }

    /**
     * This replaces the counter that decreaseDownCount lowers, and nothing stops a negative start
     * value.
     */
    public void setDown_count(int down_count) {
        this.down_count = down_count;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getSub_name() {
        return sub_name;
    }

    public void setSub_name(String sub_name) {
        this.sub_name = sub_name;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(int brand_id) {
        this.brand_id = brand_id;
    }

    public int getRedirect_type() {
        return redirect_type;
    }

    public void setRedirect_type(int redirect_type) {
        this.redirect_type = redirect_type;
    }

    public int getShop_type() {
        return shop_type;
    }

    public void setShop_type(int shop_type) {
        this.shop_type = shop_type;
    }

    public String getStart_at() {
        return start_at;
    }

    public void setStart_at(String start_at) {
        this.start_at = start_at;
    }

    public String getEnd_at() {
        return end_at;
    }

    public void setEnd_at(String end_at) {
        this.end_at = end_at;
    }

    public int getIs_active() {
        return is_active;
    }

    public void setIs_active(int is_active) {
        this.is_active = is_active;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPromotion_ids() {
        return promotion_ids;
    }

    public void setPromotion_ids(String promotion_ids) {
        this.promotion_ids = promotion_ids;
    }

    public String getPurchase_price() {
        return purchase_price;
    }

    public void setPurchase_price(String purchase_price) {
        this.purchase_price = purchase_price;
    }

    public int getCoin_amount() {
        return coin_amount;
    }

    public void setCoin_amount(int coin_amount) {
        this.coin_amount = coin_amount;
    }

    public double getTb_price() {
        return tb_price;
    }

    public void setTb_price(double tb_price) {
        this.tb_price = tb_price;
    }

    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    public double getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(double original_price) {
        this.original_price = original_price;
    }

    public String getPromotion_custom() {
        return promotion_custom;
    }

    public void setPromotion_custom(String promotion_custom) {
        this.promotion_custom = promotion_custom;
    }

    public String getGuide_ids() {
        return guide_ids;
    }

    public void setGuide_ids(String guide_ids) {
        this.guide_ids = guide_ids;
    }

    public int getLimit_num() {
        return limit_num;
    }

    public void setLimit_num(int limit_num) {
        this.limit_num = limit_num;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getTb_stock() {
        return tb_stock;
    }

    public void setTb_stock(int tb_stock) {
        this.tb_stock = tb_stock;
    }

    public int getTb_order_count() {
        return tb_order_count;
    }

    public void setTb_order_count(int tb_order_count) {
        this.tb_order_count = tb_order_count;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getOpen_iid() {
        return open_iid;
    }

    public void setOpen_iid(String open_iid) {
        this.open_iid = open_iid;
    }

    public double getVip_price() {
        return vip_price;
    }

    public void setVip_price(double vip_price) {
        this.vip_price = vip_price;
    }

    public String getTbk_url() {
        return tbk_url;
    }

    public void setTbk_url(String tbk_url) {
        this.tbk_url = tbk_url;
    }

    public String getSttag_text() {
        return sttag_text;
    }

    public void setSttag_text(String sttag_text) {
        this.sttag_text = sttag_text;
    }

    public int getSttag_type() {
        return sttag_type;
    }

    public void setSttag_type(int sttag_type) {
        this.sttag_type = sttag_type;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to the result changes this object.
     */
    public List<String> getPromotion_text_arr() {
        return promotion_text_arr;
    }

    /**
     * Keeps the caller's reference, so later changes to that list show through this object.
     */
    public void setPromotion_text_arr(List<String> promotion_text_arr) {
        this.promotion_text_arr = promotion_text_arr;
    }

    public String getPurchase_btn() {
        return purchase_btn;
    }

    public void setPurchase_btn(String purchase_btn) {
        this.purchase_btn = purchase_btn;
    }

    public String getLink_value() {
        return link_value;
    }

    public void setLink_value(String link_value) {
        this.link_value = link_value;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }

    /**
     * Example: with down_count at 3, three calls leave 0 and a fourth gives -1. At
     * Integer.MIN_VALUE the int wraps to Integer.MAX_VALUE.
     */
    public void decreaseDownCount() {
        --down_count;
    }
}
