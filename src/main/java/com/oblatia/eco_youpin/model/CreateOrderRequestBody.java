/*
 * Request body for creating an order, seeded from an OrderConfirmModel. The constructor copies
 * only the address id and the item list, so the coupon ids, amount_obj and pay_channel stay 0 or
 * null until the caller sets them.
 */
package com.oblatia.eco_youpin.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CreateOrderRequestBody implements Serializable {
    public long address_id;
    public List<OrderPriceItemModel> item_list;

    public long coupon_user_id;
    public long freight_coupon_user_id;

    public OrderPriceModel.AmountObjDTO amount_obj;
    public int pay_channel;

    public CreateOrderRequestBody(OrderConfirmModel orderConfirmModel) {
        if (orderConfirmModel != null) {
            address_id = orderConfirmModel.address_id;
            // With a null confirm model, or a null or empty item list, item_list stays null rather
            // than becoming an empty list.
            if (orderConfirmModel.item_list != null && orderConfirmModel.item_list.size() > 0) {
                item_list = new ArrayList<>();
                for (OrderConfirmModel.OrderPublishItemModel item : orderConfirmModel.item_list) {
                    item_list.add(createItemModel(item));
                }
            }
        }
    }

    /**
     * A null entry still produces an OrderPriceItemModel with default fields instead of being
     * skipped, so item_list keeps the length and order of the source list.
     */
    private OrderPriceItemModel createItemModel(OrderConfirmModel.OrderPublishItemModel model) {
        OrderPriceItemModel item = new OrderPriceItemModel();
        if (model != null) {
            item.publish_item_id = model.publish_item_id;
            item.publish_item_units_id = model.publish_item_units_id;
            item.sku_count = model.sku_count;
            item.sku_price = model.sku_price;
            item.activity_id = model.activity_id;
            item.limit_time_activity_id = model.limit_time_activity_id;
            item.given_activity_id = model.given_activity_id;
            item.prize_activity_id = model.prize_activity_id;
            item.user_prize_id = model.user_prize_id;
            item.cart_id = model.cart_id;
            item.parent_publish_item_units_id = model.parent_publish_item_units_id;// 赠品规格id,赠品必填
            item.parent_publish_item_id = model.parent_publish_item_id;// 赠品商品id,赠品必填
        }
        return item;
    }
}
