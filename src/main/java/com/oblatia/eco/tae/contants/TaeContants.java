/*
 * Holds string constants: three keys for passing a web view object, a fragment and an isv code,
 * plus the mobile page addresses for the cart, the bought-items list and login.
 */
package com.oblatia.eco.tae.contants;

public class TaeContants {

    public static final String webviewVoKey = "webview_vo";
    public static final String taeFragmentKey = "tae_fragment";
    public static final String isvCodeKey = "isv_code";
    // 购物车地址
    public static final String cartUrl = "https://h5.m.taobao.com/mlapp/cart.html";
    // 已买到的交易列表地址
    public static final String olistUrl = "https://h5.m.taobao.com/mlapp/olist.html";
    //登录路由地址
    public static final String loginUrl = "https://login.m.taobao.com/login.htm";
}
