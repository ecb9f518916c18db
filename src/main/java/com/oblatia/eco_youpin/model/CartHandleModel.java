/*
 * Cart payload shapes: the outer class is one cart line with its gift list, CartResultModel is one
 * add result, and CartCountModel is the count that EcoYpCartDataManager parses and caches.
 */
package com.oblatia.eco_youpin.model;

import java.io.Serializable;
import java.util.List;

public class CartHandleModel  implements Serializable {

    public long publish_item_units_id; // 商品规格id
    public int sku_count; // 商品数量
    public long publish_item_id; // 商品id
    public long limit_time_activity_id; // 限时活动id
    public long given_activity_id; // 赠品活动id
    public int sku_id;

    public List<CartGiftModel> given_publish_item_list; // 赠品

    public static class CartResultModel implements Serializable {
        public int id; // 商品id
        public int is_add; // 加入是否成功
        public String err_msg; // 失败原因
    }

    public static class CartGiftModel implements Serializable {
        public long publish_item_units_id; // 商品规格id
        public long publish_item_id; // 商品id
        public int sku_count; // 商品数量
        public int sku_id;
    }

    public static class CartCountModel implements Serializable {
        /**
         * Starts at -1, so a count that was never filled in reads the same as the value reported
         * for a logged-out user.
         */
        public int cart_count = -1;
    }
}
