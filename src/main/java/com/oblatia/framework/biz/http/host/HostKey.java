/*
 * String constants used as keys of HostConfig.hostMap and passed as APIBase host keys. Each value
 * is only a lookup name; initHosts assigns the actual URLs per environment.
 */
package com.oblatia.framework.biz.http.host;

public class HostKey {

    //接口底层API入口
    public static final String CALENDAR_HOST = "SERVER_CALENDAR";            //大姨妈
    public static final String FRIEND_HOST = "SERVER_FRIEND";                //好友
    public static final String NEWS_HOST = "SERVER_NEWS";                    //资讯
    public static final String DATA_HOST = "SERVER_DATA";                    //统计
    public static final String COMMUNITY_HOST = "SERVER_COMMUNITY";          //社区
    public static final String S_HOST = "SERVER_S";                          //接口入口
    public static final String PRODUCT_HOST = "SERVER_PRODUCT";              //商品
    public static final String DYNAMIC_HOST = "SERVER_DYNAMIC";              //动态
    public static final String WEIXIN_API_HOST = "SERVER_WEIXIN_API";        //微信
    /**
     * Unlike the others, this key's URL is derived in initHosts from VIEW_HOST plus "/help".
     */
    public static final String EXPLAIN_HOST = "SERVER_EXPLAIN";              //说明文案

    /**
     * The keys below are filled by initHosts like the ones above, and VIEW_HOST also serves as the
     * base for EXPLAIN_HOST.
     */
    public static final String VIEW_HOST = "SERVER_VIEW";
    public static final String MAIN_SITE_HOST = "SERVER_OBLATIA";
    public static final String H5_HOST = "SERVER_YOUZIJIE";
    public static final String GA_HOST = "SERVER_GA";
    public static final String HAWKEYE_HOST = "SERVER_HAWKEYE";
    public static final String NEWS_NODE_HOST = "SERVER_NEWS_NODE";

}
