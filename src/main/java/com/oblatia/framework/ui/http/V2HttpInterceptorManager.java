/*
 * Process-wide singleton that forwards URL registration and request interception to one pluggable
 * IV2HttpIntercept, set through setIntercept. Until an implementation is set, registration calls
 * do nothing and both intercept methods return their argument unchanged. Blank URLs or keys are
 * filtered out here before they reach the implementation.
 */
package com.oblatia.framework.ui.http;

import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;
import com.oblatia.sdk.core.StringUtils;

/**
 * @Desc: 新版http拦截管理器
 */
@Deprecated
public class V2HttpInterceptorManager {

    private V2HttpInterceptorManager.IV2HttpIntercept listener;

    private V2HttpInterceptorManager() {
    }

    private static final class Holder {
        /**
         * Holder idiom: the instance is created on the first getInstance call, and class
         * initialization ensures it is created once.
         */
        private static final V2HttpInterceptorManager INSTANCE = new V2HttpInterceptorManager();
    }

    public static V2HttpInterceptorManager getInstance() {
        return V2HttpInterceptorManager.Holder.INSTANCE;
    }

    public void addInterceptUrl(String url) {
        if (!StringUtils.isNull(url)) {
            if (listener != null) {
                listener.addInterceptUrl(url);
            }
        }
    }

    public void addInterceptUrlWithKey(String url, String key) {
        if (!StringUtils.isNull(url) && !StringUtils.isNull(key)) {
            if (listener != null) {
                listener.addInterceptUrlWithKey(url, key);
            }
        }
    }

    public HttpInterceptor.InterceptorData interceptData(HttpInterceptor.InterceptorData data){
        try {
            if (listener != null) {
                // Exceptions from the implementation are printed, and the same data object is
                // returned, including any changes made before the throw.
                return listener.interceptData(data);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return data;
    }

    public RequestBuilder interceptRequest(RequestBuilder builder){
        try {
            if (listener != null){
                // Same fallback as interceptData: on an exception or a missing implementation, the
                // given builder is returned.
                return listener.interceptRequest(builder);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return builder;
    }

    public void removeInterceptUrl(String url) {
        if (!StringUtils.isNull(url)) {
            if (listener != null) {
                listener.removeInterceptUrl(url);
            }
        }
    }

    public void setIntercept(IV2HttpIntercept intercept) {
        // Replaces any earlier implementation; passing null turns all forwarding off again.
        listener = intercept;
    }

    public interface IV2HttpIntercept {
        void addInterceptUrl(String url);

        void addInterceptUrlWithKey(String url, String key);

        void removeInterceptUrl(String url);

        HttpInterceptor.InterceptorData interceptData(HttpInterceptor.InterceptorData data);

        RequestBuilder interceptRequest(RequestBuilder builder);
    }
}
