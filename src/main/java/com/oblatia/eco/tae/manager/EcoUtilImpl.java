/*
 * Implements AliTaeUtilDelegate by passing each call to AliTaeHelper, taking page titles from
 * AliTaeManager where needed.
 */
package com.oblatia.eco.tae.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.oblatia.ecobase.utils.UrlUtil;
import com.oblatia.framework.ui.webview.AliTaeUtilDelegate;

public class EcoUtilImpl implements AliTaeUtilDelegate {
    @Override
    public void showItemDetail(Context context, String itemId, int itemFrom, int requestCode, String pid, String from, boolean isH5) {
        AliTaeHelper.showItemDetail(context, itemId, itemFrom, requestCode, pid, from, isH5);
    }

    @Override
    public boolean showMyCarts(Activity activity, String from) {
        return AliTaeHelper.showMyCarts(activity, from);
    }

    @Override
    public void showMyOrders(Activity activity, String from) {
        AliTaeHelper.showMyOrders(activity, 0, true, from);
    }

    @Override
    public String getCustomAliTaeActivityTitle(int key) {
        return AliTaeManager.get().getCustomAliTaeActivityTitle(key);
    }

    @Override
    public void showItemDetailByUrl(Context context, String url) {
        // Only Taobao or Tmall product detail URLs open as item detail with a per-site title; any
        // other URL opens as a general trade page.
        if (UrlUtil.isTaobaoOrTmallUrl(url) && UrlUtil.isProductDetailUrl(url)) {
            AliTaeHelper.showItemDetailByUrl(context, url, AliTaeManager.get().getCustomAliTaeActivityTitle(getItemType(url)), true);
        } else {
            AliTaeHelper.showAliTradePage(context, url);
        }
    }

    /**
     * Maps a URL to its title key: 1 if it contains "taobao.com", else 2 if it contains
     * "tmall.com", else -1. Taobao is tested first, so a URL containing both gives 1, and an empty
     * or null URL gives -1.
     */
    private int getItemType(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("taobao.com")) {
            return 1;
        } else if (!TextUtils.isEmpty(url) && url.contains("tmall.com")) {
            return 2;
        } else {
            return -1;
        }
    }

}
