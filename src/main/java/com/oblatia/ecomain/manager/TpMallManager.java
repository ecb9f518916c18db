/*
 * Decides whether a page's navigation to an external mall app or payment link should be
 * intercepted, finds the rebate footer settings for mall pages, and stores user info strings for
 * each mall in shared preferences. Links are classified by substring tests on fixed schemes and
 * markers. shouldIntercept runs those classifiers in a fixed order, then matches the caller's
 * allowed-type string. Rebate settings are parsed once from preferences and cached on the
 * instance, together with the last url matched to them.
 */
package com.oblatia.ecomain.manager;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.oblatia.ecobase.utils.AppUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecomain.entitys.MallRebatesDo;
import com.oblatia.ecomain.entitys.RebateBottomDo;
import com.oblatia.sdk.core.LogUtils;

public class TpMallManager {

    private static final String alipayScheme = "alipays://platformapi/startApp";// 支付宝的协议
    private static final String pinduoduoScheme = "pinduoduo://com.xunmeng.pinduoduo"; // 拼多多APP
    private static final String vipQuickAppPath = "com.VIP.VIPQuickAPP/pages"; // 唯品会快应用的path。
    private static final String vipshopHomeScheme = "vipshop://goHome"; // 唯品会APP回到首页。
    private static final String vipQuickAppUrl = "vipma.net/quickapp.html";
    private static final String jdOpenAppScheme = "openapp.jdmobile"; // 京东APP。

    /**
     * These keywords are tested with contains against the tpMallType string given to
     * shouldIntercept, so one type string such as "pinduoduo,alipays" can allow several targets at
     * once.
     */
    public final static String pddOpenKeyword = "pddopen";
    private final static String alipayKeyword = "alipays";
    public final static String pinduoduoKeyword = "pinduoduo";
    private final static String vipshopKeyword = "vipshop";
    private final static String jdKeyword = "jdmobile";

    private final static String userInfoVipKey = "user_info_vip";
    private final static String userInfoPddKey = "user_info_pdd";
    private final static String userInfoJdKey = "user_info_jd";

    /**
     * rebateBottom and rebateBottomUrl cache the last matched entry of getRebateBottomByUrl and
     * the url it was matched for.
     */
    private RebateBottomDo rebateBottom;
    private String rebateBottomUrl;
    private MallRebatesDo mallRebates;
    public final static String interceptTypeKey = "tp_mall_intercept_type";

    /**
     * Returns the cached object if there is one; otherwise it parses the preference string and
     * caches the result. An empty preference returns null without caching, so the next call reads
     * it again. A parse failure is logged and also gives null.
     */
    public MallRebatesDo getMallRebates() {
        try {
            if(mallRebates != null){
                return mallRebates;
            }
            String json = EcoSPHepler.getShareInstance().getString("mall_rebate_bottom");
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                mallRebates = gson.fromJson(json, MallRebatesDo.class);
                return mallRebates;
            }
        }catch (Exception e){
            LogUtils.d("Exception", e);
        }
        return null;
    }

    public RebateBottomDo getRebateBottomByUrl(String url){
        if(TextUtils.isEmpty(url)){
            return null;
        }
        MallRebatesDo mallRebatesDo = getMallRebates();
        if(mallRebatesDo == null){
            return null;
        }
        // The last match is cached and returned again only for the same url. An unmatched url
        // caches nothing and returns null.
        if(rebateBottom != null && url.equals(rebateBottomUrl)){
            return rebateBottom;
        }
        rebateBottom = null;
        rebateBottomUrl = url;

        // The first marker found wins, in the order pdd, jd, vip, common, so a url containing both
        // "jd/home" and "common/home" gets the jd entry. A matched field that is null comes back
        // as null, and because the cache test needs a non-null value, it is looked up again on the
        // next call.
        if(url.contains("pdd/home")){
            rebateBottom = mallRebatesDo.pdd;
            return rebateBottom;
        }else if(url.contains("jd/home")){
            rebateBottom = mallRebatesDo.jd;
            return rebateBottom;
        }else if(url.contains("vip/home")){
            rebateBottom = mallRebatesDo.vip;
            return rebateBottom;
        }else if(url.contains("common/home")){
            rebateBottom = mallRebatesDo.common;
            return rebateBottom;
        }

        return null;
    }


    /**
     * The key is resolved by substring: "pdd" selects user_info_pdd and "jd" selects user_info_jd.
     * The vip key is tested first, so a key common to all three, such as "user_info", reads the
     * vip entry. An empty or unmatched key returns "".
     */
    public String getUserInfo(String key) {
        if(TextUtils.isEmpty(key)){
            return "";
        }
        String userInfoKey = "";
        if (userInfoVipKey.contains(key)) {
            userInfoKey = userInfoVipKey;
        } else if (userInfoPddKey.contains(key)) {
            userInfoKey = userInfoPddKey;
        } else if (userInfoJdKey.contains(key)) {
            userInfoKey = userInfoJdKey;
        }
        if (!TextUtils.isEmpty(userInfoKey)) {
            return EcoSPHepler.getShareInstance().getString(userInfoKey);
        }else{
            return "";
        }
    }

    public boolean shouldIntercept(Context context, String tpMallType, String url) {
        if(TextUtils.isEmpty(url)){
            return false;
        }
        // With no allowed types, a url matching isPinduoduoUrl closes the current screen when the
        // checked package is installed, and context must then be an Activity or the cast throws.
        // Nothing is intercepted in this case.
        if (TextUtils.isEmpty(tpMallType)) {
            if(isPinduoduoUrl(url) && AppUtils.isPackageInstalled(context, "com.xunmeng.pinduoduo")){
                ((Activity)context).finish();
            }
            return false;
        }
        boolean shouldIntercept = false;
        // The classifiers are tried in the order pinduoduo, JD, quick app, alipay, and only the
        // first match decides. So a url holding both "pddopen" and "alipays" is judged by the
        // pinduoduo keywords alone.
        if(isPinduoduoUrl(url)){
            if(tpMallType.contains(pinduoduoKeyword) || tpMallType.contains(pddOpenKeyword)){
                shouldIntercept = true;
            }
        }else if(isJdUrl(url)){
            if(tpMallType.contains(jdKeyword)){
                shouldIntercept = true;
            }
        }else if(isVipQuickAppUrl(url)){
            if(tpMallType.contains(vipshopKeyword)){
                shouldIntercept = true;
            }
        }else if(isAlipayUrl(url)){
            if(tpMallType.contains(alipayKeyword)){
                shouldIntercept = true;
            }
        }else{
            try {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme().toLowerCase();
                if(!TextUtils.isEmpty(scheme) && tpMallType.contains(scheme)){
                    shouldIntercept = true;
                }
            }catch (Exception e){
                LogUtils.d(TpMallManager.class.getSimpleName(), e);
            }
        }
        return shouldIntercept;
    }

    public boolean isAlipayUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.contains(alipayScheme)  || url.contains("scheme=alipays");
    }

    public boolean isVipQuickAppUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.contains("hwfastapp")  || url.contains(vipQuickAppPath) || url.contains(vipshopHomeScheme) || url.contains(vipQuickAppUrl);
    }

    public boolean isJdUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.contains(jdOpenAppScheme);
    }

    public boolean isPinduoduoUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.contains(pinduoduoScheme)  || url.contains(pddOpenKeyword);
    }

    /**
     * Uses the same substring key resolution as getUserInfo; an empty or unmatched key stores
     * nothing.
     */
    public void saveUserInfo(String key, String userInfo) {
        if(TextUtils.isEmpty(key)){
            return;
        }
        String userInfoKey = "";
        if(userInfoVipKey.contains(key)){
            userInfoKey = userInfoVipKey;
        }else if(userInfoPddKey.contains(key)){
            userInfoKey = userInfoPddKey;
        }else if(userInfoJdKey.contains(key)){
            userInfoKey = userInfoJdKey;
        }
        if(!TextUtils.isEmpty(userInfoKey)){
            EcoSPHepler.getShareInstance().putString2(userInfoKey, userInfo);
        }
    }

}
