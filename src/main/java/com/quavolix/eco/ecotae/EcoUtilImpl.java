/*
 * Implements AliTaeUtilDelegate mostly by forwarding item detail, cart, order and title requests
 * to AliTaeUtil unchanged. The one method with its own logic is showItemDetailByUrl. It sends URLs
 * that UrlUtil.isAliTaeUrl accepts to AliTaeUtil, with a title chosen from the URL's domain. Every
 * other URL opens in EcoWebViewActivity with fixed web view options.
 */
package com.quavolix.eco.ecotae;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quavolix.eco.ui.EcoWebViewActivity;
import com.quavolix.eco.util.UrlUtil;
import com.oblatia.framework.biz.ui.webview.AliTaeUtilDelegate;
import com.oblatia.framework.ui.webview.WebViewParams;

public class EcoUtilImpl implements AliTaeUtilDelegate {

    @Override
    public void showItemDetail(Context context, String id, int shopType,
                               int type, String pid, String sname, boolean onlyEco) {
        AliTaeUtil.showItemDetail(context, id, shopType, type, pid, sname, onlyEco);
    }

    @Override
    public boolean showMyCarts(Activity activity, String pid){
        // The Activity is passed on as a plain Context, and the boolean result from AliTaeUtil is
        // returned unchanged.
        return AliTaeUtil.showMyCarts((Context) activity, pid);
    }

    @Override
    public void showMyOrders(Activity activity, String pid) {
        // The orders view is always opened with the fixed arguments 0 and true.
        AliTaeUtil.showMyOrders(activity, 0, true, pid);
    }

    @Override
    public String getCustomAliTaeActivityTitle(int type) {
        return AliTaeUtil.getCustomAliTaeActivityTitle(type);
    }

    @Override
    public void showItemDetailByUrl(Context context, String url) {
        if (UrlUtil.isAliTaeUrl(url)) {
            // The title comes from getShopType's code, so a matching URL containing neither domain
            // string is passed -1.
            AliTaeUtil.showUrl(context, url, AliTaeUtil.getCustomAliTaeActivityTitle(getShopType(url)), true);
        } else {
            // Other URLs open in the app's own web view with the title bar shown, the page's own
            // title used, refresh enabled and night mode ignored.
            EcoWebViewActivity.start(context, WebViewParams.newBuilder()
                    .withUrl(url)
                    .withUseWebTitle(true)
                    .withIgnoreNight(true)
                    .withRefresh(true)
                    .withShowTitleBar(true)
                    .build());
        }
    }

    // 1：淘宝，2：天猫，-1：其他
    private int getShopType(String url) {
        // The first domain string is checked before the second, so a URL containing both yields 1;
        // a null or empty URL yields -1.
        if (!TextUtils.isEmpty(url) && url.contains("taobao.com")) {
            return 1;
        } else if (!TextUtils.isEmpty(url) && url.contains("tmall.com")) {
            return 2;
        } else {
            return -1;
        }
    }
}
