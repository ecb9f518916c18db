package com.oblatia.ecobase.ecotae;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Scripts and share data of the Taobao trade pages: the coupon page's parameters handed to the
 * page before its coupon script runs, and the "meiyouecoshare:///" share link a page sends.
 */
public class EcoTaeJs {
    public static final String SHARE_SCHEME = "meiyouecoshare:///";

    /**
     * Sets the goods and coupon id as page globals for the coupon script.
     */
    public static String buildCouponInfoJs(String itemId, String couponId) {
        return "javascript:window.ecoCouponInfo={item_id:" + JSONObject.quote(itemId == null ? "" : itemId)
                + ",coupon_id:" + JSONObject.quote(couponId == null ? "" : couponId) + "};";
    }

    /**
     * The decoded share link with the page's own url added when the page sent none.
     */
    public static String parse(String url, String pageUrl) {
        if (TextUtils.isEmpty(url) || !url.contains(SHARE_SCHEME)) {
            return url;
        }
        String json = url.substring(url.indexOf(SHARE_SCHEME) + SHARE_SCHEME.length());
        try {
            JSONObject object = TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
            if (!object.has("url") && !TextUtils.isEmpty(pageUrl)) {
                object.put("url", pageUrl);
            }
            return SHARE_SCHEME + object.toString();
        } catch (Exception e) {
            return SHARE_SCHEME + json;
        }
    }
}
