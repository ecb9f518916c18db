package com.oblatia.sdk.common.http.Interceptor;

import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public abstract class HttpInterceptor<T> {

    /**
     * Request state handed through the interceptors. All fields are public and may be edited in
     * place.
     */
    public static class InterceptorData {

        public String url;
        public int method;
        public HttpBizProtocol protocol;
        public RequestParams requestParams;
        public String tag;
        public Map<String, String> headers = new HashMap<String, String>();
        public Map<String, Object> extras = new HashMap<String, Object>();

        public InterceptorData(String url, int method, HttpBizProtocol protocol, RequestParams params) {
            this.url = url;
            this.method = method;
            this.protocol = protocol;
            this.requestParams = params;
            // headers starts as an empty map. When a protocol is given, the map is replaced by
            // whatever protocol.generate() returns.
            if (protocol != null) {
                headers = protocol.generate();
            }

        }

        /**
         * The same as the other constructor, but also sets tag.
         */
        public InterceptorData(String url, int method, HttpBizProtocol protocol, RequestParams params, String tag) {
            this.url = url;
            this.method = method;
            this.protocol = protocol;
            this.requestParams = params;
            if (protocol != null) {
                headers = protocol.generate();
            }
            this.tag = tag;
        }
    }

    public static final int PRIORITY_HIGH = 0;

    public static final int PRIORITY_NORMAL = 1;

    public static final int PRIORITY_LOW = 2;

    /**
     * This key is the interceptor's identity: equals compares keys only, so two instances with the
     * same key are equal. An interceptor of the older form names itself with getName.
     */
    public String getKey() {
        return getName();
    }

    /** The older form's key. */
    public String getName() {
        return getClass().getName();
    }

    /**
     * Returns PRIORITY_NORMAL unless overridden. The options are HIGH 0, NORMAL 1 and LOW 2.
     */
    public int getPriority() {
        return PRIORITY_NORMAL;
    }

    /**
     * 拦截请求数据
     */
    public InterceptorData interceptRequest(InterceptorData data) {
        return beforeExecute(data);
    }

    /** The older form of interceptRequest, which calls it: the default passes the data on. */
    public InterceptorData beforeExecute(InterceptorData data) {
        return data;
    }

    /**
     * The default passes the result through as it is.
     */
    public HttpResult<T> interceptResult(InterceptorData data, HttpResult<T> httpResult) {
        return afterExecute(data, httpResult);
    }

    /** The older form of interceptResult, which calls it: the default passes the result on. */
    public HttpResult<T> afterExecute(InterceptorData data, HttpResult<T> httpResult) {
        return httpResult;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HttpInterceptor)) {
            return false;
        }
        return ((HttpInterceptor) obj).getKey().equals(getKey());
    }

    @Override
    public int hashCode() {
        String key = getKey();
        return key == null ? 0 : key.hashCode();
    }
}
