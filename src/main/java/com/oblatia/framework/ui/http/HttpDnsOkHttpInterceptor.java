/*
 * Performs the HttpDns host-to-address rewrite as an OkHttp interceptor. When the cached address
 * for the request's host is usable, a copy of the request goes out with that address in the URL
 * and the original name in the Host header. The DisableHttpDNS switch is read once in the
 * constructor. IOExceptions are rethrown to OkHttp; other exceptions are printed and the original
 * request is sent instead.
 */
package com.oblatia.framework.ui.http;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.biz.httpdns.HttpDnsController;
import com.oblatia.sdk.common.http.volley.toolbox.InetAddressUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpDnsOkHttpInterceptor implements Interceptor {
    private final static String TAG = "HttpDnsOkHttpInterceptor";
    private boolean enabled = true;

    public HttpDnsOkHttpInterceptor() {
        // Read once per instance; a missing DisableHttpDNS switch leaves rewriting on.
        enabled = !DoorHelper.getStatusOrDefault(QuavolixFramework.getContext(), "DisableHttpDNS", false);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        try {
            if (!enabled) {
                return chain.proceed(request);
            }

            String url = request.url().url().toString();
            String domian = HttpDnsController.getInstance().getCacheManager().getHost2(url);
            String hostIP = HttpDnsController.getInstance().getCacheManager().resolveIp(domian);
            // An empty host or address sends the original request. An https URL whose cached value
            // is not an IP literal is also sent as is, while an http URL continues with any
            // non-empty value.
            if (StringUtils.isEmpty(domian) || StringUtils.isEmpty(hostIP)) {
                return chain.proceed(request);
            } else if (url.startsWith("https://") && !InetAddressUtils.isIpAddress(hostIP)) {
                // https 请求只在解析结果是 IP 时才替换
                return chain.proceed(request);
            } else {
                LogUtils.d(TAG, "-domian:" + domian + "-->hostIP:" + hostIP + ":ThreadId:" + Thread.currentThread().getId());
            }

            String newUrl = HttpDnsController.getInstance().getCacheManager().replaceSubstring(url, domian, hostIP);
            if (!StringUtils.isEmpty(newUrl)) {
                Request newRequest = buildRedirectRequest(request, newUrl, domian);
                // A network failure in proceed with the rewritten request is passed to the caller,
                // and the original request is not sent again.
                return chain.proceed(newRequest);
            }
        } catch (IOException e) {
            // Network errors from proceed are rethrown so the generic handler below does not
            // swallow them.
            throw e;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Fallback when no rewritten URL was produced or a non-IO exception was caught.
        return chain.proceed(request);
    }

    private Request buildRedirectRequest(Request request, String newUrl, String domian) {
        // Replace URL with IP and add host header
        RequestBody oldBody = request.body();
        // Headers.Builder.set replaces every existing Host value instead of adding another.
        Headers headers = request.headers().newBuilder().set("Host", domian).build();

        // Method and body are copied, so a request with a body is sent with that body unchanged;
        // headers() swaps in the edited header set.
        Request.Builder builder = request.newBuilder().method(request.method(), oldBody).url(newUrl).headers(headers);
        Request newRequest = builder.build();
        return newRequest;

    }


}
