/*
 * Rewrites request builders so the host in the URL is replaced by an address from the HttpDns
 * cache, and the original name moves into the Host header. The DisableHttpDNS switch is read once
 * in the constructor. onRequest then extracts the host, resolves it and substitutes it in the URL,
 * while onResponse returns responses unchanged. Exceptions during rewriting are printed and the
 * builder is returned anyway.
 */
package com.oblatia.framework.ui.http;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.biz.httpdns.HttpDnsController;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;
import com.oblatia.sdk.common.http.mountain.RequestBuilderExecutor;
import com.oblatia.sdk.common.http.mountain.Response;
import com.oblatia.sdk.common.http.volley.toolbox.InetAddressUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import okhttp3.HttpUrl;

public class HttpDnsInterceptor implements RequestBuilderExecutor {
    private final static String TAG = "HttpDnsInterceptor";
    private boolean enabled = true;

    public HttpDnsInterceptor() {
        // Read once here, so toggling DisableHttpDNS later has no effect on an existing instance;
        // a missing switch leaves rewriting on.
        enabled = !DoorHelper.getStatusOrDefault(QuavolixFramework.getContext(), "DisableHttpDNS", false);
    }

    @Override
    public Response onResponse(Response response) {
        return response;
    }

    @Override
    public RequestBuilder onRequest(RequestBuilder builder) {
        if (builder == null) {
            return builder;
        }
        try {
            if (!enabled) return builder;
            String url = builder.getUrl().toString();
            String domian = HttpDnsController.getInstance().getCacheManager().getHost2(url);
            String hostIP = HttpDnsController.getInstance().getCacheManager().resolveIp(domian);
            // An empty host or address leaves the request unchanged. An https URL whose cached
            // value is not an IP literal is also kept as it is, while an http URL continues with
            // any non-empty value.
            if (StringUtils.isEmpty(domian) || StringUtils.isEmpty(hostIP)) {
                return builder;
            } else if (url.startsWith("https://") && !InetAddressUtils.isIpAddress(hostIP)) {
                // https 请求只在解析结果是 IP 时才替换
                return builder;
            } else {
                LogUtils.d(TAG, "-domian:" + domian + "-->hostIP:" + hostIP + ":ThreadId:" + Thread.currentThread().getId());
            }
            String newUrl = HttpDnsController.getInstance().getCacheManager().replaceSubstring(url, domian, hostIP);
            if (!StringUtils.isEmpty(newUrl)) {
                builder.setUrl(newUrl);
                // Removing first leaves a single Host value, carrying the original domain that the
                // IP-based URL no longer contains.
                builder.removeHeader("Host");
                builder.addHeader("Host", domian);
                LogUtils.d(TAG, "-域名:" + url + "-->替换成host:" + domian + ":ThreadId:" + Thread.currentThread().getId() + "==>newUrl:" + newUrl);
            }
        } catch (Exception e) {
            // Failures are only printed; the builder is still returned so the request goes ahead.
            ThrowableExtension.printStackTrace(e);
        }

        return builder;
    }

    @Override
    public int level() {
        return 1;
    }

}
