/*
 * Adds APM network logging to OkHttp clients. Every entry point ends in wrapClientWithLevel, which
 * copies the client's configuration and adds an XLoggingInterceptor at the given level as a
 * network interceptor. It also wraps the client's DNS in XDns. A client that already has such an
 * interceptor is returned as is, so wrapping twice does not stack the logging.
 */
package com.oblatia.common.apm;

import com.oblatia.common.apm.okhttp.XLoggingInterceptor;
import com.oblatia.common.apm.okhttp.internal.XDns;
import com.oblatia.common.apm.util.ApmLogUtils;

import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class XLogging {

    public static enum Level {
        BASIC,

        HEADERS,

        BODY
    }

    public static OkHttpClient wrapBuilder(OkHttpClient.Builder builder) {
        OkHttpClient client = builder.build();
        return wrapClient(client);
    }

    public static OkHttpClient wrapBuilderWithLevel(OkHttpClient.Builder builder, Level level) {
        OkHttpClient client = builder.build();
        return wrapClientWithLevel(client, level);
    }

    /**
     * Uses BASIC as the default level.
     */
    public static OkHttpClient wrapClient(OkHttpClient client) {
        return wrapClientWithLevel(client, Level.BASIC);
    }

    public static OkHttpClient wrapClientWithLevel(OkHttpClient client, Level level) {
        if (hasXLoggingInterceptor(client)) {
            ApmLogUtils.warn("Already install XLogging!");
            return client;
        }
        // newBuilder keeps the original client's settings, so the result differs only by the added
        // interceptor and the DNS wrapper, and the passed client is left unchanged.
        OkHttpClient.Builder builder = client.newBuilder();
        builder.addNetworkInterceptor(new XLoggingInterceptor(level));
        builder.dns(new XDns(client.dns()));
        return builder.build();
    }

    private static boolean hasXLoggingInterceptor(OkHttpClient client) {
        List<Interceptor> interceptors = client.networkInterceptors();
        if (interceptors == null) return false;
        for (Interceptor interceptor : interceptors) {
            if (interceptor instanceof XLoggingInterceptor) {
                return true;
            }
        }
        return false;
    }

}
