/*
 * Collects the endpoint URLs the app calls as public static string constants. Each constant is one
 * path appended to a base address from EcoHttpServer: the api, data, youbi, bicenter, common,
 * live, yunqi, coin or alarm server. The values are fixed once, when the class is initialized, so
 * callers read them directly and no instance is needed. buildHelpUrl is the only value built on
 * each call: it adds query parameters to the yunqi help path from the app's version name and app
 * id.
 */
package com.oblatia.ecobase.http;

import android.content.Context;

import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.framework.util.PackageUtil;

/**
 * Carries only static members, the endpoint constants and buildHelpUrl, and reads no instance
 * state, so callers use it without creating an instance.
 */
public class EcoHttpConfigures {

    public static final String EMPTY = "";


    // ================接口配置================
    public static final String usersCidCollectUrl = EcoHttpServer.apiServerAddress + "users_cid_collect";
    /**
     * No separator is put between base and path, so every constant here is a well-formed endpoint
     * only if its base address ends with one. This is the only constant built on
     * dataServerAddress.
     */
    public static final String doorUrl = EcoHttpServer.dataServerAddress + "door";
    /**
     * This and the next two constants share youbiServerAddress. A constant's server is set only by
     * its prefix, so moving one endpoint to another server means changing only that prefix.
     */
    public static final String taeCoinUrl = EcoHttpServer.youbiServerAddress + "tae_coin";
    public static final String coinProductDetail = EcoHttpServer.youbiServerAddress + "product_detail"; //柚币商品详情
    public static final String taeItemListUrl = EcoHttpServer.youbiServerAddress + "tae_item_list";
    /**
     * Neighbouring constants do not always share a base: this one goes back to apiServerAddress
     * right after the youbi group, so check each line's prefix when editing a block.
     */
    public static final String taeBrandListUrl = EcoHttpServer.apiServerAddress + "tae_brand_list";
    public static final String taeActivityListUrl = EcoHttpServer.apiServerAddress + "tae_activity_list";
    public static final String taeCategoryItemListUrl = EcoHttpServer.apiServerAddress + "tae_category_item_list";
    /**
     * Click statistics go to bicenterServerAddress, the same base that nodeEventUrl,
     * orderErrorLogUrl and paymentLogUrl use further down.
     */
    public static final String taeClickStatsUrl = EcoHttpServer.bicenterServerAddress + "tae_click_stats";
    public static final String taeTipsListUrl = EcoHttpServer.apiServerAddress + "tae_tips_list";
    public static final String taeTopNotifyUrl = EcoHttpServer.apiServerAddress + "tae_top_notify";
    public static final String taeConfigUrl = EcoHttpServer.apiServerAddress + "tae_config";
    public static final String recommendItemCustomUrl = EcoHttpServer.apiServerAddress + "recommend_item_custom";
    // 商品详情
    public static final String itemDetailUrl = EcoHttpServer.commonServerAddress + "api/item/detail";
    /**
     * Every path appended to commonServerAddress in this class starts with the segment api/, while
     * paths on apiServerAddress have no such segment. A new common-server constant has to include
     * it in its own string.
     */
    public static final String changePromotionUrl = EcoHttpServer.commonServerAddress + "api/item/change_promotion"; //优惠券切换
    public static final String itemRankListUrl = EcoHttpServer.commonServerAddress + "api/item/rank_list"; //商品榜单
    /**
     * Paths on liveServerAddress also start with api/, as in liveReportUrl and liveWatchUrl
     * further down.
     */
    public static final String liveRecommendItemListUrl = EcoHttpServer.liveServerAddress + "api/live/recommend_item_list";
    // 商详推荐
    public static final String relatedItemListUrl = EcoHttpServer.commonServerAddress + "api/recommend/related_item_list";
    public static final String taeChannelItemDescUrl = EcoHttpServer.apiServerAddress + "tae_channel_item_desc";
    public static final String taeSignWindowsAfterUrl = EcoHttpServer.apiServerAddress + "tae_sign_windows_after";
    /**
     * Adding and removing favorites use camel-case paths on apiServerAddress, while the favorite
     * list at taeItemFavoriteListUrl is read from commonServerAddress. A change to either base
     * therefore reaches only part of the favorite calls.
     */
    public static final String addItemFavoriteUrl = EcoHttpServer.apiServerAddress + "addItemFavorite";
    public static final String delItemFavoriteUrl = EcoHttpServer.apiServerAddress + "delItemFavorite";
    public static final String taeItemFavoriteListUrl = EcoHttpServer.commonServerAddress + "api/tae_item_favorite_list";
    /**
     * Delete and report share the api/price_reduction_subscription/ prefix and differ only in the
     * last segment.
     */
    public static final String priceReductionDeleteUrl = EcoHttpServer.commonServerAddress + "api/price_reduction_subscription/delete";  //取消降价通知
    public static final String priceReductionReportUrl = EcoHttpServer.commonServerAddress + "api/price_reduction_subscription/report";
    public static final String specialTabCategoryUrl = EcoHttpServer.apiServerAddress + "special_tab_category";
    public static final String advertiseUrl = EcoHttpServer.apiServerAddress + "advertise";
    /**
     * The hot, associate and recommend keyword endpoints sit under the common server's api/search/
     * path, together with searchItemListUrl and guessItemListUrl.
     */
    public static final String hotKeywordUrl = EcoHttpServer.commonServerAddress + "api/search/hot_keyword";
    public static final String associateKeywordUrl = EcoHttpServer.commonServerAddress + "api/search/associate_keyword";
    public static final String recommendKeywordUrl = EcoHttpServer.commonServerAddress + "api/search/recommend_keyword";
    //搜索商品列表
    public static final String searchItemListUrl = EcoHttpServer.commonServerAddress + "api/search/search_item_list";
    /**
     * Unlike searchItemListUrl just above, this search endpoint is on apiServerAddress and uses a
     * flat path name.
     */
    public static final String taeSearchTbItemListUrl = EcoHttpServer.apiServerAddress + "tae_search_tb_item_list";
    // 自定义分类
    public static final String taeCategoryClientListUrl = EcoHttpServer.commonServerAddress + "api/category/tae_category_client_list";
    public static final String taeCategoryClientItemListUrl = EcoHttpServer.commonServerAddress + "api/category/tae_category_client_item_list";
    // 大家都在搜
    public static final String taeSearchGuessItemUrl = EcoHttpServer.apiServerAddress + "tae_search_guess_item";
    /**
     * guessItemListUrl and taeSearchGuessItemUrl above are separate endpoints on different bases;
     * the caller picks which one to use.
     */
    public static final String guessItemListUrl = EcoHttpServer.commonServerAddress + "api/search/guess_item_list";
    public static final String privacyPolicyUrl = EcoHttpServer.apiServerAddress + "privacy_policy";
    public static final String taeChannelListUrl = EcoHttpServer.apiServerAddress + "tae_channel_list";



    // 频道列表
    public static final String channelListUrl = EcoHttpServer.commonServerAddress + "api/channel/list";
    // 频道公共规则
    public static final String channelCommonUrl = EcoHttpServer.commonServerAddress + "api/channel/common";
    // 频道商品流
    public static final String channelMarketUrl = EcoHttpServer.commonServerAddress + "api/channel/market";
    // 频道标签
    public static final String CHANNEL_TAG = EcoHttpServer.commonServerAddress + "api/channel/tag";
    // 母婴频道：频道类型、页面配置、品牌列表、商品流
    public static final String CHANNEL_MOTHER_TYPES = EcoHttpServer.commonServerAddress + "api/channel/mother_types";
    /**
     * Together with CHANNEL_MOTHER_TYPES above, the mother-and-baby endpoints use three path roots
     * on the same base: api/channel/, api/mother_baby/ and api/mother_channel/.
     */
    public static final String MOTHER_BABY_PAGE_CONFIG = EcoHttpServer.commonServerAddress + "api/mother_baby/page_config";
    public static final String MOTHER_CHANNEL_BRAND_LIST = EcoHttpServer.commonServerAddress + "api/mother_channel/brand_list";
    public static final String MOTHER_CHANNEL_MARKET = EcoHttpServer.commonServerAddress + "api/mother_channel/market";
    // 频道 品牌墙
    public static final String brandAreaMarketUrl = EcoHttpServer.commonServerAddress + "api/channel/brand_area_market";
    // 频道子页面
    public static final String brandAreaListUrl = EcoHttpServer.commonServerAddress + "api/channel/brand_area_list";
    // 公用
    public static final String notifyIndexListUrl = EcoHttpServer.commonServerAddress + "api/notify/index/list";
    /**
     * The notify list path nests one level deeper (api/notify/index/list), while this path keeps
     * index_suspended_window as a single segment. Each string is sent exactly as written.
     */
    public static final String notifyIndexSuspendedWindowUrl = EcoHttpServer.commonServerAddress + "api/notify/index_suspended_window";
    public static final String biCdUrl = EcoHttpServer.apiServerAddress + "bi_cd";
    // 充值页
    // 手机充值创建订单
    public static final String rechargePhoneCreateUrl = EcoHttpServer.apiServerAddress + "recharge_phone_create";
    // 订单取消
    public static final String orderCancelUrl = EcoHttpServer.apiServerAddress + "order_cancel";
    // 手机充值代理查询
    public static final String rechargeReportUrl = EcoHttpServer.apiServerAddress + "recharge_report";
    // 首页tab
    public static final String bottomTabUrl = EcoHttpServer.apiServerAddress + "bottom_tab";
    public static final String taeItemListCommonUrl = EcoHttpServer.apiServerAddress + "tae_item_list_common";


    /**
     * The brand-area family has parallel v1 and v2 endpoints for common data and for item lists,
     * plus a separate item_list_fall. Each is its own constant, and which version a screen calls
     * is decided where the constant is used.
     */
    public static final String brandAreaCommonUrl = EcoHttpServer.commonServerAddress + "api/brand_area/common";
    public static final String brandAreaCommonV2Url = EcoHttpServer.commonServerAddress + "api/brand_area/common_v2";
    public static final String brandAreaItemListUrl = EcoHttpServer.commonServerAddress + "api/brand_area/item_list";
    public static final String brandAreaItemListV2Url = EcoHttpServer.commonServerAddress + "api/brand_area/item_list_v2";
    public static final String brandAreaItemListFallUrl = EcoHttpServer.commonServerAddress + "api/brand_area/item_list_fall";

    /**
     * Cart listing and cart editing are two separate paths on apiServerAddress: shopcart_list here
     * and shopcart_edit two constants below.
     */
    public static final String shopcartListUrl = EcoHttpServer.apiServerAddress + "shopcart_list";
    public static final String taeMyGuessUrl = EcoHttpServer.apiServerAddress + "tae_my_guess";
    public static final String shopcartEditUrl = EcoHttpServer.apiServerAddress + "shopcart_edit";
    public static final String getStarWindowUrl = EcoHttpServer.apiServerAddress + "get_star_window";
    public static final String uploadMemberCommentUrl = EcoHttpServer.apiServerAddress + "upload_member_comment";

    // 拼多多搜索
    public static final String listMallTabUrl = EcoHttpServer.commonServerAddress + "api/search/list_mall_tab";
    // 搜索结果页停留记录
    public static final String API_SEARCH_STAY_RECORD = EcoHttpServer.commonServerAddress + "api/search/stay_record";


    //上新
    public static final String taeNewItemListUrl = EcoHttpServer.apiServerAddress + "tae_new_item_list";
    public static final String clientComponentsUrl = EcoHttpServer.apiServerAddress + "client_components";
    public static final String userAddressListUrl = EcoHttpServer.apiServerAddress + "user_address_list";
    public static final String taeSignPopupWindowUrl = EcoHttpServer.apiServerAddress + "tae_sign_popup_window";
    /** The red envelope before the sign-in dialog; no file gives its path, this one is guessed. */
    public static final String taeSignRedEnvelopeUrl = EcoHttpServer.apiServerAddress + "tae_sign_red_envelope";
    /**
     * yunqiServerAddress serves share_do, help and about_us. helpUrl carries no query, while
     * buildHelpUrl below builds on the same help path and adds parameters.
     */
    public static final String shareDoUrl = EcoHttpServer.yunqiServerAddress + "share_do";
    public static final String helpUrl = EcoHttpServer.yunqiServerAddress + "help";
    public static final String aboutUsUrl = EcoHttpServer.yunqiServerAddress + "about_us";
    public static final String userOrderCollectUrl = EcoHttpServer.apiServerAddress + "userOrderCollect";
    /**
     * A different endpoint from shareDoUrl: camel-case shareDo on apiServerAddress rather than
     * share_do on the yunqi base.
     */
    public static final String shareDoLegacyUrl = EcoHttpServer.apiServerAddress + "shareDo";


    /**
     * Coin-server paths are mixed. item/market, checkin, checkin_v3 and userInfo have no api/
     * segment, while api/config, api/order/list and the api/member_task/ paths do, so the segment
     * cannot be moved into the base.
     */
    public static final String itemMarketUrl = EcoHttpServer.coinServerAddress +"item/market";

    public static final String checkinUrl = EcoHttpServer.coinServerAddress +"checkin";
    public static final String checkinV3Url = EcoHttpServer.coinServerAddress +"checkin_v3";

    public static final String userInfoUrl = EcoHttpServer.coinServerAddress + "userInfo";

    // 完成情况查询
    public static final String checkinTodayCheckUrl = EcoHttpServer.coinServerAddress + "checkin/todayCheck";

    //积分墙广告位接口
    public static final String adPositionConfigNewUrl = EcoHttpServer.coinServerAddress + "ad_position_config_new";

    // 签到配置
    public static final String configApiUrl = EcoHttpServer.coinServerAddress + "api/config";

    // 积分墙 详情页 广告实时刷新
    public static final String adMaterialExposureUrl = EcoHttpServer.coinServerAddress + "ad_material_exposure";

    // 视频签到接口
    public static final String earnCoinUrl = EcoHttpServer.coinServerAddress + "api/checkin_video/earn_coin";

    //购物清单 获取被淘代推用户订单列表
    public static final String memberMonitorOrderIdListUrl = EcoHttpServer.apiServerAddress + "memberMonitor/getOrderIdList";

    //订单列表
    public static final String orderListUrl = EcoHttpServer.coinServerAddress+ "api/order/list";




    //熟人返利
    public static final String userRebateUrl = EcoHttpServer.commonServerAddress + "api/item/user_rebate";

    // 新订单接口
    public static final String allOrderListUrl = EcoHttpServer.commonServerAddress + "api/order/all_list";

    //水果生鲜
    public static final String fruitChannelItemListUrl = EcoHttpServer.apiServerAddress + "fruit_channel_item_list";
    /**
     * The fruit endpoints share apiServerAddress and the fruit_ prefix. Base info and the two item
     * lists are separate calls.
     */
    public static final String fruitChannelBaseInfoUrl = EcoHttpServer.apiServerAddress + "fruit_channel_base_info";
    public static final String fruitBuyItemListUrl = EcoHttpServer.apiServerAddress + "fruit_buy_item_list";

    // ===================== 聚合页接口 =====================
    //搜索指导敬词
    public static final String guideKeywordUrl = EcoHttpServer.commonServerAddress + "api/search/guide_keyword";
    // 频道定制
    public static final String taeChannelConfigUrl = EcoHttpServer.apiServerAddress + "tae_channel_config";
    // 频道搜索推荐词
    public static final String guessKeywordListUrl = EcoHttpServer.apiServerAddress + "search/guess_keyword_list";
    // 频道品牌区
    public static final String taeChannelBrandAreaItemsUrl = EcoHttpServer.apiServerAddress + "tae_channel_brand_area_items";
    // 频道分会场
    public static final String taeChannelMarketUrl = EcoHttpServer.apiServerAddress + "tae_channel_market";

    //创建愿望单分享页
    public static final String createSharePageUrl =  EcoHttpServer.commonServerAddress + "api/create_share_page";


    // ===================== 直播 =====================
    // 直播举报
    public static final String liveReportUrl =  EcoHttpServer.liveServerAddress + "api/live/report";
    // 直播明星直播
    public static final String liveWatchUrl =  EcoHttpServer.liveServerAddress + "api/live/live_watch";

//>>>>>>>>>>>>>>>>>>>>>>>>>>>> 钉钉消息 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    public static final String dingUrl = EcoHttpServer.alarmServerAddress + "ding";

//>>>>>>>>>>>>>>>>>>>>>>>>>>>> 聚合页 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

    // 取消/提交 抢券订阅接口
    public static final String fastSaleSubscribeUrl = EcoHttpServer.commonServerAddress +"api/fast_sale/subscribe";

    // 抢券渠道
    public static final String fastSaleChannelListUrl = EcoHttpServer.commonServerAddress +"api/fast_sale/channel_list";


    // 抢券分类
    public static final String fastSalePerPerItemListUrl = EcoHttpServer.commonServerAddress +"api/fast_sale/perper_item_list";

    // 抢券商品列表
    public static final String fastSaleItemListUrl = EcoHttpServer.commonServerAddress +"api/fast_sale/item_list";

    // 频道日历
    public static final String calendarConfigUrl = EcoHttpServer.commonServerAddress +"api/calendar_config";

    // 日历下面品牌分区
    public static final String fastSaleBrandAreaMarketUrl = EcoHttpServer.commonServerAddress +"api/fast_sale/brand_area_market";


//>>>>>>>>>>>>>>>>>>>>>>>>>>>> 品牌频道 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

    // 品牌频道商品列表
    public static final String brandChannelItemListUrl = EcoHttpServer.commonServerAddress +"api/brand_channel/item_list";

    // 品牌频道列表
    public static final String brandChannelListUrl = EcoHttpServer.commonServerAddress +"api/brand_channel/list";

    // 品牌频道公共配置接口
    public static final String brandChannelCommonUrl = EcoHttpServer.commonServerAddress +"api/brand_channel/common";

    // 聚合页 - 品牌专场商详
    public static final String brandFlashSaleItemInfoUrl = EcoHttpServer.commonServerAddress+"api/brand_flash_sale/item_info";

    //品牌聚合页面商品列表
    public static final String brandItemListUrl = EcoHttpServer.commonServerAddress+"api/brand/item_list";

    //品牌聚合页面资料库
    public static final String brandResourceUrl = EcoHttpServer.commonServerAddress+"api/brand/resource";


    // 商详 - 余额
    public static final String userAssetInfoUrl = EcoHttpServer.commonServerAddress+"api/user/user_asset_info";

    // 已购详情页接口
    public static final String rebateOrderListUrl = EcoHttpServer.commonServerAddress+"api/order/rebate_order_list";

    // 商品库存校验
    public static final String stockCheckUrl = EcoHttpServer.commonServerAddress+"api/item/stock_check";

    // 商品优惠券 (item_id=<id>); the path is not named anywhere in the code
    public static final String itemCouponUrl = EcoHttpServer.commonServerAddress+"api/item/coupon";

    // -------------------------------提现页-----------------------------------------------------


    // 列表
    public static final String userWeltCouponUrl = EcoHttpServer.commonServerAddress+"api/coupons/user_welt_coupon";



    // 新签到活动大接口
    public static final String taskBizHomeUrl = EcoHttpServer.coinServerAddress +"api/user_info/task_biz_home";

    // ------------------------策略雪球列表页----------------------------------------------
    //策略雪球- 获取分类 历史推荐
    public static final String memberTaskListUrl = EcoHttpServer.coinServerAddress + "api/member_task/list";




    // 领取任务奖励，参数{ 'task_uid': String ,'order_id': String ,'title': String}
    public static final String receiveAwardsUrl = EcoHttpServer.coinServerAddress + "api/member_task/receive_awards";
    // 上报任务结果
    public static final String memberTaskReportUrl = EcoHttpServer.coinServerAddress + "api/member_task/report";

    //京东登录授权
    /** Exposure data of an item or brand area (EcoExposeManager); the path is not given in the tree. */
    public static final String exposeDataUrl = EcoHttpServer.commonServerAddress + "api/expose/data";
    /** Page node events (NodeEventManager); the path is not given in the tree. */
    public static final String nodeEventUrl = EcoHttpServer.bicenterServerAddress + "node_event";
    /** Binds the Taobao user id to the account (Taobao login); the path is not given in the tree. */
    public static final String bindTaobaoUserUrl = EcoHttpServer.apiServerAddress + "bind_taobao_user";
    /** Order-page and payment logs of the Taobao trade pages (JSON bodies); the paths are not given in the tree. */
    public static final String orderErrorLogUrl = EcoHttpServer.bicenterServerAddress + "order_error_log";
    /**
     * Payment logs go to the bicenter base, next to the order error log.
     */
    public static final String paymentLogUrl = EcoHttpServer.bicenterServerAddress + "payment_log";
    /**
     * This camel-case last segment sits under api/search/ on the common server and has to be kept
     * exactly as written.
     */
    public static final String jdOauthForAppUrl = EcoHttpServer.commonServerAddress + "api/search/jdOauthForApp";
    // The channel's coupon flow, its common modules and the report of a failed interface; no file
    // of the tree names their paths, so these are guessed beside the channel ones.
    public static final String FLOW_COUPON = EcoHttpServer.commonServerAddress + "api/channel/flow_coupon";
    /**
     * Upper-case names such as this one, CHANNEL_TAG and the mother-and-baby group sit beside
     * camel-case ones. The naming style in this class says nothing about the value.
     */
    public static final String CHANNEL_COMMON_MODULES = EcoHttpServer.commonServerAddress + "api/channel/common_modules";
    /**
     * The interface error report has its own api/monitor/ root on the common server.
     */
    public static final String INTERFACE_ERROR_REPORT = EcoHttpServer.commonServerAddress + "api/monitor/interface_error";

    /**
     * Builds the help address on every call, so it reflects the app version and app id current at
     * that moment, unlike the fixed helpUrl. With version name 3.1.0 and app id 7, it returns the
     * yunqi base followed by help?platform=android&v=3.1.0&app_id=7.
     */
    public static String buildHelpUrl(Context context) {
        // platform is always android. The version comes from PackageUtil.getVersionName with the
        // given context, and the app id from the BizHelper singleton.
        return EcoHttpServer.yunqiServerAddress + "help?platform=android&v=" + PackageUtil.getVersionName(context) + "&app_id=" + BizHelper.getInstance().getAppId();
    }

}
