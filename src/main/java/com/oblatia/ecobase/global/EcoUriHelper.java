package com.oblatia.ecobase.global;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.ecobase.constants.EcoScheme;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.ecobase.ui.EcoWebViewActivity;
import com.oblatia.dilutions.QuavolixDilutions;

import java.util.HashMap;

/**
 * Opens what the eco pages link to: an app URI ("oblatia:///...") through the URI router,
 * an http(s) address in the eco web container.
 */
public class EcoUriHelper {

    /** True for an app URI; with httpToo, http(s) addresses count as well. */
    public static boolean isEcoUri(String uri, boolean httpToo) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        String u = uri.trim();
        if (u.startsWith(EcoScheme.appScheme) || u.startsWith("oblatia:") || u.startsWith("quavolix.youzijie:")) {
            return true;
        }
        return httpToo && (u.startsWith("http://") || u.startsWith("https://"));
    }

    /**
     * An address that a page asks to open in a web view but that is an app URI: the router takes it
     * and the web view is not opened.
     */
    public static boolean isInterceptUrl(String url) {
        if (!isEcoUri(url, false)) {
            return false;
        }
        return QuavolixDilutions.getInstance().handleUri(url.trim());
    }

    /** Opens uri; false when it is empty or nothing takes it. */
    public static boolean handleUri(Context context, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        String u = uri.trim();
        if (u.startsWith("http://") || u.startsWith("https://")) {
            EcoWebViewActivity.enterActivity(context, WebViewParams.newBuilder().withUrl(u).withUseWebTitle(true).build());
            return true;
        }
        return QuavolixDilutions.getInstance().handleUri(u);
    }

    public static boolean openUri(Context context, String uri) {
        return handleUri(context, uri);
    }

    /** Opens uri with extra parameters that the route's handler receives. */
    public static boolean handleUriWithParams(Context context, String uri, HashMap<String, Object> params) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        if (params == null || params.isEmpty()) {
            return handleUri(context, uri);
        }
        return QuavolixDilutions.getInstance().handleUri(uri.trim(), null, params);
    }
}
