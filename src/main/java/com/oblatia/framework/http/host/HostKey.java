/*
 * String constants, mostly base URLs. When one is used as an APIBase host key, getUrl looks it up
 * in HostConfig.hostMap, so the URL that comes back is whatever the map holds for that key, not
 * the constant's own text. Two constants with the same text share one map entry, and a constant
 * with slightly different text, such as a trailing slash, is a separate key.
 */
package com.oblatia.framework.http.host;

@Deprecated
public class HostKey {
    public static final String DIARIES_HOST = "https://diaries.appservice.example";
    public static final String USERS_HOST = "https://users.appservice.example";
    public static final String NEWS_HOST = "https://news.appservice.example";
    public static final String DATA_HOST = "https://data.appservice.example";
    public static final String CIRCLE_HOST = "https://circle.appservice.example";
    public static final String SHORT_HOST = "https://s.appservice.example";
    public static final String COIN_HOST = "https://coin.appservice.example";
    public static final String FRIENDS_HOST = "https://friends.appservice.example";
    public static final String WEIXIN_API_HOST = "https://api.weixin.qq.com";
    public static final String VIEW_HELP_HOST = "https://view.appservice.example/help";
    public static final String VIEW_HOST = "https://view.appservice.example";
    public static final String OBLATIA_WWW_HOST = "https://www.apphome.example";
    public static final String H5_HOST = "https://h5.m.apphome.example";
    public static final String GA_HOST = "https://ga.appservice.example";
    public static final String HAWKEYE_HOST = "https://hawkeye.appservice.example";
    public static final String NEWS_NODE_HOST = "https://news-node.appservice.example";
    public static final String AD_HOST = "https://ad.appservice.example";
    public static final String WX_API_HOST = "https://app.wx.partnerapp.example/api";
    public static final String TOOLS_HOST = "https://tools.appservice.example";
    public static final String GRAVIDITY_HOST = "https://gravidity.appservice.example";
    public static final String TRY_HOST = "https://try.appservice.example";
    public static final String TOOLS_NODE_HOST = "https://tools-node.appservice.example";
    public static final String AB_HOST = "https://ab.appservice.example";//ab服务
    /**
     * The trailing slash makes this a different map key from DATA_HOST.
     */
    public static final String DATA_HOST_ROOT = "https://data.appservice.example/";
    /**
     * Same text as WX_API_HOST, so both resolve through the same map entry.
     */
    public static final String WX_API_HOST_ALT = "https://app.wx.partnerapp.example/api";
    /**
     * Unlike the other constants, this is a plain name, not a URL.
     */
    public static final String QA_TEST_SERVER_KEY = "SERVER_QA_TEST";
    public static final String MP_HOST = "https://mp.apphome.example";

}
