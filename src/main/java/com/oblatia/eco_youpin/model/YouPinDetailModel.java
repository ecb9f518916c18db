package com.oblatia.eco_youpin.model;

import com.oblatia.eco_youpin_base.model.PromotionYouPinTag;

import java.io.Serializable;
import java.util.List;

/**
 * Every field type here, nested ones included, must itself be Serializable, or serializing this
 * object throws NotSerializableException.
 */
public class YouPinDetailModel implements Serializable {

    public ThemeModel theme;//商详主题色
    public PublishItem publish_item; //商品信息
    public List<ProductSkuModel> sku; //sku 列表
    public List<ProductAttrModel> attr; //商品属性
    public DetailsFrightModel freight_policy;//运费
    public DetailServiceModel service;//商品服务
    /**
     * Same unit as item_sale_time, so they can be compared directly: item_sale_time - now = 3600
     * means sale opens in one hour.
     */
    public int now; //当前时间戳 单位秒
    public List<MarketModel> market_list; //所有会场
    public List<PreferentialModel> activity;//营销活动信息
    public List<CouponModel> coupon; //优惠券信息
    public LimitActivityModel limit_time_activity;//限时购活动
    public DetailReviewModel review;

    public static class ThemeModel implements Serializable {
        public String background; // 背景色 也可以是图片链接
    }

    public static class PublishItem implements Serializable {
        public long id; //商品ID
        public List<String> slider_images;
        public DetailsVideoModel slider_video;
        public String image; //商品封面图片
        public String title;
        public String sale_volume_str; //已售件数
        /**
         * Deprecated price fields; final_price and reserve_price carry the current and original
         * price.
         */
        @Deprecated
        public int main_price;//现价 单位分
        @Deprecated
        public int coupon_price;//券后价 单位分
        @Deprecated
        public int second_price; //秒杀价 单位分
        /**
         * Amounts are in fen: 1990 here is 19.90.
         */
        public int final_price;//最终价 单位分
        public int reserve_price;//原价 单位分
        public String final_price_str;
        public int sales; 	//销量
        public int show_status; 	//上下架状态  1上架  2下架
        public int sale_status; 	//销售状态   1售卖中   2未开售   3售罄
        public int type; 	//商品类型    1实物商品  2虚拟商品
        public int single_free_freight; //单笔包邮的数量
        public List<DetailUserQuestionModel> common_questions;
        public List<String> details_images;    //图文详情
        public DetailsVideoModel details_video;
        public List<String> inspection_report_images;//验货说明
        public List<String> recomm_reasons;     //小编推荐
        public boolean more_main_prices;// 	价格是否区间化         如果是区间 则前端会增加 前置提示文案“到手价:”
        public boolean more_second_prices;// 	秒杀价是否区间化         如果是区间 则前端会增加 前置提示文案“到手价:“
        public boolean more_coupon_prices;// 	券后后是否区间化         如果是区间 则前端会增加 前置提示文案“到手价:”
        public boolean more_unit_prices;// 	拼团价是否区间化         如果是区间 则前端会增加 前置提示文案 “{min_num}件起到手价：”
        public boolean is_special;// 	是否要加☆         特卖 3件☆包邮
        public boolean has_coupon;// 是否有优惠券/优惠
        public int lowest_price_coupon_id;// 	当前价格最低的优惠券ID
        public boolean is_can_add_cart; // 是否可添加购物车         true-可以添加购物车  false-不可添加购物车（比如积分兑换商品不能加购物车）
        public List<PromotionYouPinTag> promotion_tag_list; // 优选商品标签
        public boolean is_set_sale_notify; //  是否已设置开售提醒
        public boolean have_set_notify; //  是否已设置开售提醒
        public boolean is_pre_sale_item; //是否是 预售商品
        public long item_sale_time;//预售商品 开售时间 时间戳 秒
        /**
         * Starts at -1, so an object that never gets this field set reads as normal stock.
         */
        public int busy_stock = -1;//-1 正常库存 0 库存紧张 1 库存已售罄
    }
}
