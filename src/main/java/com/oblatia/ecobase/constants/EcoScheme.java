package com.oblatia.ecobase.constants;

/**
 * 优资街协议
 */

public class EcoScheme {
    // 首页
    public static String homeScheme = "quavolix.youzijie:///home";

    // 协议前缀，及各个固定跳转地址
    public static final String appScheme = "oblatia:///";
    public static final String WEB_CLIENT_SCHEME = "oblatia:///";
    /**
     * HOME, HOME_URI and HOME_SCHEME hold the same string, so a comparison against any of them
     * matches the same route.
     */
    public static final String HOME = "oblatia:///home";
    public static final String HOME_URI = "oblatia:///home";
    public static final String HOME_SCHEME = "oblatia:///home";
    /**
     * The tab is selected through the tab query parameter on the home route, as YOUPIN_TAB also
     * does.
     */
    public static final String YZJ_TAB = "oblatia:///home?tab=youzijie";
    public static final String SCHEME_URI = "oblatia:///sale";
    public static final String PAY = "oblatia:///pay";
    public static final String UMENG_EVENT = "oblatia:///umeng/event";
    public static final String CLOSE_PAGE = "oblatia:///web/close";
    public static final String ITEM_DETAIL = "oblatia:///item/detail";
    public static final String COUPON_DETAIL = "oblatia:///coupon/detail";
    /**
     * Ends in an open params= query, so a full URI is formed by appending a value to this prefix.
     */
    public static final String RECOMMEND_DETAIL = "oblatia:///recommend/detail?params=";
    public static final String MORE_GOODS_URI = "oblatia:///goods/more";
    public static final String YOUPIN_TAB = "oblatia:///home?tab=youpin";
    public static final String YOUPIN_HOME_URI = "oblatia:///youpin/home";
}
