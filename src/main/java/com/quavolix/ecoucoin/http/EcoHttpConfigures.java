package com.quavolix.ecoucoin.http;

import com.oblatia.ecobase.http.EcoHttpServer;

/**
 * 购物 URL 配置
 *
 */
public class EcoHttpConfigures {
    /**
     * 保存用户淘宝信息
     */
    public static final String userTaobao = EcoHttpServer.userBaseUrl + "user_taobao";
    /**
     * 猜你喜欢列表
     */
    public static final String myLike = EcoHttpServer.taeBaseUrl + "tae_my_like";
    /**
     * 为你精选列表
     */
    public static final String itemLiked = EcoHttpServer.taeBaseUrl + "tae_item_liked";
    /**
     * 商品列表
     */
    public static final String itemList = EcoHttpServer.taeBaseUrl + "tae_item_list";
    /**
     * 优惠币流水
     */
    public static final String coin = EcoHttpServer.taeBaseUrl + "tae_coin";
    /**
     * 品牌专区活动列表
     */
    public static final String activityList = EcoHttpServer.taeBaseUrl + "tae_activity_list";
    /**
     * 分类
     */
    public static final String categoryItemList = EcoHttpServer.taeBaseUrl + "tae_category_item_list";
    /**
     * 顶部通知
     */
    public static final String topNotify = EcoHttpServer.taeBaseUrl + "tae_top_notify";
    /**
     * 点击统计
     */
    public static final String clickStats = EcoHttpServer.taeBaseUrl + "tae_click_stats";
    /**
     * 分享给好友记录
     */
    public static final String shareDo = EcoHttpServer.shareBaseUrl + "share_do";
    /**
     * 用户领取免单
     */
    public static final String userFirstBuy = EcoHttpServer.taeBaseUrl + "user_first_buy";
    /**
     * 支付信息
     */
    public static final String payLog = EcoHttpServer.taeBaseUrl + "pay_log";
    /**
     * 客户端错误日志接口
     */
    public static final String clientErrorLog = EcoHttpServer.taeBaseUrl + "client_error_log";
    /**
     *品牌专区品牌分类
     */
    public static final String brandAreaCatalogItemList = EcoHttpServer.taeBaseUrl + "brand_area_catalog/item_list";
    /**
     * 购物蜜宝
     */
    public static final String tipsList = EcoHttpServer.taeBaseUrl + "tae_tips_list";
    /**
     * 专区场分类
     */
    public static final String catalogList = EcoHttpServer.taeBaseUrl + "tae_catalog_list";
    /**
     * 优惠币商城
     */
    public static final String coinMall = EcoHttpServer.mallBaseUrl + "coin_mall/?page=1";
    /**
     * 优惠币
     */
    public static final String usersTotalCurrency = EcoHttpServer.userBaseUrl + "users_total_currency";
    /**
	 * 手机充值下单接口
	 */
	public static final String rechargePhoneCreate = EcoHttpServer.taeBaseUrl + "recharge_phone_create";
    /**
     * 取消订单
     */
    public static final String orderCancel = EcoHttpServer.taeBaseUrl + "order_cancel";
    /**
     * 充值上报支付信息
     */
    public static final String rechargeReport = EcoHttpServer.taeBaseUrl + "recharge_report";
}
