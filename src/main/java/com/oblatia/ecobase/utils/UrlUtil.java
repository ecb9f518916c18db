/*
 * Sorts URL strings by host or path substrings for shopping, payment and login pages, and rewrites
 * in-app redirect links to carry a feed floor number. The site checks cut the string at the first
 * '?' and, in some, fall back to '#'. They then test the part before it with contains or endsWith,
 * so they are plain substring tests rather than parsed hosts. buildRedirectUrlWithFloor decodes a
 * redirect's params into a JSON map, edits api_url and encodes the map back into a new redirect
 * link.
 */
package com.oblatia.ecobase.utils;

import android.text.TextUtils;
import android.util.Patterns;

import com.alibaba.fastjson.JSON;
import com.oblatia.dilutions.utils.DilutionsUriBuilder;
import com.oblatia.ecobase.interaction.EcoProtocolHelper;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.Map;

public class UrlUtil {
    /**
     * Prefixes isSchemeUrl accepts, matched case-sensitively with startsWith.
     */
    private static final String[] SCHEMES = new String[]{"http:", "https:", "oblatia:", "file:"};

    public UrlUtil() {
    }

    public static String buildRedirectUrlWithFloor(String url, int floor) {
        LogUtils.i("buildRedirectFloor", "原始协议--->" + url);
        if (StringUtils.isEmpty(url)) {
            return "";
        } else if (!url.startsWith("/request/redirect", 9)) {
            return url;
        } else {
            try {
                String strParams = EcoProtocolHelper.parseParams(url);
                LogUtils.logDebug("buildRedirectFloor", "原始协议--strParams->" + strParams);
                // EcoProtocolHelper.parseParams yields the params as a JSON string, parsed here
                // into a map. A missing api_url, one not starting with "http", or any exception
                // returns the original url.
                Map<String, String> params = (Map)JSON.parse(strParams);
                LogUtils.i("buildRedirectFloor", "解析后map--->" + params.toString());
                if (params.containsKey("api_url")) {
                    String apiUrl = params.get("api_url");
                    if (StringUtils.isNotEmpty(apiUrl) && apiUrl.startsWith("http")) {
                        String temp;
                        // Appends with "&" when api_url already has a query and "?" otherwise.
                        // Floor 3 adds "&feed_floor=3" to an api_url containing "?p=1".
                        if (apiUrl.contains("?")) {
                            temp = apiUrl + "&feed_floor=" + floor;
                        } else {
                            temp = apiUrl + "?feed_floor=" + floor;
                        }

                        LogUtils.i("buildRedirectFloor", "拼接后的Url--->" + temp);
                        params.put("api_url", temp);
                        String jsonString = JSON.toJSONString(params);
                        LogUtils.i("buildRedirectFloor", "jsonString--->" + jsonString);
                        // The edited map is serialized back to JSON and Base64 encoded as the
                        // params value of a new oblatia redirect URL.
                        String paramsBase64 = DilutionsUriBuilder.encodeBase64(jsonString);
                        LogUtils.i("buildRedirectFloor", "paramsBase64--->" + paramsBase64);
                        return "oblatia:///request/redirect?params=" + paramsBase64;
                    }
                }
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }

            return url;
        }
    }

    /**
     * Cuts at the first '?' (char 63), or at the first '#' (char 35) when no '?' appears after
     * index 0, then looks for ".alipay.com". A URL with neither separator gives false.
     */
    public static boolean isAlipayUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            int slashIndex = url.indexOf(63);
            if (slashIndex <= 0) {
                slashIndex = url.indexOf(35);
            }

            if (slashIndex > 0 && slashIndex < url.length()) {
                url = url.substring(0, slashIndex);
                return url.contains(".alipay.com");
            }
        }

        return false;
    }

    public static boolean isTaobaoScheme(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("taobao:") || url.startsWith("tbopen:"));
    }

    /**
     * Each of the three composite checks is true when either of the site checks it names is.
     */
    public static boolean isProductDetailUrl(String mUrl) {
        return isTmallDetailUrl(mUrl) || isTaobaoDetailUrl(mUrl);
    }

    public static boolean isLoginUrl(String mUrl) {
        return isTaobaoLoginUrl(mUrl) || isTmallLoginUrl(mUrl);
    }

    public static boolean isTaobaoOrTmallUrl(String mUrl) {
        return isTaobaoUrl(mUrl) || isTmallUrl(mUrl);
    }

    public boolean isWebUrl(String mUrl) {
        if (TextUtils.isEmpty(mUrl)) {
            return false;
        } else {
            // Patterns.WEB_URL must match the whole string, not a part of it.
            return Patterns.WEB_URL.matcher(mUrl).matches();
        }
    }

    public static boolean isImageUrl(String mUrl) {
        if (TextUtils.isEmpty(mUrl)) {
            return false;
        } else {
            // Plain case-sensitive substring tests anywhere in the string, query included, so
            // ".JPG" is missed while "?x=.png" matches.
            return mUrl.contains(".jpg") || mUrl.contains(".png") || mUrl.contains(".gif") || mUrl.contains(".jpeg") || mUrl.contains(".ico") || mUrl.contains(".webp") || mUrl.contains(".bmp");
        }
    }

    public static boolean isJdUrl(String url) {
        return isJdProductUrl(url) || isJdUnionClickUrl(url);
    }

    public static boolean isJdProductUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            int start = url.indexOf(63);
            if (start > 0 && start < url.length()) {
                url = url.substring(0, start);
            }

            // The query is cut only when '?' appears after index 0. True if the rest contains
            // "item.m.jd.com/product", contains both "jd" and "product" anywhere, or contains
            // "ware/view.action".
            if (!url.contains("item.m.jd.com/product") && (!url.contains("jd") || !url.contains("product")) && !url.contains("ware/view.action")) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    public static boolean isJdUnionClickUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            int start = url.indexOf(63);
            // Requires a '?' after index 0, and the part before it must contain both
            // "union-click.jd.com" and "/jdc".
            if (start > 0 && start < url.length()) {
                url = url.substring(0, start);
                if (url.contains("union-click.jd.com") && url.contains("/jdc")) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isJdDomainUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            int slashIndex = url.indexOf(63);
            if (slashIndex <= 0) {
                slashIndex = url.indexOf(35);
            }

            // Unlike the Taobao, Tmall and Alipay host checks, a URL without '?' or '#' is tested
            // whole instead of rejected.
            if (slashIndex > 0 && slashIndex < url.length()) {
                url = url.substring(0, slashIndex);
            }

            return url.contains(".jd.com");
        } else {
            return false;
        }
    }

    public static boolean isTmallDetailUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            int start = url.indexOf(63);
            // The Tmall and Taobao detail and login checks need a '?' and do not fall back to '#'.
            if (start > 0 && start < url.length() && (url.substring(0, start).contains("detail.m.tmall.com") || url.substring(0, start).contains("detail.tmall.com"))) {
                return true;
            }
        }

        return false;
    }

    public static boolean isTmallLoginUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            int start = url.indexOf(63);
            if (start > 0 && start < url.length() && url.substring(0, start).contains("login.tmall.com")) {
                return true;
            }
        }

        return false;
    }

    public static boolean isTmallUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            int slashIndex = url.indexOf(63);
            if (slashIndex <= 0) {
                slashIndex = url.indexOf(35);
            }

            // A URL without '?' or '#' after index 0 gives false.
            if (slashIndex > 0 && slashIndex < url.length()) {
                url = url.substring(0, slashIndex);
                return url.contains(".tmall.com");
            }
        }

        return false;
    }

    public static boolean isTaobaoDetailUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            int start = url.indexOf(63);
            if (start > 0 && start < url.length()) {
                url = url.substring(0, start);
                // The part before '?' must contain ".taobao.com" and end exactly with
                // "/detail.htm".
                if (url.contains(".taobao.com") && url.endsWith("/detail.htm")) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isTaobaoLoginUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            int start = url.indexOf(63);
            if (start > 0 && start < url.length() && url.substring(0, start).contains("login.m.taobao.com")) {
                return true;
            }
        }

        return false;
    }

    public static boolean isTaobaoUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            int slashIndex = url.indexOf(63);
            if (slashIndex <= 0) {
                slashIndex = url.indexOf(35);
            }

            if (slashIndex > 0 && slashIndex < url.length()) {
                url = url.substring(0, slashIndex);
                return url.contains(".taobao.com");
            }
        }

        return false;
    }

    /**
     * True when url starts with any of the four SCHEMES entries; null gives false.
     */
    private static boolean isSchemeUrl(String url) {
        if (url == null) {
            return false;
        } else {
            for(int i = 0; i < SCHEMES.length; ++i) {
                if (url.startsWith(SCHEMES[i])) {
                    return true;
                }
            }

            return false;
        }
    }
}
