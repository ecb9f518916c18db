/*
 * Builds the serializable body of an order price request from an OrderConfirmModel. The
 * constructor sets from to "order" and takes channel and the coupon list from the model. It then
 * turns each item not flagged isActivityGiven into an OrderPriceItemModel through createItemModel,
 * which copies the item's ids, count and price field by field.
 */
package com.oblatia.eco_youpin.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderPriceRequestBody implements Serializable {
    /**
     * With a null model nothing is assigned: from stays null, channel keeps its default of 1, and
     * both lists stay null.
     */
    public OrderPriceRequestBody(OrderConfirmModel orderConfirmModel) {
        if (orderConfirmModel != null) {
            from = "order";
            channel = orderConfirmModel.channel;
            // Assigns the same list object, so later changes through either model are seen by the
            // other.
            coupon_obj_list = orderConfirmModel.coupon_obj_list;
            List<OrderConfirmModel.OrderPublishItemModel> orderPublishItemModels = orderConfirmModel.item_list;
            // item_list is created only for a non-empty source, so a null or empty item_list in
            // the model leaves it null, not empty. Example: three items with one flagged
            // isActivityGiven give two entries. If every item is flagged, the result is an empty
            // list.
            if (orderPublishItemModels != null && orderPublishItemModels.size() > 0) {
                item_list = new ArrayList<>();
                for (OrderConfirmModel.OrderPublishItemModel publishItemModel : orderConfirmModel.item_list) {
                    if (!publishItemModel.isActivityGiven) {
                        OrderPriceItemModel itemEntity = createItemModel(publishItemModel);
                        item_list.add(itemEntity);
                    }
                }
            }
        }
    }

    /**
     * Copies twelve fields one by one from the confirm item into a new OrderPriceItemModel. A null
     * argument returns a fresh model holding only its field defaults.
     */
    private OrderPriceItemModel createItemModel(OrderConfirmModel.OrderPublishItemModel publishItemModel) {
        OrderPriceItemModel itemModel = new OrderPriceItemModel();
        if (publishItemModel != null) {
            itemModel.publish_item_id = publishItemModel.publish_item_id;
            itemModel.publish_item_units_id = publishItemModel.publish_item_units_id;
            itemModel.sku_count = publishItemModel.sku_count;
            itemModel.sku_price = publishItemModel.sku_price;
            itemModel.activity_id = publishItemModel.activity_id;
            itemModel.limit_time_activity_id = publishItemModel.limit_time_activity_id;
            itemModel.given_activity_id = publishItemModel.given_activity_id;
            itemModel.prize_activity_id = publishItemModel.prize_activity_id;
            itemModel.user_prize_id = publishItemModel.user_prize_id;
            itemModel.cart_id = publishItemModel.cart_id;
            itemModel.parent_publish_item_units_id = publishItemModel.parent_publish_item_units_id;
            itemModel.parent_publish_item_id = publishItemModel.parent_publish_item_id;
        }
        return itemModel;
    }

    public String from;
    /**
     * Default used only when the constructor gets a null model; otherwise the model's channel
     * replaces it.
     */
    public int channel = 1;
    public List<OrderConfirmModel.OrderPublishItemCouponModel> coupon_obj_list;
    public List<OrderPriceItemModel> item_list;
}
