/*
 * Classifies URLs as Pinduoduo, JD, Vipshop or Alipay jumps and decides whether a page should
 * intercept them, using a configured string of keywords. shouldIntercept checks the matching
 * keyword for the URL's type, or for other URLs looks for the lowercased scheme in that string.
 * With no configured string it never intercepts, but it finishes the host Activity when a
 * Pinduoduo URL arrives and that app is installed. getSavedUserInfo and saveUserInfo map their url
 * argument to one of three preference keys and read or write the stored info under it.
 */
package com.oblatia.ecobase.manager;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.oblatia.ecobase.utils.AppUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.sdk.core.LogUtils;

public class WebInterceptManager {
    public static final String INTERCEPT_TYPE_KEY = "tp_mall_intercept_type";

    private static final String ALIPAY_START_URL = "alipays://platformapi/startApp";
    private static final String PDD_URL_PREFIX = "pinduoduo://com.xunmeng.pinduoduo";
    private static final String VIP_PAGE_PATH = "com.VIP.VIPQuickAPP/pages";
    private static final String VIPSHOP_HOME_URL = "vipshop://goHome";
    private static final String VIP_QUICKAPP_URL = "vipma.net/quickapp.html";
    private static final String JD_OPEN_PREFIX = "openapp.jdmobile";
    public static final String PDD_OPEN_SCHEME = "pddopen";
    public static final String PINDUODUO_KEYWORD = "pinduoduo";
    private static final String ALIPAY_SCHEME = "alipays";
    private static final String VIPSHOP_KEYWORD = "vipshop";
    private static final String JD_KEYWORD = "jdmobile";

    private static final String USER_INFO_VIP_KEY = "user_info_vip";
    private static final String USER_INFO_PDD_KEY = "user_info_pdd";
    private static final String USER_INFO_JD_KEY = "user_info_jd";

    public String getSavedUserInfo(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String userInfo = "";
        String savedKey = "";
        // Matches when the key name contains the argument, checked VIP, then PDD, then JD, e.g.
        // "pdd" selects user_info_pdd and "user_info" selects the VIP key; an argument inside no
        // key name returns an empty string.
        if (USER_INFO_VIP_KEY.contains(url)) {
            savedKey = USER_INFO_VIP_KEY;
        } else if (USER_INFO_PDD_KEY.contains(url)) {
            savedKey = USER_INFO_PDD_KEY;
        } else if (USER_INFO_JD_KEY.contains(url)) {
            savedKey = USER_INFO_JD_KEY;
        }
        if (!TextUtils.isEmpty(savedKey)) {
            userInfo = EcoSPHepler.getShareInstance().getString4(savedKey);
        }
        return userInfo;
    }

    public boolean shouldIntercept(Context context, String interceptStr, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (TextUtils.isEmpty(interceptStr)) {
            // The context is cast to Activity here, so this branch needs an Activity context.
            if (isPddUrl(url) && AppUtils.isPackageInstalled(context, "com.xunmeng.pinduoduo")) {
                ((Activity) context).finish();
            }

            return false;
        }

        // Types are tested in this order, so a URL matching several is judged by the first, e.g.
        // one holding both pddopen and jdmobile uses the Pinduoduo keywords.
        if (isPddUrl(url)) {
            return interceptStr.contains(PINDUODUO_KEYWORD) || interceptStr.contains(PDD_OPEN_SCHEME);
        } else if (isJdUrl(url)) {

            return interceptStr.contains(JD_KEYWORD);
        } else if (isVipUrl(url)) {

            return interceptStr.contains(VIPSHOP_KEYWORD);
        } else if (isAlipayUrl(url)) {

            return interceptStr.contains(ALIPAY_SCHEME);
        }
        try {
            Uri uri = Uri.parse(url);
            // A URL with no scheme makes getScheme return null, and the resulting exception, like
            // any parse error, is caught and logged, giving false.
            String scheme = uri.getScheme().toLowerCase();
            if (!TextUtils.isEmpty(scheme) && interceptStr.contains(scheme)) {
                return true;
            }

        } catch (Exception e) {
            LogUtils.error(WebInterceptManager.class.getSimpleName(), e);
        }
        return false;
    }

    public boolean isAlipayUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Alipay is recognised either by its start-app URL or by a "scheme=alipays" parameter
        // inside a wrapping URL.
        return url.contains(ALIPAY_START_URL) || url.contains("scheme=alipays");
    }

    public boolean isVipUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.contains("hwfastapp") || url.contains(VIP_PAGE_PATH) || url.contains(VIPSHOP_HOME_URL) || url.contains(VIP_QUICKAPP_URL);
    }

    public boolean isJdUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.contains(JD_OPEN_PREFIX);
    }

    public boolean isPddUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.contains(PDD_URL_PREFIX) || url.contains(PDD_OPEN_SCHEME);
    }

    public void saveUserInfo(String url, String info) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String saveKey = "";
        // Uses the same key-contains-argument matching as getSavedUserInfo, so a value is stored
        // only under a key that getSavedUserInfo would pick for the same argument.
        if (USER_INFO_VIP_KEY.contains(url)) {
            saveKey = USER_INFO_VIP_KEY;
        } else if (USER_INFO_PDD_KEY.contains(url)) {
            saveKey = USER_INFO_PDD_KEY;
        } else if (USER_INFO_JD_KEY.contains(url)) {
            saveKey = USER_INFO_JD_KEY;
        }
        if (!TextUtils.isEmpty(saveKey)) {
            EcoSPHepler.getShareInstance().putString2(saveKey, info);
        }
    }

}
