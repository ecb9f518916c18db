/*
 * Lets the app plug one hook into request building: the shared controller forwards each header,
 * request-builder and JSON call to the installed interceptor, or returns the input unchanged when
 * none is set. The nested abstract class supplies pass-through defaults, so an interceptor
 * overrides only the stages it changes.
 */
package com.oblatia.framework.http;

import com.alibaba.fastjson.JSONObject;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;

import java.util.Map;

public class HttpCommomHeaderController {

    public static HttpCommomHeaderController instance;

    public static synchronized HttpCommomHeaderController getInstance() {
        if (instance == null)
            instance = new HttpCommomHeaderController();
        return instance;
    }

    public Map<String, String> applyHeaders(String url, Map<String, String> headers, Object model) {
        if (interceptor != null) {
            return interceptor.applyHeaders(url, headers, model);
        }
        return headers;
    }

    public JSONObject applyJson(JSONObject json) {
        if (interceptor != null) {
            return interceptor.applyJson(json);
        }
        return json;
    }

    public Map<String, String> applyRequestHeaders(String url, Map<String, String> headers, Object model) {
        if (interceptor != null) {
            return interceptor.applyRequestHeaders(url, headers, model);
        }
        return headers;
    }

    public RequestBuilder applyRequestBuilder(String url, RequestBuilder builder, Object model) {
        if (interceptor != null) {
            return interceptor.applyRequestBuilder(url, builder, model);
        }
        return builder;
    }

    public org.json.JSONObject applyOrgJson(org.json.JSONObject json, Object model) {
        if (interceptor != null) {
            return interceptor.applyOrgJson(json, model);
        }
        return json;
    }

    /**
     * Holds at most one interceptor; setInterceptor replaces any earlier one, and setting null
     * returns every apply method to pass-through.
     */
    private OnHttpCommomHeaderInterceptor interceptor;

    public void setInterceptor(OnHttpCommomHeaderInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    /**
     * Each default returns its input as is; whatever an override returns is what the controller
     * hands back, so an override returning null passes null on to the caller.
     */
    public static abstract class OnHttpCommomHeaderInterceptor {
        public Map<String, String> applyHeaders(String url, Map<String, String> headers, Object model) {
            return headers;
        }

        @Deprecated
        public JSONObject applyJson(JSONObject json) {
            return json;
        }

        public Map<String, String> applyRequestHeaders(String url, Map<String, String> headers, Object model) {
            return headers;
        }

        public RequestBuilder applyRequestBuilder(String url, RequestBuilder builder, Object model) {
            return builder;
        }

        public org.json.JSONObject applyOrgJson(org.json.JSONObject json, Object model) {
            return json;
        }
    }
}
