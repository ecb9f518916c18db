/*
 * Wires HTTP DNS into the app's HTTP stack through one shared instance. init creates the
 * HttpDnsCacheManager and registers three hooks. The first is an HttpHelper interceptor that
 * rewrites a request URL's host to a cached IP and keeps the original name in the Host header. The
 * second is an HttpDnsInterceptor for RequestExecutorManager, and the third is a hostname-verifier
 * hook that maps an IP back to its domain through getDomainByIp. The cache manager used by the
 * hooks is set only by init.
 */
package com.oblatia.framework.biz.httpdns;

import android.content.Context;

import com.oblatia.framework.ui.http.HttpDnsInterceptor;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;
import com.oblatia.sdk.common.http.mountain.RequestExecutorManager;
import com.oblatia.sdk.common.http.volley.toolbox.ExHostnameVerifier;
import com.oblatia.sdk.common.http.volley.toolbox.ExHostnameVerifierInterceptor;
import com.oblatia.sdk.common.http.volley.toolbox.InetAddressUtils;
import com.oblatia.sdk.common.http.volley.toolbox.OKHttpClientUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLSession;

public class HttpDnsController {
    private static final String logTag = "HttpDnsController";
    public static HttpDnsController instance;
    private HttpDnsCacheManager cacheManager;
    public boolean enabled = false;

    private Context context;

    /**
     * Lazily creates the single instance; synchronized so two threads cannot both build one.
     */
    public static synchronized HttpDnsController getInstance() {
        if (instance == null) {
            instance = new HttpDnsController();
        }
        return instance;
    }

    /**
     * Must run before any request. Until then getCacheManager() is null, and the interceptor's NPE
     * is caught, so requests go through unchanged. Each call adds the interceptors again (the
     * HttpHelper one, and HttpDnsInterceptor for Mountain requests). The
     * enabled flag is stored but never read here.
     */
    public void init(Context context, boolean enabled) {
        try {
            this.enabled = enabled;
            this.context = context;
            cacheManager = new HttpDnsCacheManager(this.context);
            HttpHelper.addHttpInterceptor(getInterceptor());
            RequestExecutorManager.getInstance().addInterceptor(new HttpDnsInterceptor());
            ExHostnameVerifier.setInterceptor(new ExHostnameVerifierInterceptor() {

                @Override
                public String resolveHostName(String hostName, SSLSession session) {
                    // When the checked host name is a cached IP, the domain it belongs to is
                    // returned for verification; any other name comes back unchanged.
                    String domain = getCacheManager().getDomainByIp(hostName);
                    return domain;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public HttpDnsCacheManager getCacheManager() {
        return this.cacheManager;
    }

    /**
     * Rewrites a request only when OkHttp is enabled and a cached value exists for the URL's host;
     * every early return passes the request through untouched.
     */
    public HttpInterceptor interceptor = new HttpInterceptor() {

        @Override
        public InterceptorData beforeExecute(InterceptorData interceptorData) {
            try {
                if (OKHttpClientUtil.isOkHttpEnabled()) {
                    String host = getCacheManager().getHost2(interceptorData.url);

                    String ip = getCacheManager().resolveIp(host);

                    if (interceptorData != null) {
                        if (StringUtils.isEmpty(interceptorData.url)) {
                            return interceptorData;
                        }

                        if (StringUtils.isEmpty(host) || StringUtils.isEmpty(ip)) {
                            return interceptorData;
                        }

                        // For https the rewrite is skipped unless the chosen value is an IP
                        // literal; plain http accepts any cached value.
                        if (interceptorData.url.startsWith("https://")) {
                            boolean isIP = InetAddressUtils.isIpAddress(ip);
                            if (!isIP) {
                                return interceptorData;
                            }

                        }

                        // The request gets a fresh protocol whose only override is getHeaders,
                        // filled with a copy of the caller's headers plus Host. A null protocol
                        // counts as no headers, while a protocol whose getHeaders returns null
                        // stops the rewrite.
                        HttpBizProtocol newHttpProtocol = new HttpBizProtocol() {

                            Map<String, String> headers = new HashMap<String, String>();

                            @Override
                            public Map<String, String> getHeaders() {
                                return headers;
                            }
                        };

                        // 更改header的头信息
                        Map<String, String> userHeaders = interceptorData.protocol != null
                                ? interceptorData.protocol.getHeaders() : new HashMap<String, String>();
                        if (userHeaders != null) {
                            Map<String, String> newHeaders = newHttpProtocol.getHeaders();
                            newHeaders.putAll(userHeaders);
                            newHeaders.put("Host", host);
                            interceptorData.protocol = newHttpProtocol;

                            String ResquestUrl = getCacheManager().replaceSubstring(interceptorData.url, host, ip);
                            // If replaceSubstring returns null, the original URL is kept even
                            // though the new headers are already in place.
                            if (!StringUtils.isEmpty(ResquestUrl)) {
                                interceptorData.url = ResquestUrl;
                            }

                            LogUtils.debug(logTag, "域名:" + interceptorData.url + "-->替换成host:" + host);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return interceptorData;
        }

        @Override
        public com.oblatia.sdk.common.http.HttpResult afterExecute(InterceptorData interceptorData,
                com.oblatia.sdk.common.http.HttpResult result) {
            // Responses pass back unchanged.
            return result;
        }

        @Override
        public String getName() {
            return "httpDnsHooker";
        }
    };

    private HttpInterceptor getInterceptor() {
        return interceptor;
    }
}
