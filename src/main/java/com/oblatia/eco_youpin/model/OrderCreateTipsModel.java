/*
 * Groups the tips for order creation: a code, lists of stock, limit-time activity, activity and
 * item tips, and one coupon tip. Each tip type reports a fixed view-holder code so one multi-type
 * list can show them all: 8001 for stock, limit-time and item tips, 8002 for activities, and 8003
 * for coupons.
 */
package com.oblatia.eco_youpin.model;

import com.oblatia.eco_youpin_base.base.BaseYpViewHolder;

import java.io.Serializable;
import java.util.List;

public class OrderCreateTipsModel implements Serializable {

    public int code;
    public List<StockTipsModel> stock_tips_list;
    public List<LimitTimeActivityModel> limit_time_activity_list;
    public CouponTipsModel coupon_model;
    public List<ActivityTipsModel> activity_list;
    public List<PublishItemTipsModel> publish_item_list;

    public static class StockTipsModel implements BaseYpViewHolder.MutiItemModel,Serializable{
        public long publish_item_units_id;
        public String publish_item_title;
        public int available_stock;
        public List<SkuAttrsModel> sku_attribute;
        public long sku_id;
        public String sku_image;

        public int sku_price;
        public int sku_status;
        public int sku_count;

        /**
         * Stock tips share code 8001 with limit-time and item tips, so the code alone cannot tell
         * these three apart; only the object's class can.
         */
        @Override
        public int getItemType() {
            return 8001;
        }
    }

    public static class LimitTimeActivityModel implements BaseYpViewHolder.MutiItemModel,Serializable{
        public long limit_time_activity_id;// 活动id
        /**
         * restriction_num starts at -1 rather than 0, so a tip whose value was never filled can be
         * told apart from a real limit of zero.
         */
        public int restriction_num = -1; //限购数量
        public List<PublishItemTipsModel> publish_item_list;

        @Override
        public int getItemType() {
            return 8001;
        }
    }

    public static class PublishItemTipsModel implements  BaseYpViewHolder.MutiItemModel,Serializable{
        public String publish_item_title;
        public long publish_item_units_id;
        public int sku_price;
        public int sku_count;
        public String sku_image;
        public List<SkuAttrsModel> sku_attribute;
        public long sku_id;
        public long limit_time_activity_id;// 活动id
        /**
         * Item tips use the same -1 starting value for restriction_num as LimitTimeActivityModel.
         */
        public int restriction_num= -1;// 限购数量
        /**
         * showTag defaults to false, and nothing in this class sets it.
         */
        public boolean showTag;//显示个购买多少件的标签

        @Override
        public int getItemType() {
            return 8001;
        }
    }

    public static class SkuAttrsModel implements Serializable{

        public String attr_value;
        public String attr_name;
    }

    public static class CouponTipsModel implements BaseYpViewHolder.MutiItemModel,Serializable{
        public int coupon_price;// 优惠券金额
        public long effective_start_at;//开始时间时间戳
        public long effective_end_at; //结束时间时间戳
        public int use_min_price; // 优惠券使用起始价格
        public long coupon_id;  //优惠券源
        public long coupon_user_id;//优惠券用户id
        public String coupon_name;//优惠券名称
        /**
         * isFreightCoupon defaults to false, and no method here changes it.
         */
        public boolean isFreightCoupon; //是否满包邮的优惠券

        @Override
        public int getItemType() {
            return 8003;
        }
    }

    public static class ActivityTipsModel implements BaseYpViewHolder.MutiItemModel,Serializable{

        public long id;     //活动id
        public String tag; // 活动tag
        public String name;// 活动名称
        public int type;   //活动类型
        public int sub_activity_type;
        public long start_at; // 活动开始时间
        public long end_at; //活动结束时间

        @Override
        public int getItemType() {
            return 8002;
        }
    }

}
