/*
 * Plain Serializable record of one order line's item, unit, parent, cart and activity ids,
 * together with its count and price. It has no methods.
 */
package com.oblatia.eco_youpin.model;

import java.io.Serializable;

public class OrderPriceItemModel implements Serializable {
    public long publish_item_id; //商品id
    public long publish_item_units_id;//商品规格id
    public long parent_publish_item_id;//赠品-商品id
    public long parent_publish_item_units_id;//赠品-商品规格id
    public long limit_time_activity_id;
    public int sku_count;//商品数量
    public int sku_price;//商品价格
    public long cart_id;//购物车id
    public long given_activity_id;//赠品id
    public long activity_id;//折扣id
    public long prize_activity_id;//直播优惠id
    public long user_prize_id;//直播优惠id
}
