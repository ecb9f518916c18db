/*
 * Carries the order-confirmation state: the items being bought, the bound address, a channel,
 * coupon choices and the computed price. getParamsJson turns it into a JSON request body.
 * OrderPublishItemModel rows either come as data or are built for gifts by the two
 * createActivityGivenModel factories, which set is_given so that getItemType routes them to the
 * gift row type.
 */
package com.oblatia.eco_youpin.model;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.oblatia.eco_youpin.R;
import com.oblatia.ecobase.utils.EcoStringUtils;

import java.io.Serializable;
import java.util.List;

public class OrderConfirmModel implements Serializable {
    public List<OrderPublishItemModel> item_list;
    public long address_id;//绑定的地址id
    /**
     * channel starts at 1 for every new instance unless a caller overwrites it.
     */
    public int channel = 1;

    public OrderPriceModel priceModel;
    public String from;
    /**
     * Wraps this whole model in an OrderPriceRequestBody and returns that body's JSON, not this
     * object's. A null Gson is replaced with a default one, so callers may pass either their own
     * instance or null.
     */
    public String getParamsJson(Gson gson){
        OrderPriceRequestBody body = new OrderPriceRequestBody(this);
        if(gson==null){
            gson = new Gson();
        }
        return gson.toJson(body);
    }

    public List<OrderPublishItemCouponModel> coupon_obj_list; //商品券模型


    public static class OrderPublishItemModel implements MultiItemEntity, Serializable {
        public long publish_item_id;
        public long publish_item_units_id;
        public long sku_id;
        public int sku_count;
        public String publish_item_title;
        public boolean is_given;
        public String sku_image;
        public long parent_publish_item_id;
        public long parent_publish_item_units_id;
        public long given_activity_id;
        public int sku_price;
        public long activity_id;
        public String activity_tag;
        public String sku_attrs;
        public long cart_id;
        public int available_stock;
        public int sku_status;
        public long limit_time_activity_id;

        public long prize_activity_id;
        public long user_prize_id;
        public int type;
        public List<SkuModel> given_item_list; // 赠品

        /**
         * 人为添加赠品
         */
        public static OrderPublishItemModel createActivityGivenModel(OrderPriceModel.PublishItemModel given) {
            // Builds a gift row from a price-response item. It copies ids, count, title, image,
            // price, activity ids, stock and status, sets both is_given and isActivityGiven to
            // true, and tags the row with the string_mz resource.
            OrderPublishItemModel model = new OrderPublishItemModel();
            model.publish_item_id = given.getPublish_item_id();
            model.publish_item_units_id = given.getPublish_item_units_id();
            model.sku_count = given.getSku_count();

            model.publish_item_title = given.getPublish_item_title();
            model.is_given = true;
            model.sku_image = given.getSku_image();
            model.sku_price = given.getSku_price();
            model.activity_tag = EcoStringUtils.getStringFromContext(R.string.string_mz);
            model.activity_id = given.getActivity_id();//活动id
            model.given_activity_id = given.getGiven_activity_id();//赠品id
            model.available_stock = given.available_stock;//可用库存
            model.sku_status = given.sku_status;
            model.isActivityGiven = true;

            // Appends each non-null attribute value with "; " between them, so Red and XL give
            // "Red; XL". With no attributes, sku_attrs becomes an empty string rather than null.
            StringBuilder builder = new StringBuilder();
            if(given.getSku_attribute()!=null && given.getSku_attribute().size()>0) {
                for (int i = 0; i < given.getSku_attribute().size(); i++) {
                    OrderPriceModel.PublishItemModel.SkuAttrsDTO attr = given.getSku_attribute().get(i);
                    if(attr!=null) {
                        builder.append(attr.getAttr_value());
                        if(i!=given.getSku_attribute().size()-1) {
                            builder.append("; ");
                        }
                    }

                }
            }
            model.sku_attrs = builder.toString();

            return model;
        }

        /**
         * 人为添加赠品
         */
        public static OrderPublishItemModel createActivityGivenModel(SkuModel given,long givenActivityId,long parent_publish_item_id,long parent_publish_item_units_id) {
            // Builds a gift row from a SkuModel attached to a parent item. It copies the SKU
            // fields, records the given activity id and the parent ids passed in, and uses the
            // string_given_publish tag. It leaves isActivityGiven false, which is the flag that
            // tells rows from the two factories apart.
            OrderPublishItemModel model = new OrderPublishItemModel();
            model.publish_item_id = given.publish_item_id;
            model.cart_id = given.cart_id;
            model.publish_item_units_id = given.publish_item_units_id;
            model.sku_count = given.sku_count;
            model.publish_item_title = given.publish_item_title;
            model.available_stock = given.available_stock;
            model.sku_status = given.sku_status;
            model.is_given = true;
            model.sku_attrs = given.sku_attrs;
            model.sku_image = given.sku_image;
            model.sku_price = given.sku_price;
            model.activity_tag = EcoStringUtils.getStringFromContext(R.string.string_given_publish);
            model.given_activity_id = givenActivityId;//赠品id
            model.parent_publish_item_units_id = parent_publish_item_units_id;
            model.parent_publish_item_id = parent_publish_item_id;
            model.isActivityGiven = false;

            return model;
        }

        /**
         * 人为添加的赠品
         */
        public boolean isActivityGiven;
        /**
         * Gift rows from either factory report 7002, and all other rows report 7001.
         */
        @Override
        public int getItemType() {
            return is_given?7002: 7001;
        }

        /**
         * Copies the display, activity, stock, attribute and status fields from item.
         * publish_item_id, the unit id, cart_id, the parent ids and is_given stay unchanged.
         */
        public void update(OrderPublishItemModel item) {
            this.sku_count = item.sku_count;
            this.publish_item_title = item.publish_item_title;
            this.sku_image = item.sku_image;
            this.sku_price = item.sku_price;
            this.activity_tag = item.activity_tag;
            this.activity_id = item.activity_id;
            this.given_activity_id = item.given_activity_id;
            this.available_stock = item.available_stock;
            this.sku_attrs = item.sku_attrs;
            this.sku_status = item.sku_status;
        }

        /**
         * Rows are equal when publish_item_id matches, even if the unit, SKU or gift flags differ,
         * so contains and indexOf treat a gift and a bought row of the same item as one.
         */
        @Override
        public boolean equals(@Nullable Object obj) {
            if(obj instanceof OrderPublishItemModel){
                OrderPublishItemModel model = (OrderPublishItemModel) obj;
                return model.publish_item_id==this.publish_item_id;
            }
            return super.equals(obj);
        }
    }

    public static class OrderPublishItemCouponModel implements Serializable {
        private long coupon_user_id;//优惠券id
        private int is_use_coupon;//是否使用优惠券
        /**
         * type is a boxed Integer, so it stays null when unset, unlike the two primitive fields,
         * which default to 0.
         */
        private Integer type;//券类型

        public long getCoupon_user_id() {
            return coupon_user_id;
        }

        public int getIs_use_coupon() {
            return is_use_coupon;
        }

        public Integer getType() {
            return type;
        }

        public void setCoupon_user_id(long coupon_user_id) {
            this.coupon_user_id = coupon_user_id;
        }

        public void setIs_use_coupon(int is_use_coupon) {
            this.is_use_coupon = is_use_coupon;
        }

        public void setType(Integer type) {
            this.type = type;
        }
    }

    /**
     * Gift SKU shape read by the second createActivityGivenModel. restriction_num and
     * restriction_type are not copied into the row it builds.
     */
    public static class SkuModel implements Serializable {
        public long cart_id;
        public long publish_item_id;
        public long publish_item_units_id;
        public String publish_item_title;
        public int sku_price;
        public int sku_count;
        public String sku_image;
        public String sku_attrs;
        public int sku_status;
        public int available_stock;
        public long parent_publish_item_units_id;
        public int restriction_num;//限购数量
        public int restriction_type;
    }

}
