/*
 * Holds the endpoint URLs of the shop module. Each one is a fixed path appended to one of four
 * base strings from EcoYouPinHost. The values are computed once, when API is initialized, so a
 * base changed afterwards is not picked up by these constants.
 */
package com.oblatia.eco_youpin.http;

import com.oblatia.eco_youpin_base.http.EcoYouPinHost;

public class API {
    public static final String publishItemUrl = EcoYouPinHost.currentMApiUrl + "publish_item"; // 商品详情

    public static final String reportUrl = EcoYouPinHost.currentMApiUrl + "report"; //举报

    public static final String couponUserUrl = EcoYouPinHost.currentMApiUrl + "coupon_user"; // 触发飞入领券

    /**
     * Each suffix is joined with no separator, so the base string must supply the trailing slash.
     * The address endpoint is the only one built on the users base.
     */
    public static final String addressUrl = EcoYouPinHost.currentUsersUrl + "v2/address"; // 获取用户地址信息

    public static final String arriveNotifyUrl = EcoYouPinHost.currentMApiUrl + "publish_item/arrive_notify"; // 设置到货通知

    public static final String saleNotifyUrl = EcoYouPinHost.currentMApiUrl + "publish_item/sale_notify"; // 设置开售通知

    public static final String givenItemsUrl = EcoYouPinHost.currentMApiUrl + "activity/given_items"; // 触发赠品

    public static final String shareDoUrl = EcoYouPinHost.currentMApiUrl + "share_do"; // 分享成功调用

    public static final String couponChannelUrl = EcoYouPinHost.currentMApiUrl + "coupon_channel"; // 优惠券渠道页面

    public static final String orderPriceUrl = EcoYouPinHost.currentMApiUrl + "order/price"; // 订单计算

    public static final String orderCreateUrl = EcoYouPinHost.currentMApiUrl + "order/create"; // 创建订单

    /**
     * Payment and its result query sit on the youpin base, while order pricing, creation and
     * pay-channel updates use the m-api base. Moving an order call therefore means checking which
     * base it belongs to.
     */
    public static final String orderPayUrl = EcoYouPinHost.currentYoupinUrl + "order/pay"; // 支付接口

    public static final String orderPayQueryUrl = EcoYouPinHost.currentYoupinUrl + "order/pay_query"; // 查询支付结果

    public static final String orderPayMarketUrl = EcoYouPinHost.currentMApiUrl + "order/pay_market"; // 更新订单支付渠道

    public static final String payConfigUrl = EcoYouPinHost.currentYoupinUrl + "v2/pay/config"; // 支付配置

    public static final String cartUrl = EcoYouPinHost.currentYoupinUrl + "cart"; // 购物车接口

    public static final String cartCountUrl = EcoYouPinHost.currentMApiUrl + "cart/count"; // 获取购物车中商品数量

    public static final String cartMergeUrl = EcoYouPinHost.currentYoupinUrl + "cart/merge"; // 购物车合并

    /**
     * The after-payment endpoint is the only one built on the plain api base.
     */
    public static final String afterPaymentUrl = EcoYouPinHost.currentApiUrl + "order/after_payment"; // 支付后信息

    public static final String indexUrl = EcoYouPinHost.currentMApiUrl + "index"; // 优品首页接口

    public static final String indexItemsUrl = EcoYouPinHost.currentMApiUrl + "index/items"; // 优品首页商品列表

    public static final String materialReceiveUrl = EcoYouPinHost.currentMApiUrl + "material/receive"; // 领取素材

    public static final String indexPopupUrl = EcoYouPinHost.currentMApiUrl + "index/popup"; // 进入页面弹窗接口

    public static final String hideFirstTimeRedDotUrl = EcoYouPinHost.currentYoupinUrl + "hide_first_time_red_dot"; // 隐藏首次红点
}
