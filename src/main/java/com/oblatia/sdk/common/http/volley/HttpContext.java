package com.oblatia.sdk.common.http.volley;

import android.content.Context;

import com.oblatia.sdk.common.http.volley.toolbox.HttpConfig;
import com.oblatia.sdk.common.http.volley.toolbox.HttpStack;
import com.oblatia.sdk.common.http.volley.toolbox.OkHttp3Stack;

import java.util.List;

import okhttp3.Interceptor;

/**
 * What requests are made with: the application, the settings, the OkHttp interceptors and the
 * network stack built from them.
 */
public class HttpContext {

    public static final String USER_AGENT_KEY = "User-Agent";
    public static final String DEFAULT_USER_AGENT = "QuavolixHttp/Android";

    private final Context context;
    private final HttpConfig config;
    private final List<Interceptor> interceptors;
    private HttpStack network;

    public HttpContext(Context context, HttpConfig config, List<Interceptor> interceptors) {
        this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = config;
        this.interceptors = interceptors;
    }

    public Context getContext() {
        return context;
    }

    public HttpConfig getConfig() {
        return config;
    }

    public HttpConfig getHttpConfig() {
        return config;
    }

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    /** The stack requests go through: OkHttp with the settings and interceptors. */
    public synchronized HttpStack getNetwork() {
        if (network == null) {
            network = new OkHttp3Stack(config, interceptors);
        }
        return network;
    }

    /** The charset request params are encoded in. */
    public String getCacheUrl() {
        return config == null ? Request.DEFAULT_PARAMS_ENCODING : config.getParamsEncoding();
    }
}
