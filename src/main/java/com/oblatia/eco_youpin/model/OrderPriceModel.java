/*
 * Holds one order-price result as plain serializable holders. It carries an AmountObjDTO of
 * integer amounts and a list of user coupons (CouponUserListDTO) alongside the two selected coupon
 * ids. It also carries activity tip groups, each listing PublishItemModel entries, plus the public
 * activity_list, expire_activity_id and publish_item_list. Only CouponUserListDTO adds behaviour:
 * equality and hashing by id alone, so one coupon can be matched across lists or hash sets.
 * Private fields go through getters and setters while public ones are read and written directly.
 * No accessor checks for null, so any list field that was never set stays null and callers must
 * test it.
 */
package com.oblatia.eco_youpin.model;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

public class OrderPriceModel implements Serializable {

    /**
     * Public and without accessors; it stays null until assigned.
     */
    public java.util.List<PreferentialModel> activity_list;

    /**
     * Seven int amounts with plain getters and setters. Nothing here derives one amount from
     * another, so each holds exactly what was set and defaults to 0.
     */
    public static class AmountObjDTO implements Serializable {

        private int activity_amount;
        private int freight_amount;
        private int freight_policy_amount;
        private int freight_promo_amount;
        private int payment_amount;
        private int promo_amount;
        private int total_amount;
        public int getActivity_amount() {
            return activity_amount;
        }

        public int getFreight_amount() {
            return freight_amount;
        }

        public int getFreight_policy_amount() {
            return freight_policy_amount;
        }

        public int getFreight_promo_amount() {
            return freight_promo_amount;
        }

        public int getPayment_amount() {
            return payment_amount;
        }

        public int getPromo_amount() {
            return promo_amount;
        }

        public int getTotal_amount() {
            return total_amount;
        }

        public void setActivity_amount(int activity_amount) {
            this.activity_amount = activity_amount;
        }

        public void setFreight_amount(int freight_amount) {
            this.freight_amount = freight_amount;
        }

        public void setFreight_policy_amount(int freight_policy_amount) {
            this.freight_policy_amount = freight_policy_amount;
        }

        public void setFreight_promo_amount(int freight_promo_amount) {
            this.freight_promo_amount = freight_promo_amount;
        }

        public void setPayment_amount(int payment_amount) {
            this.payment_amount = payment_amount;
        }

        public void setPromo_amount(int promo_amount) {
            this.promo_amount = promo_amount;
        }

        public void setTotal_amount(int total_amount) {
            this.total_amount = total_amount;
        }
    }

    /**
     * One item entry: ids, title, image, count, price, stock, status and attribute pairs.
     * activity_id and given_activity_id are long; the other ids are int.
     */
    public static class PublishItemModel implements Serializable {

        private long activity_id;
        private int parent_publish_item_units_id;
        private int publish_item_id;
        private String publish_item_title;
        private int publish_item_type;
        private int publish_item_units_id;
        private int sku_count;
        private int sku_id;
        private String sku_image;

        /**
         * sku_price is declared further down. Java resolves field names inside method bodies
         * regardless of declaration order, so this getter and the setter below work as written.
         */
        public int getSku_price() {
            return sku_price;
        }

        public void setSku_price(int sku_price) {
            this.sku_price = sku_price;
        }

        private int sku_price;

        /**
         * Public with no accessor, so it is read and written directly and defaults to 0.
         */
        public int available_stock;

        public int sku_status;

        /**
         * Name and value pairs for this item's attributes; null until setSku_attribute is called.
         */
        private List<SkuAttrsDTO> sku_attribute;

        public long getActivity_id() {
            return activity_id;
        }
        /**
         * Public and also wrapped by getGiven_activity_id and setGiven_activity_id; both routes
         * touch the same field.
         */
        public long given_activity_id;
        public long getGiven_activity_id() {
            return given_activity_id;
        }

        public int getParent_publish_item_units_id() {
            return parent_publish_item_units_id;
        }

        public int getPublish_item_id() {
            return publish_item_id;
        }

        public String getPublish_item_title() {
            return publish_item_title;
        }

        public int getPublish_item_type() {
            return publish_item_type;
        }

        public int getPublish_item_units_id() {
            return publish_item_units_id;
        }

        public List<SkuAttrsDTO> getSku_attribute() {
            return sku_attribute;
        }

        public int getSku_count() {
            return sku_count;
        }

        public int getSku_id() {
            return sku_id;
        }

        public String getSku_image() {
            return sku_image;
        }

        public void setActivity_id(long activity_id) {
            this.activity_id = activity_id;
        }

        public void setGiven_activity_id(long given_activity_id) {
            this.given_activity_id = given_activity_id;
        }

        public void setParent_publish_item_units_id(int parent_publish_item_units_id) {
            this.parent_publish_item_units_id = parent_publish_item_units_id;
        }

        public void setPublish_item_id(int publish_item_id) {
            this.publish_item_id = publish_item_id;
        }

        public void setPublish_item_title(String publish_item_title) {
            this.publish_item_title = publish_item_title;
        }

        public void setPublish_item_type(int publish_item_type) {
            this.publish_item_type = publish_item_type;
        }

        public void setPublish_item_units_id(int publish_item_units_id) {
            this.publish_item_units_id = publish_item_units_id;
        }

        public void setSku_attribute(List<SkuAttrsDTO> sku_attribute) {
            this.sku_attribute = sku_attribute;
        }

        public void setSku_count(int sku_count) {
            this.sku_count = sku_count;
        }

        public void setSku_id(int sku_id) {
            this.sku_id = sku_id;
        }

        public void setSku_image(String sku_image) {
            this.sku_image = sku_image;
        }

        /**
         * One attribute as a name and value string pair with no further logic.
         */
        public static class SkuAttrsDTO implements Serializable {
            private String attr_name;
            private String attr_value;

            public String getAttr_name() {
                return attr_name;
            }

            public String getAttr_value() {
                return attr_value;
            }

            public void setAttr_name(String attr_name) {
                this.attr_name = attr_name;
            }

            public void setAttr_value(String attr_value) {
                this.attr_value = attr_value;
            }
        }
    }

    /**
     * Groups a tip text (tips_fmt and tips_value) with the items it applies to and an activity id.
     * Here activity_id is an int.
     */
    public static class PlanActivityTipsListDTO implements Serializable {
        private List<PublishItemModel> publish_item_list;

        public int getActivity_id() {
            return activity_id;
        }

        private int activity_id;
        private String tips_fmt;
        private String tips_value;

        public List<PublishItemModel> getPublish_item_list() {
            return publish_item_list;
        }

        public String getTips_fmt() {
            return tips_fmt;
        }

        public String getTips_value() {
            return tips_value;
        }

        public void setActivity_id(int activity_id) {
            this.activity_id = activity_id;
        }

        public void setPublish_item_list(List<PublishItemModel> publish_item_list) {
            this.publish_item_list = publish_item_list;
        }

        public void setTips_fmt(String tips_fmt) {
            this.tips_fmt = tips_fmt;
        }

        public void setTips_value(String tips_value) {
            this.tips_value = tips_value;
        }
    }

    /**
     * Both selected-coupon ids are long and read 0 until set.
     */
    private long coupon_user_id;
    private long freight_coupon_user_id;
    private AmountObjDTO amount_obj;
    private List<CouponUserListDTO> coupon_user_list;
    private List<PlanActivityTipsListDTO> plan_activity_tips_list;

    public AmountObjDTO getAmount_obj() {
        return amount_obj;
    }

    public long getCoupon_user_id() {
        return coupon_user_id;
    }

    /**
     * One coupon offered to the user. Its identity is its id alone, as equals and hashCode below
     * show.
     */
    public static class CouponUserListDTO implements Serializable {

        private int coupon_price;
        private DescDetailDTO desc_detail;
        private int effective_end_at;
        private int effective_start_at;
        private long id;
        private String name;
        private int status;
        private int type;
        private int use_min_price;

        /**
         * True only when obj is a CouponUserListDTO with the same id, whatever the other fields
         * hold. Two coupons with id 42 but different names or prices count as equal. A null obj
         * fails instanceof and gives false.
         */
        @Override
        public boolean equals(@Nullable Object obj) {
            return obj instanceof  CouponUserListDTO && ((CouponUserListDTO) obj).id == this.id;
        }

        @Override
        public int hashCode() {
            // Folds the 64-bit id into 32 bits by XOR of its high and low halves, the same formula
            // as Long.hashCode. It depends only on id, so it agrees with equals. Example: id
            // 4294967297 gives 1 after the shift; 4294967297 ^ 1 = 4294967296, whose low 32 bits
            // are 0.
            return (int) (id ^ (id >>> 32));
        }

        public int getCoupon_price() {
            return coupon_price;
        }

        public DescDetailDTO getDesc_detail() {
            return desc_detail;
        }

        public int getEffective_end_at() {
            return effective_end_at;
        }

        public int getEffective_start_at() {
            return effective_start_at;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public int getUse_min_price() {
            return use_min_price;
        }

        public void setCoupon_price(int coupon_price) {
            this.coupon_price = coupon_price;
        }

        public void setDesc_detail(DescDetailDTO desc_detail) {
            this.desc_detail = desc_detail;
        }

        public void setEffective_end_at(int effective_end_at) {
            this.effective_end_at = effective_end_at;
        }

        public void setEffective_start_at(int effective_start_at) {
            this.effective_start_at = effective_start_at;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUse_min_price(int use_min_price) {
            this.use_min_price = use_min_price;
        }

        /**
         * Coupon description text plus the items the coupon lists.
         */
        public static class DescDetailDTO implements Serializable {

            private String desc;

            public List<PublishItemsDTO> getPublish_items() {
                return publish_items;
            }

            private List<PublishItemsDTO> publish_items;

            public String getDesc() {
                return desc;
            }



            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setPublish_items(List<PublishItemsDTO> publish_items) {
                this.publish_items = publish_items;
            }

            /**
             * Identifies one listed item by item id and units id, with its image.
             */
            public static class PublishItemsDTO implements Serializable {
                private int publish_item_id;

                public int getPublish_item_id() {
                    return publish_item_id;
                }

                public int getPublish_item_units_id() {
                    return publish_item_units_id;
                }

                public String getSku_image() {
                    return sku_image;
                }

                private int publish_item_units_id;

                public void setPublish_item_id(int publish_item_id) {
                    this.publish_item_id = publish_item_id;
                }

                public void setPublish_item_units_id(int publish_item_units_id) {
                    this.publish_item_units_id = publish_item_units_id;
                }

                public void setSku_image(String sku_image) {
                    this.sku_image = sku_image;
                }

                private String sku_image;
            }
        }
    }

    public List<CouponUserListDTO> getCoupon_user_list() {
        return coupon_user_list;
    }

    public long getFreight_coupon_user_id() {
        return freight_coupon_user_id;
    }

    public List<PlanActivityTipsListDTO> getPlan_activity_tips_list() {
        return plan_activity_tips_list;
    }

    public void setAmount_obj(AmountObjDTO amount_obj) {
        this.amount_obj = amount_obj;
    }

    /**
     * The int argument widens into the long field, so only values within int range can be stored
     * through this setter.
     */
    public void setCoupon_user_id(int coupon_user_id) {
        this.coupon_user_id = coupon_user_id;
    }

    public void setCoupon_user_list(List<CouponUserListDTO> coupon_user_list) {
        this.coupon_user_list = coupon_user_list;
    }

    /**
     * As with setCoupon_user_id, an int widens into the long field.
     */
    public void setFreight_coupon_user_id(int freight_coupon_user_id) {
        this.freight_coupon_user_id = freight_coupon_user_id;
    }

    public void setPlan_activity_tips_list(List<PlanActivityTipsListDTO> plan_activity_tips_list) {
        this.plan_activity_tips_list = plan_activity_tips_list;
    }

    /**
     * Public list of Integer activity ids with no accessor.
     */
    public List<Integer> expire_activity_id;

    /**
     * Reuses OrderConfirmModel's item type rather than PublishItemModel.
     */
    public List<OrderConfirmModel.OrderPublishItemModel> publish_item_list;
}
