package com.quavolix.eco.kpl.proxy;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.kepler.sdk.KeplerSdk;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.sdk.core.LogUtils;

/**
 * JD pages and JD sign-in through the Kepler SDK ("EcoJdKepler"). A page opens in the JD client
 * when asked and the client is there, else in the app's own web page.
 */
@Protocol("EcoJdKepler")
public class EcoJdKeplerImp {
    private static final String TAG = "EcoJdKeplerImp";
    /** The JD item page of a sku id. */
    private static final String ITEM_PAGE_URL = "https://item.m.jd.com/product/%s.html";

    public void login(Activity activity) {
        KeplerSdk.login(activity, new KeplerSdk.LoginListener() {
            @Override
            public void onSuccess(String token) {
                LogUtils.i(TAG, "JD login done");
            }

            @Override
            public void onFailure(int code, String message) {
                LogUtils.i(TAG, "JD login failed: " + code + " " + message);
            }
        });
    }

    /** openInJdClient: try the JD client first; a null counts as false. */
    public void openJDUrlPage(Context context, String url, Boolean openInJdClient) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (Boolean.TRUE.equals(openInJdClient) && KeplerSdk.openInJdClient(context, url)) {
            return;
        }
        EcoUriHelper.handleUri(context, url);
    }

    /** skuOrUrl: a JD sku id, or the item page's url. */
    public void openItemDetailsPage(Context context, String skuOrUrl, Boolean openInJdClient) {
        if (TextUtils.isEmpty(skuOrUrl)) {
            return;
        }
        String url = skuOrUrl.startsWith("http") ? skuOrUrl : String.format(ITEM_PAGE_URL, skuOrUrl);
        openJDUrlPage(context, url, openInJdClient);
    }
}
