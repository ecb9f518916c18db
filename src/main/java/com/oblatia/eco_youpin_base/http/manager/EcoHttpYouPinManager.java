/*
 * Sends signed GET and POST requests for the YouPin and Eco apps and returns the raw HttpResult.
 * Each call first builds the URL with the web parameters and the caller's sign string.
 * ApiYouPinSwitchManager may then move the URL to another host. For httpGet and httpPost, a "sign"
 * parameter is computed over that final URL and appended. The request then runs through an
 * EcoYouPinCommonManager, using a helper picked by app type. Any exception is swallowed, and an
 * empty HttpResult is returned.
 */
package com.oblatia.eco_youpin_base.http.manager;

import android.content.Context;

import com.oblatia.app.common.http.HttpProtocolHelper;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.framework.common.App;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.ui.webview.WebViewManager;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

public class EcoHttpYouPinManager {
    private static EcoHttpYouPinManager instance;
    private String tag = EcoHttpYouPinManager.class.getSimpleName();

    /**
     * YouPin and Eco apps get the interceptor-driven EcoYouPinHttpHelper, which needs
     * EcoYouPinHttpHelper.init or setup to have run. Other apps get a plain HttpHelper.
     */
    public static HttpHelper createHttpHelper() {
        if (App.isYouPinApp() || App.isEcoApp()) {
            return new EcoYouPinHttpHelper();
        }
        return new HttpHelper();
    }

    public static EcoHttpYouPinManager getInstance() {
        if (instance == null) {
            instance = new EcoHttpYouPinManager();
        }
        return instance;
    }

    private HttpProtocolHelper protocolHelper;

    private EcoHttpYouPinManager() {
        protocolHelper = new HttpProtocolHelper(getContext());
    }

    /**
     * Example: url "u", no web params and signString "a=1" give "u?a=1&". The result always ends
     * in "?" or "&", so further parameters can be appended directly.
     */
    private String buildUrl(Context context, String url, String signString) {
        StringBuffer sb = new StringBuffer();
        sb.append(url);
        String urlParams = "";
        WebViewManager manager = WebViewController.getInstance().getWebViewManager();
        // When no WebViewManager is registered, a temporary one built from the given context
        // supplies the parameters. Otherwise the controller supplies them.
        int mode = BizHelper.getInstance().getMode();
        if (manager == null) {
            manager = new WebViewManager(context);
            urlParams = manager.getWebUrlParams(url, mode);
        } else {
            urlParams = WebViewController.getInstance().getWebUrlParams(url, mode);
        }
        sb.append(urlParams);
        // The sign string joins with "&" when the URL or web params already introduced a query,
        // and with "?" otherwise.
        if (!StringUtils.isNull(signString)) {
            if (sb.toString().contains("?")) {
                sb.append("&");
                sb.append(signString);
            } else {
                sb.append("?");
                sb.append(signString);
            }
        }
        if (!sb.toString().contains("?")) {
            sb.append("?");
        } else {
            sb.append("&");
        }
        return sb.toString();
    }


    public Context getContext() {
        return QuavolixFramework.getContext();
    }

    /**
     * Values are decoded and then encoded, so raw and already-encoded values both end up encoded
     * once. For example, "a b" and "a%20b" both become "a+b". A null map gives "", and pair order
     * follows the map's iteration.
     */
    public String buildQueryString(Map<String, String> params) {
        String queryString = "";
        if (params == null) {
            return queryString;
        }
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                first = false;
            } else {
                queryString += "&";
            }
            String value = entry.getValue();
            try {
                value = URLDecoder.decode(entry.getValue(), "utf-8");
                value = URLEncoder.encode(value, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            queryString += entry.getKey() + "=" + value;
        }
        return queryString;
    }


    /**
     * Production and pre-production configurations select the release key. Every other environment
     * uses the default key.
     */
    public String getSignKey() {
        String signKey = "123456";
        if (ConfigManager.getInstance(QuavolixFramework.getContext()).isProduct() || ConfigManager.getInstance(QuavolixFramework.getContext()).isPreProduct()) {//release环境走release的密钥
            signKey = "YOUR_SIGN_KEY";// 正式环境
        }
        return signKey;
    }


    public HttpResult httpGet(Context context, String url, String signString) {
        try {
            EcoYouPinCommonManager manager = new EcoYouPinCommonManager(context);
            HttpHelper httpHelper = createHttpHelper();
            // Host switching happens before signing, so the signature covers the URL that is
            // actually sent. Signing earlier would sign a different URL whenever the host is
            // switched.
            String originUrl = buildUrl(context, url, signString);
            String requestUrl = ApiYouPinSwitchManager.getInstance().resolveUrl(originUrl);
            LogUtils.debug(tag, "httpGetForEco: url = " + requestUrl + ",originUrl = " + originUrl);
            String completeUrl = requestUrl + "&sign=" + EcoStringUtils.getUrlSign(requestUrl, getSignKey());
            // Passes 0 and no params, where the POST variants pass 1 and a JsonRequestParams body.
            HttpResult result = manager.requestWithoutParse(httpHelper, completeUrl, 0, null);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception. Callers get an empty result instead of an error and
        // must check it for success.
        return new HttpResult();
    }

    public HttpResult httpPost(Context context, String url, String signString, String postString) {
        try {
            EcoYouPinCommonManager manager = new EcoYouPinCommonManager(context);
            HttpHelper httpHelper = createHttpHelper();
            String originUrl = buildUrl(context, url, signString);
            // The body is the caller's postString. Signing and host switching follow the same
            // order as in httpGet.
            JsonRequestParams params = new JsonRequestParams(postString, null);
            String requestUrl = ApiYouPinSwitchManager.getInstance().resolveUrl(originUrl);
            LogUtils.debug(tag, "httpPostForEco: url = " + requestUrl + ",originUrl = " + originUrl);
            String completeUrl = requestUrl + "&sign=" + EcoStringUtils.getUrlSign(requestUrl, getSignKey());
            HttpResult result = manager.requestWithoutParse(httpHelper, completeUrl, 1, params);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new HttpResult();
    }

    /**
     * Same path as httpPost, except that no "sign" parameter is appended and the params come from
     * the one-argument JsonRequestParams constructor.
     */
    public HttpResult httpPostString(Context context, String url, String signString, String postString) {
        try {
            EcoYouPinCommonManager manager = new EcoYouPinCommonManager(context);
            HttpHelper httpHelper = createHttpHelper();
            String originUrl = buildUrl(context, url, signString);
            String requestUrl = ApiYouPinSwitchManager.getInstance().resolveUrl(originUrl);
            LogUtils.debug(tag, "httpPostStringParams: url = " + requestUrl + ",originUrl = " + originUrl);
            JsonRequestParams params = new JsonRequestParams(postString);
            HttpResult result = manager.requestWithoutParse(httpHelper, requestUrl, 1,
                    params);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new HttpResult();
    }
}
