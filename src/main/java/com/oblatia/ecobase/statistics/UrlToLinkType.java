/*
 * Turns link strings into nine-digit link-type codes. Custom-scheme URLs are matched against path
 * fragments in a fixed order of checks, with the first match winning. Wrapped web URLs have their
 * encoded target decoded and handed to the http matcher, which matches page-name fragments and
 * defaults to the web-view code. resolveLinkType chooses between an explicit link type, a URL and
 * a numeric default.
 */
package com.oblatia.ecobase.statistics;

import android.text.TextUtils;

import com.oblatia.framework.ui.webview.util.WebViewUrlUitl;

/**
 * Url和LinkType转换
 */

@SuppressWarnings("WeakerAccess")
public class UrlToLinkType {
    @SuppressWarnings("NonConstantFieldWithUpperCaseName")
    public static final String SCHEME = "oblatia";
    @SuppressWarnings("NonConstantFieldWithUpperCaseName")
    public static final String HTTP_SCHEME = "http";
    @SuppressWarnings("NonConstantFieldWithUpperCaseName")
    public static final String WEBVIEW_PATH = "/webview";
    @SuppressWarnings("NonConstantFieldWithUpperCaseName")
    public static final String OPEN_PATH = "/open";
    @SuppressWarnings("NonConstantFieldWithUpperCaseName")
    public static final String EBWEB_PATH = "/ebweb";
    @SuppressWarnings("NonConstantFieldWithUpperCaseName")
    public static final String TAE_ITEM_DETAIL_PATH = "/tae/item/detail";
    @SuppressWarnings("NonConstantFieldWithUpperCaseName")
    public static final String TAE_TAOKE_DETAIL_PATH = "/tae/taoke/detail";
    @SuppressWarnings("NonConstantFieldWithUpperCaseName")
    public static final String TAE_WEB_PATH = "/tae/web";
    @SuppressWarnings("NonConstantFieldWithUpperCaseName")
    public static final String DETAIL = "detail";

    /**
     * 根据scheme、httpscheme自动识别链路值
     * @param url   linkType
     * @return  linkType值，空地址返回空串，非scheme/http地址原样返回
     */
    public static String getLinkTypeFromScheme(String url){
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Only strings starting with "oblatia" or "http" (which includes "https") are mapped.
        // Anything else, such as a bare numeric code, is returned unchanged, and callers rely on
        // this when passing link types through.
        if(!TextUtils.isEmpty(url) && (url.startsWith(UrlToLinkType.SCHEME)||url.startsWith(UrlToLinkType.HTTP_SCHEME))){
            if (url.startsWith(UrlToLinkType.SCHEME)) {
                // For wrapped web pages the target sits after "=". A missing piece, or an empty
                // decoding by WebViewUrlUitl.base64UrlDecode, falls back to the web-view code.
                if (url.contains(UrlToLinkType.EBWEB_PATH) || url.contains(UrlToLinkType.TAE_WEB_PATH)) {
                    String[] urls = url.split("=");
                    if (urls != null && urls.length > 1) {
                        String enUrl = WebViewUrlUitl.base64UrlDecode(urls[1]);
                        if (!TextUtils.isEmpty(enUrl)) {
                            return getLinkTypeFromHttpUrl(enUrl);
                        } else {//返回默认webview
                            return "012000000";
                        }
                    } else {//返回默认webview
                        return "012000000";
                    }

                }else if(url.contains(UrlToLinkType.OPEN_PATH) || url.contains(UrlToLinkType.WEBVIEW_PATH)){//webview
                    return "012000000";
                }else if (url.contains(UrlToLinkType.TAE_ITEM_DETAIL_PATH) || url.contains(UrlToLinkType.TAE_TAOKE_DETAIL_PATH)) {
                    return "707000000";
                }else if (url.contains("circles/group") || url.contains("/circles")) {
                    return "015000000";
                }else if (url.contains("sale/session") || url.contains("youbi/session")) {//频道品牌馆
                    return "003000000";
                }else if (url.contains("sale/snapup")) {//每日抢购
                    return "044000000";
                }else if (url.contains("sale/activity")) {//活动列表
                    return "004000000";
                }else if (url.contains("sale/classify")) {//分类聚合页
                    return "024000000";
                }else if (url.contains("sale/searchResults")) {//搜索结果页
                    return "058000000";
                }else if (url.contains("sale/ecoClassify")) {//分类集合页
                    return "005000000";
                }else if (url.contains("sale/home") || url.contains("sale/channel")||
                        url.contains("sale/sign") || (url.contains("/sale") && !url.contains("/sale/collection"))) {//电商首页
                    return "002000000";
                }else if(url.contains("/ebcollection") ||url.contains("/sale/collection")){//我的收藏
                    return "049000000";
                }else if(url.contains("search")){//商品搜索
                    return "057000000";
                }else if(url.contains("youbi")){//特价
                    return "017000000";
                }else if(url.contains("my/order")||url.contains("tae/my/order")){//我的订单
                    return "010000000";
                }else if(url.contains("my/cart")||url.contains("tae/my/cart")){//我的购物车
                    return "009000000";
                }else if(url.contains("/tae/coupon")){//淘宝券
                    return "039000000";
                }else{//默认是个空字符串
                    return "";
                }
            }else{//String httpScheme
                // Any string starting with "http", https included, goes to the web-page matcher.
                return getLinkTypeFromHttpUrl(url);
            }
        }
        return url;
    }

    /**
     * 根据指定的linkType，和url，获取指定的linkType值
     * @param linkType  linkType，根据linkType可以从linkType值表中获取大部分常用的linkType
     * @param url   统计值，根据url和getLinkTypeFromScheme()可以自动识别链路值
     * @param defaultLinkType 默认的linkType
     * @return linkType值，都无法识别时返回defaultLinkType
     */
    public static String resolveLinkType(String linkType, String url, int defaultLinkType){
        // A non-empty linkType wins even when a url is also given. Digit text comes back unchanged
        // because it has no scheme prefix.
        if(!TextUtils.isEmpty(linkType)) return getLinkTypeFromScheme(linkType);
        if(!TextUtils.isEmpty(url)){
            if(url.startsWith(UrlToLinkType.SCHEME)||url.startsWith(UrlToLinkType.HTTP_SCHEME)) return getLinkTypeFromScheme(url);
        }
        // The default is returned as plain decimal text, so 12 gives "12", not a padded code.
        return String.valueOf(defaultLinkType);
    }

    /**
     * 根据网页 地址识别对应的linkType值
     * @param httpUrl 网页地址
     * @return linkType，空地址返回空串
     */
    public static String getLinkTypeFromHttpUrl(String httpUrl) {
        // Checks run in order and the first match wins. Any URL containing "detail" returns
        // "707000000" whatever its host, and the scheme is not checked here.
        if(TextUtils.isEmpty(httpUrl)) return "";
        if(httpUrl.contains(".taobao.com")||httpUrl.contains(".tmail.com")){//淘宝内容的都当做详情页处理
            if(httpUrl.contains(DETAIL)) return "707000000";
        }
        if(httpUrl.contains("detail")){
            return "707000000";
        }
        if(httpUrl.contains("activity_list")){
            return "004000000";
        }
        if(httpUrl.contains("category_item_list")){
            return "005000000";
        }
        if(httpUrl.contains("topic_info")){
            return "013000000";
        }
        if(httpUrl.contains("lucky_draw_view")||httpUrl.contains("prizes_list")){
            return "042001001";
        }
        if(httpUrl.contains("coupon/h5/searchIndex")){
            return "045000000";
        }
        if(httpUrl.contains("user_info/collect")){
            return "048000000";
        }
        if(httpUrl.contains("search/h5/index")){// 商品搜索
            return "057000000";
        }
        // Search results return "" instead of falling through to the default.
        if(httpUrl.contains("search/h5/result")){// 搜索结果
            return "";
        }
        // Fallback for every non-empty URL that matched nothing above.
        return "012000000";//其他都是活动页
    }
}
