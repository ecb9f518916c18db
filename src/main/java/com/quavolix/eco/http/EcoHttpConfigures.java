/*
 * Holds the full endpoint URLs used by EcoHttpHelper, each one a base URL plus a path.
 * Contants.isTestEnv picks three bases once, when the class initializes: a data host, the main
 * mall API and a separate care API host.
 */
package com.quavolix.eco.http;

import com.oblatia.app.common.util.Contants;

/**
 * 淘宝HTTP地址配置
 */
public class EcoHttpConfigures {

    public static final String dataBaseUrl = Contants.isTestEnv ? "http://test.data.appdata.example/"
            : "http://data.appdata.example/";

    /**
     * In the test environment this copies EcoHttpServer.activeBaseUrl when the class initializes.
     * Every URL below is a static final built from it, so changing activeBaseUrl later changes
     * none of them.
     */
    public static final String apiBaseUrl = Contants.isTestEnv ? EcoHttpServer.activeBaseUrl : "http://api.mall.example/";

    /**
     * The same rule applies with activeYunqiBaseUrl; only shareUrl is built on this base.
     */
    public static final String yunqiApiBaseUrl = Contants.isTestEnv ? EcoHttpServer.activeYunqiBaseUrl : "http://api.care.mall.example/";
    
    /**
     * userTaobaoUrl and weatherUrl are the only paths on the data host.
     */
    public static final String userTaobaoUrl = dataBaseUrl + "user_taobao";
    public static final String myLikeUrl = apiBaseUrl + "tae_my_like";
    public static final String itemLikedUrl = apiBaseUrl + "tae_item_liked";
    public static final String itemListUrl = apiBaseUrl + "tae_item_list";
    public static final String brandListUrl = apiBaseUrl + "tae_brand_list";
    public static final String activityListUrl = apiBaseUrl + "tae_activity_list";
    public static final String categoryItemListUrl = apiBaseUrl + "tae_category_item_list";
    public static final String weatherUrl = dataBaseUrl + "weather";

    public static final String topNotifyUrl = apiBaseUrl + "tae_top_notify";
    public static final String clickStatsUrl = apiBaseUrl + "tae_click_stats";
    
    public static final String shareUrl = yunqiApiBaseUrl + "share_do";

    public static final String userFirstBuyUrl = apiBaseUrl + "user_first_buy";

    public static final String payLogUrl = apiBaseUrl + "pay_log";

    public static final String clientErrorLogUrl = apiBaseUrl + "client_error_log";

    public static final String brandAreaItemListUrl = apiBaseUrl + "brand_area_catalog/item_list";

    public static final String tipsListUrl = apiBaseUrl + "tae_tips_list";

    // 分类页
    public static final String catalogListUrl = apiBaseUrl + "tae_catalog_list";

    // 动态配置
    public static final String configUrl = apiBaseUrl + "tae_config";

    // 品类馆特卖
    public static final String brandSpecialUrl = apiBaseUrl + "tae_brand_special";

    // 品类馆品牌刷新
    public static final String brandListUpdateUrl = apiBaseUrl + "tae_brand_list_update";

    // 通用广告位地址
    public static final String advertiseUrl = apiBaseUrl + "advertise";

    // 商品全网价格查询
    public static final String itemExtendsUrl = apiBaseUrl + "tae_item_extends";

}
