/*
 * Lazily created singleton holding an enabled flag, an app context and a lazily built
 * HttpDnsCacheManager. init stores the flag and the context. getCacheManager should run after
 * init, because the manager takes the context stored at its first call and is not rebuilt
 * afterwards. The public interceptor returns every request and result unchanged under the key
 * "httpDnsHooker".
 */
package com.oblatia.framework.httpdns;

import android.content.Context;

import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;

@Deprecated
public class HttpDnsController {
    private static final String TAG = "HttpDnsController";
    private HttpDnsCacheManager cacheManager;
    public static HttpDnsController instance;
    private Context context;

    /**
     * Set only by init; nothing in this class reads it.
     */
    public boolean enabled = false;

    private HttpInterceptor getHttpInterceptor() {
        return httpInterceptor;
    }

    /**
     * 全局http拦截器
     */
    public HttpInterceptor httpInterceptor = new HttpInterceptor() {

        @Override
        public synchronized InterceptorData interceptRequest(InterceptorData interceptorData) {
            return interceptorData;
        }

        @Override
        public HttpResult interceptResult(InterceptorData interceptorData, HttpResult httpResult) {
            return httpResult;
        }

        @Override
        public String getKey() {
            return "httpDnsHooker";
        }
    };

    /**
     * 获取单实例
     */
    public static synchronized HttpDnsController getInstance() {
        // The method is synchronized on the class, so concurrent first calls still create one
        // instance.
        if (instance == null) {
            instance = new HttpDnsController();
        }
        return instance;
    }

    @Deprecated
    public synchronized HttpDnsCacheManager getCacheManager() {
        if (cacheManager == null) {
            cacheManager = new HttpDnsCacheManager(context);
        }
        return cacheManager;
    }

    /**
     * 初始化HttpDns
     */
    @Cost
    public void init(Context context, boolean isOpen) {

        try {
            enabled = isOpen;
            this.context = context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
