/*
 * One coupon shown after payment: price, minimum spend, validity range, status fields, per-user
 * limit, redirect URL and a detail block listing items.
 */
package com.oblatia.eco_youpin.model;

import java.io.Serializable;
import java.util.List;

public class PaySuccessCouponItemModel implements Serializable {
    public String redirect_url;
    public int coupon_id;
    public int status;
    public int use_status;
    public int type;
    public int coupon_price;
    public int user_limit_num;

    public int effective_start_at;
    public int effective_end_at;
    public String name;
    /**
     * Holds a desc text and the listed items.
     */
    public CouponItemDetailModel desc_detail;
    public int use_min_price;
    public int id;

    public static class CouponItemDetailModel implements Serializable {

        public String desc;
        public List<CouponItemDetailMessageModel> publish_items;
    }


    /**
     * Here the item ids and units ids are Strings, whereas DescDetailDTO.PublishItemsDTO in
     * OrderPriceModel holds them as int.
     */
    public static class CouponItemDetailMessageModel implements Serializable {
        public String publish_item_id;
        public String publish_item_units_id;
        public String sku_image;
    }
}
