package com.oblatia.framework.ui.webview;

import java.util.Map;

/**
 * WebView拦截器的默认实现
 */
public final class WebViewInterceptorDefaults {

    /**
     * 拦截发起http 请求添加head 字段，默认不做处理
     * @param postUrl
     * @param originHeaders
     * @param requestCode
     */
    public static void addWebRequestHeader(WebViewInterceptor interceptor,String postUrl, Map<String, String> originHeaders, int requestCode) {

    }
}
