/*
 * Extends FrameworkManager so that JSON requests carry extra query parameters on their URL.
 * buildUrlWithParams first appends the web URL parameters for the current BizHelper mode, taken
 * from the shared WebViewController or, when it holds no manager, from a new WebViewManager. It
 * then appends the request's own parameters joined by buildQueryString. The two JSON-parsing
 * overrides pass that expanded URL to the framework, while requestWithoutParse skips it and sends
 * a GET through EcoHttpManager with the plain URL and the joined parameters. getHttpBizProtocol
 * builds the protocol from HttpProtocolHelper's parameters.
 */
package com.oblatia.ecobase.manager;

import android.content.Context;

import com.oblatia.app.common.http.HttpProtocolHelper;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.framework.base.FrameworkManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.CommonProtocolHelper;
import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.ui.webview.WebViewManager;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.common.http.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.core.StringUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 优选通用接口manager，用以实现优选的公共参数添加
 */
public class UCoinBaseManager extends FrameworkManager {

    /**
     * 公共参数拼接
     *
     * @param url 请求地址
     * @return 拼接成功后的路径
     */
    protected String buildUrlWithParams(String url, RequestParams requestParams) {
        Context context = QuavolixFramework.getContext();
        StringBuffer sb = new StringBuffer(url);
        WebViewManager webViewManager = WebViewController.getInstance().getWebViewManager();
        int code = BizHelper.getInstance().getMode();
        // With no registered manager a temporary WebViewManager is built only to produce the
        // parameter string; otherwise the controller produces it.
        if (webViewManager == null) {
            sb.append(new WebViewManager(context).getWebUrlParams(url, code));
        } else {
            sb.append(WebViewController.getInstance().getWebUrlParams(url, code));
        }
        String buildParams = buildQueryString(requestParams.getParams());
        if (!StringUtils.isEmpty(buildParams)) {
            // The separator depends on what the buffer already holds, e.g. "a/b" with web params
            // "?x=1" and request params "k=v" gives "a/b?x=1&k=v", while a buffer with no "?" gets
            // "?k=v".
            if (sb.toString().contains("?")) {
                sb.append("&").append(buildParams);
            } else {
                sb.append("?").append(buildParams);
            }
        }
        return sb.toString();

    }


    /**
     * Joins entries as key=value with "&" between them and no leading separator; keys and values
     * are appended as given without URL encoding, and an empty map gives an empty string, which
     * buildUrlWithParams then skips.
     */
    protected String buildQueryString(Map<String, String> params) {
        StringBuilder queryString = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                first = false;
            } else {
                queryString.append("&");
            }
            queryString.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return queryString.toString();
    }


    /**
     * 设置协议头
     */
    @Override
    public HttpBizProtocol getHttpBizProtocol() {
        Context context = QuavolixFramework.getContext();
        return CommonProtocolHelper.createProtocol(context, new HttpProtocolHelper(context).getProtocolParams());
    }

    @Override
    public <T> HttpResult<T> requestWithinParseJson(HttpHelper httpHelper, String url, int method, RequestParams params, Class<T> clazz) throws ParseException, IOException, HttpException {
        return super.requestWithinParseJson(httpHelper, buildUrlWithParams(url, params), method, params, clazz);
    }


    @Override
    public <T> HttpResult<List<T>> requestWithinParseJsonArray(HttpHelper httpHelper, String url, int method, RequestParams params, Class<T> clazz) throws ParseException, IOException, HttpException {
        return super.requestWithinParseJsonArray(httpHelper, buildUrlWithParams(url, params), method, params, clazz);
    }

    @Override
    public HttpResult requestWithoutParse(HttpHelper httpHelper, String url, int method, RequestParams params) throws ParseException, IOException, HttpException {
        Context context = QuavolixFramework.getContext();
        // Unlike the JSON variants, this ignores httpHelper and method and adds no web parameters;
        // only the request's own parameters go to requestEcoGet.
        String buildParams = buildQueryString(params.getParams());
        return EcoHttpManager.getInstance().requestEcoGet(context, url, buildParams);
    }
}
