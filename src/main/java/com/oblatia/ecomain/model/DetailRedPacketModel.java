package com.oblatia.ecomain.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The red packets (coupons) of the goods detail pop-up (api/user_coupon/rp_list): the usable ones,
 * the unusable ones and the divider between them, or what to show when there are none.
 */
public class DetailRedPacketModel implements Serializable {
    public List<AvailableCouponList> available_coupon_list;
    public List<AvailableCouponList> unavailable_coupon_list;
    public String unavailable_coupon_desc;
    public String unavailable_coupon_redirect_url;
    public EmptyCoupon empty_coupon;

    /**
     * One red packet; also the row type of the choose list (coupon or divider).
     */
    public static class AvailableCouponList implements Serializable, MultiItemEntity {
        public int coupon_id;
        public int user_coupon_id;
        public int coupon_rule_id;
        public String title;
        public String sub_title;
        public String desc;
        public String tag_pict_url;
        public String amount;
        public String amount_str;
        public String use_rule;
        /** 2: to be exchanged with U-coins before use. */
        public int status;
        public String status_str;
        /** 102: the amount is a discount (tag before the number). */
        public int sub_type;
        public String exchange_pop_title;
        public String exchange_pop_button_str;
        public String exchange_pop_tips;
        public String exchange_pop_remark;
        public String exchange_pop_desc;
        public String unavailable_coupon_desc;
        public String unavailable_coupon_redirect_url;
        public boolean isChecked;
        public boolean isEnableUse;
        private int itemType;

        @Override
        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }
    }
}
