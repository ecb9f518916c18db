/*
 * Central constants for the shopping web views: pid strings chosen by app id, script addresses,
 * URL fragments used for matching, and the web-view mode codes. Both pid getters read the app id
 * from BeanManager on each call and map it through the same branches, so the primary and secondary
 * pid come from the same app-id case. Each getter first offers the call to an installed patch
 * redirect, which can replace the result.
 */
package com.oblatia.ecobase.constants;

import com.velmefen.supportlib.BeanManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class EcoConstant {
    private static final boolean debugEnabled=false;
    /**
     * Mode codes passed to EcoTaeBaseWebViewClient. modeFirst and modeSecond pick which
     * page-scraping script it injects; any other value leaves the choice to URL matching.
     */
    public static final int modeNone=0;
    public static final int modeFirst=1;
    public static final int modeSecond=2;
    public static final String pidDefault="mm_111377620_0_0";
    public static final String pidAlternate="mm_111109467_10104384_33796377";
    public static final String pidTmall="mm_112803985_11524784_40850851";
    public static final String pidTmallAlternate="mm_112883640_11584347_40992002";
    public static final String pidSecondary="mm_112107946_0_0";
    public static final String pidTertiary="mm_111809546_0_0";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Maps the app id to a pid. "0", "1" and unknown ids give pidDefault, "2" gives pidSecondary,
     * "7" gives pidTmall, and "5" gives an empty string, so callers must handle an empty pid.
     */
    public static String getPidPrimary() {
        if (changeQuickRedirect != null) {
            if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 3464)) {
                return (String) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 3464);
            }
        }
        if (BeanManager.getInstance().getAppId().equals("0") || BeanManager.getInstance().getAppId().equals("1")) {
            return pidDefault;
        } else if (BeanManager.getInstance().getAppId().equals("2")) {
            return pidSecondary;
        } else if (BeanManager.getInstance().getAppId().equals("5")) {
            return "";
        } else {
            if (BeanManager.getInstance().getAppId().equals("7")) {
                return pidTmall;
            } else {
                return pidDefault;
            }
        }
    }

    /**
     * Uses the same app-id branches as getPidPrimary but returns the paired value. For example,
     * app id "2" gives pidTertiary here, where getPidPrimary gives pidSecondary.
     */
    public static String getPidSecondary() {
        if (changeQuickRedirect != null) {
            if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 3465)) {
                return (String) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 3465);
            }
        }
        if (BeanManager.getInstance().getAppId().equals("0") || BeanManager.getInstance().getAppId().equals("1")) {
            return pidAlternate;
        } else if (BeanManager.getInstance().getAppId().equals("2")) {
            return pidTertiary;
        } else if (BeanManager.getInstance().getAppId().equals("5")) {
            return "";
        } else {
            if (BeanManager.getInstance().getAppId().equals("7")) {
                return pidTmallAlternate;
            } else {
                return pidAlternate;
            }
        }
    }
    /**
     * Returns the constant debugEnabled, so every call gets false.
     */
    public static boolean isEnabled() {
        return debugEnabled;
    }
    public static final String newBackgroundKey="KEY_ECO_NEW_BG";
    public static final String deleteButtonScriptUrl="http://static.seeyouyima.com/h5.m.oblatia.com/youzijie/coupon/delete-btn.js";
    public static final String couponScriptUrl="https://static.seeyouyima.com/hzfe/coupon/coupon.js";
    public static final String couponFsScriptUrl="https://static.seeyouyima.com/hzfe/coupon/couponfs.js";

    /**
     * Substrings matched against page URLs to recognise detail, cart and order pages, shop
     * domains, login hosts and tracking links.
     */
    public static final String detailPathMarker="/detail.";
    public static final String taobaoDomain=".taobao.com";
    public static final String tmallDomain=".tmall.com";
    public static final String alipayDomain=".alipay.com";
    public static final String cartPathMarker="/cart.";
    public static final String orderListPathMarker="/olist.";
    public static final String orderDetailPathMarker="/odetail.";
    public static final String trackIdParam="ali_trackid=";
    public static final String tmallDetailHost="detail.m.tmall.com";
    public static final String taobaoLoginHost="login.m.taobao.com";
    public static final String tmallLoginHost="login.tmall.com";
    public static final String clickTrackPath="s.click";
}
