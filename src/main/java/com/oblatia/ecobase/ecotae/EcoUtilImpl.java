/*
 * Implements AliTaeUtilDelegate by forwarding each call to AliTaeUtil. The only logic is in
 * showItemDetailByUrl, which picks a target from the url. Taobao or Tmall detail urls open the
 * detail page, other Taobao or Tmall urls open the AliTaeUtil web view, and any other url opens
 * EcoWebViewActivity.
 */
package com.oblatia.ecobase.ecotae;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.oblatia.ecobase.ui.EcoWebViewActivity;
import com.oblatia.ecobase.utils.UrlUtil;
import com.oblatia.framework.biz.ui.webview.AliTaeUtilDelegate;
import com.oblatia.framework.ui.webview.WebViewParams;

/**
 * ================================================
 * AliTaeImpl
 * ================================================
 */
public class EcoUtilImpl implements AliTaeUtilDelegate {
    @Override
    public void showItemDetail(final Context context, final String taobaoKey, final int itemSource, final int id, final String type, final String href, final boolean goAlipay) {
        // All arguments are passed through unchanged, including the goAlipay flag.
        AliTaeUtil.openItemPageWithFlag(context, taobaoKey, itemSource, id, type, href, goAlipay);
    }

    @Override
    public boolean showMyCarts(Activity activity, String loginRedirectUrl) {
        return AliTaeUtil.openCartPage(activity, loginRedirectUrl);
    }

    @Override
    public void showMyOrders(Activity activity, String loginRedirectUrl) {
        // The order page is always opened with the fixed arguments 0 and true; only the redirect
        // url varies.
        AliTaeUtil.openOrderPage(activity, 0, true, loginRedirectUrl);
    }

    @Override
    public String getCustomAliTaeActivityTitle(int activityType) {
        return AliTaeUtil.getPlatformName(activityType);
    }

    @Override
    public void showItemDetailByUrl(Context context, String url) {
        if (UrlUtil.isTaobaoOrTmallUrl(url)) {
            if(UrlUtil.isProductDetailUrl(url)){
                // The platform name shown comes from getPlatformType, so a taobao.com detail url
                // gets the name for type 1.
                AliTaeUtil.openDetailPageWithFlag(context, url, AliTaeUtil.getPlatformName(getPlatformType(url)), true);
            }else {
                AliTaeUtil.openWebView(context, url);
            }
        } else {
            // Urls that are not Taobao or Tmall open in the app's own web view, which takes the
            // page title, ignores night mode, allows refresh and shows a title bar.
            WebViewParams params = WebViewParams.newBuilder().withUrl(url)
                    .withUseWebTitle(true).withIgnoreNight(true).withRefresh(true).withShowTitleBar(true).build();
            EcoWebViewActivity.enterActivity(context, params);
        }
    }

    // 1: 淘宝, 2: 天猫, -1: 其他
    private int getPlatformType(String url) {
        // Null and empty urls give -1. taobao.com is checked first, so a url containing both hosts
        // gives 1; "x.tmall.com/p" gives 2.
        if (TextUtils.isEmpty(url)) {
            return -1;
        } else if (url.contains("taobao.com")) {
            return 1;
        } else if (!TextUtils.isEmpty(url) && url.contains("tmall.com")) {
            return 2;
        } else {
            return -1;
        }
    }
}
