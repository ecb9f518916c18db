/*
 * Defines hooks for the headers and URL parameters attached to web requests, keyed by header key,
 * code or URL.
 */
package com.oblatia.framework.ui.webview;

import java.util.Map;

public interface WebViewInterceptor {

    /**
     * 请求web 是增加请求头
     */
    public void addWebRequestHeader(String key, Map<String, String> mapHeader, int code);

    public Map<String, String> getWebRequestHeader(String url);

    public Map<String, String> getWebUrlParams(String url);
}
