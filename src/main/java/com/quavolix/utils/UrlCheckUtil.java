/*
 * Opens a target URL in the app's WebViewActivity. The target is URL-encoded and appended to a
 * base URL taken from API.linksApi. The page title comes from the web page, night-mode handling is
 * not ignored, and refresh is enabled.
 */
package com.quavolix.utils;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.period.api.API;
import com.oblatia.sdk.core.LogUtils;

import java.net.URLEncoder;

public class UrlCheckUtil {
    private static final String TAG = "UrlCheckUtil";
    /**
     * Read once when the class is initialised, so later changes to API.linksApi are not picked up.
     */
    private static String baseUrl = API.linksApi.getUrl();

    public static void open(String url) {
        String input = buildUrl(url);
        WebViewParams params = WebViewParams.newBuilder()
                .withUrl(input)
                .withTitle("")
                .withUseWebTitle(true)
                .withIgnoreNight(false)
                .withRefresh(true).build();
        WebViewActivity.enterActivity(QuavolixFramework.getContext(), params, false);
    }

    public static String buildUrl(String url) {
        String input = null;
        try {
            // Encodes with form encoding: "a b/c?x=1" becomes "a+b%2Fc%3Fx%3D1" before it is
            // appended.
            input = baseUrl + URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback uses the deprecated one-argument encode, which applies the platform
            // default charset.
            input = baseUrl + URLEncoder.encode(url);
        }
        LogUtils.i(TAG, input);
        return input;
    }
}
