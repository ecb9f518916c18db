/*
 * Classifies URL strings with substring tests on the part before the query or fragment. It reports
 * whether a link points at Taobao or Tmall pages, at their item detail pages or at their login
 * pages, and whether it carries an ali_trackid parameter. The composite checks just OR two
 * host-specific checks.
 */
package com.quavolix.eco.util;

import android.text.TextUtils;

/**
 * 根据URL进行判断的工具类
 */
public class UrlUtil {

    /**已知的链接协议前缀**/
    private final static String[] SCHEMES = {"http:", "https:", "oblatia:", "file:"};

    /**
     * 判断链接是否以已知的协议前缀开头
     */
    private static boolean hasKnownScheme(String url) {
        // Null returns false; the prefix match is case-sensitive, so "HTTP:" is not recognized.
        if (url != null) {
            for (int i = 0; i < SCHEMES.length; i++) {
                if (url.startsWith(SCHEMES[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否为详情链接：淘宝或天猫商品详情链接
     */
    public static boolean isDetailUrl(String url_) {
        return isTmallDetailUrl(url_) || isTaobaoDetailUrl(url_);
    }

    /**
     * 是否为天猫商品详情链接
     */
    public static boolean isTmallDetailUrl(String url_) {
        boolean bret = false;
        if (!TextUtils.isEmpty(url_)) {
            int pos = url_.indexOf('?');
            if (pos > 0 && pos < url_.length()) {
                if (url_.substring(0, pos).contains("detail.m.tmall.com")) {
                    bret = true;
                }
            }
        }
        return bret;
    }

    /**
     * 是否为淘宝商品详情链接
     */
    public static boolean isTaobaoDetailUrl(String url_) {
        boolean bret = false;
        if (!TextUtils.isEmpty(url_)) {
            int pos = url_.indexOf('?');
            if (pos > 0 && pos < url_.length()) {
                String temp = url_.substring(0, pos);
                if (temp.contains(".taobao.com") && temp.contains("/detail.")) {
                    bret = true;
                }
            }
        }
        return bret;
    }

    /**
     * 是否为淘宝、天猫链接
     */
    public static boolean isTaobaoOrTmallUrl(String url_) {
        return isTaobaoUrl(url_) || isTmallUrl(url_);
    }

    /**
     * 是否为淘宝链接
     */
    public static boolean isTaobaoUrl(String url_) {
        boolean bret = false;
        if (!TextUtils.isEmpty(url_)) {
            int pos = url_.indexOf('?');
            if (pos <= 0) {
                pos = url_.indexOf('#');
            }
            if (pos > 0 && pos < url_.length()) {
                if (url_.substring(0, pos).contains(".taobao.com")) {
                    bret = true;
                }
            }
        }
        return bret;
    }

    /**
     * 是否为天猫链接
     */
    public static boolean isTmallUrl(String url_) {
        boolean bret = false;
        if (!TextUtils.isEmpty(url_)) {
            int pos = url_.indexOf('?');
            if (pos <= 0) {
                pos = url_.indexOf('#');
            }
            if (pos > 0 && pos < url_.length()) {
                if (url_.substring(0, pos).contains(".tmall.com")) {
                    bret = true;
                }
            }
        }
        return bret;
    }

    /**
     * 是否是天猫或淘宝登录链接
     */
    public static boolean isLoginUrl(String url_) {
        return isTaobaoLoginUrl(url_) || isTmallLoginUrl(url_);
    }

    /**
     * 是否是手机版淘宝登录链接
     */
    public static boolean isTaobaoLoginUrl(String url_) {
        boolean bret = false;
        if (!TextUtils.isEmpty(url_)) {
            int pos = url_.indexOf('?');
            if (pos > 0 && pos < url_.length()) {
                // Uses the same query-bound test as the detail checks, so a login URL with no
                // query string is not recognized.
                if (url_.substring(0, pos).contains("login.m.taobao.com")) {
                    bret = true;
                }
            }
        }
        return bret;
    }

    /**
     * 是否是天猫登录链接
     */
    public static boolean isTmallLoginUrl(String url_) {
        boolean bret = false;
        if (!TextUtils.isEmpty(url_)) {
            int pos = url_.indexOf('?');
            if (pos > 0 && pos < url_.length()) {
                if (url_.substring(0, pos).contains("login.tmall.com")) {
                    bret = true;
                }
            }
        }
        return bret;
    }

    /**
     * 判断是否存在阿里的跟踪id
     */
    public static boolean hasAliTrackId(String url_) {
        // The track id may appear anywhere, including the query, but the URL must also pass the
        // Taobao or Tmall host check.
        return !TextUtils.isEmpty(url_) && url_.contains("ali_trackid=") && isTaobaoOrTmallUrl(url_);
    }

}
