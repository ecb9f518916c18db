/*
 * OkHttp interceptor that, when a request to a host fails, resends it to a backup host taken from
 * HttpBackupManager. It remembers which backup is in use for each original host, so later requests
 * to that host go straight to the backup. Every failure on a backup raises that backup's count,
 * and once the count reaches 3 the mapping is dropped and requests return to the original host.
 * Whitelisted URLs, a disabled backup feature, and static-resource URLs when the image-only flag
 * is set all pass through untouched. Both maps are synchronized because OkHttp calls intercept
 * from many threads at once.
 */
package com.oblatia.framework.ui.safe;

import com.oblatia.framework.interceptor.InterceptorWhiteListManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.IOException;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;

public class HttpBackupInterceptor implements Interceptor {
    private static final String TAG = "HttpBackupInterceptor";
    // original host -> backup host currently in use
    private Map<String, String> hostBackupMap = Collections.synchronizedMap(new HashMap());
    // failure count per backup host
    private Map<String, Integer> failCounts = Collections.synchronizedMap(new HashMap());

    /**
     * Builds a copy of the request aimed at url. A non-null body is written out in full into a
     * buffer so the copy has its own body that can be sent again. Any failure returns null, and
     * callers treat null as "cannot retarget".
     */
    private Request buildNewRequest(Request request, String url) {
        try {
            Headers headers = request.headers().newBuilder().build();
            RequestBody newRequestBody = null;
            if (request.body() != null) {
                BufferedSink sink = new Buffer();
                try {
                    request.body().writeTo(sink);
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtils.error(TAG, "1getNewRequest is null:" + e.getMessage());
                    return null;
                }
                // Keeps the original content type and wraps the buffered bytes. A request with no
                // body, such as a GET, keeps a null body.
                newRequestBody = RequestBody.create(request.body().contentType(), sink.buffer().readByteArray());
            }
            return request.newBuilder().method(request.method(), newRequestBody).headers(headers).url(url).build();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(TAG, "0getNewRequest is null:" + e.getMessage());
            return null;
        }
    }

    /**
     * Counts failures of a backup host. For example, the first failure stores 1 and the second
     * stores 2. The third raises the count to 3 and removes the host's mapping, so later calls
     * take the original host.
     */
    private synchronized void recordBackupHostFailure(String host, String backupHost) {
        if (backupHost != null && host != null) {
            try {
                LogUtils.error(TAG, "备用域名出异常了");
                if (!this.failCounts.containsKey(backupHost)) {
                    this.failCounts.put(backupHost, 1);
                } else {
                    int intValue = this.failCounts.get(backupHost).intValue();
                    // At 3 or more the count is left as is; only a mapping that was added again is
                    // removed.
                    if (intValue >= 3) {
                        if (this.hostBackupMap.containsKey(host)) {
                            LogUtils.error(TAG, "该域名错误超过三次，移除缓存map，之后都走原始域名");
                            this.hostBackupMap.remove(host);
                        }
                    } else {
                        int i = intValue + 1;
                        this.failCounts.remove(backupHost);
                        this.failCounts.put(backupHost, Integer.valueOf(i));
                        if (i >= 3 && this.hostBackupMap.containsKey(host)) {
                            LogUtils.error(TAG, "该域名错误超过三次，移除缓存map，之后都走原始域名");
                            this.hostBackupMap.remove(host);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tries the backup for a host whose original request failed with exception. It throws an
     * IOException wrapping exception if there is no backup, if the backup has already failed 3
     * times, or if the request cannot be rebuilt.
     */
    private Response retryWithBackupHost(Chain chain, Request request, String host, Exception exception) throws IOException {
        String findBackupHost = HttpBackupManager.getInstance().findBackupHost(host);
        if (StringUtils.isNullOrEmpty(findBackupHost)) {
            LogUtils.info(TAG, "不存在备用域名,原域名是：" + host);
            throw new IOException(exception);
        }
        if (this.failCounts.containsKey(findBackupHost) && this.failCounts.get(findBackupHost).intValue() >= 3) {
            LogUtils.error(TAG, "使用备用域名请求出错超过3次，之后请求将切换为原域名");
            throw new IOException(exception);
        }
        LogUtils.error(TAG, "原始域名出异常了,使用备用域名请求,host:" + host + " backuphost:" + findBackupHost);
        // The mapping is stored before the backup attempt, so later requests use the backup even
        // if this attempt fails, until the failure count reaches 3.
        if (!this.hostBackupMap.containsKey(host)) {
            this.hostBackupMap.put(host, findBackupHost);
        }
        String httpUrl = request.url().toString();
        // String.replace swaps every occurrence of the host text anywhere in the URL, not only the
        // authority part.
        String replace = httpUrl.replace(host, findBackupHost);
        LogUtils.info(TAG, "开始请求 newUrl:" + replace + " orginUrl:" + httpUrl);
        Request buildNewRequest = buildNewRequest(request, replace);
        if (buildNewRequest == null) {
            LogUtils.error(TAG, "getNewRequest返回空，备用域名请求异常了");
            throw new IOException(exception);
        }
        try {
            return chain.proceed(buildNewRequest);
        } catch (Exception e) {
            e.printStackTrace();
            // The failure counts against the backup, and the caller receives the backup's
            // exception, not the original one.
            recordBackupHostFailure(host, findBackupHost);
            throw new IOException(e);
        }
    }

    /**
     * Only static-resource URLs qualify. The message must be exactly "Canceled" or "Socket
     * closed", and prefixing "" turns a null message into "null" so equals never throws.
     */
    private boolean isCanceledOrClosed(Exception exception, String url) {
        if (isStaticResourceUrl(url) && (exception instanceof IOException) && "Canceled".equals("" + exception.getMessage())) {
            return true;
        }
        return isStaticResourceUrl(url) && (exception instanceof SocketException) && "Socket closed".equals("" + exception.getMessage());
    }

    /**
     * Plain case-sensitive substring checks anywhere in the URL, so "photo.JPG" does not match
     * while a query like "?f=a.png" does.
     */
    private boolean isStaticResourceUrl(String url) {
        if (url == null) {
            return false;
        }
        return url.contains(".jpg") || url.contains(".webp") || url.contains(".png") || url.contains("avatar_") || url.contains(".gif") || url.contains(".jpeg") || url.contains(".ico");
    }

    /**
     * Returns the response from the original host, or from its backup. Each request makes at most
     * one attempt on each host.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response retryWithBackupHost;
        Request request = chain.request();
        String httpUrl = request.url().toString();
        if (InterceptorWhiteListManager.getInstance().isInWhiteList(httpUrl)) {
            return chain.proceed(request);
        }
        // initialize returns at once after its first call. The first request triggers the config
        // load on this thread.
        HttpBackupManager.getInstance().initialize();
        if (HttpBackupManager.getInstance().getBackupDisabled()) {
            return chain.proceed(request);
        }
        if (HttpBackupManager.getInstance().getImageOnlyBackup() && isStaticResourceUrl(httpUrl)) {
            return chain.proceed(request);
        }
        String host = request.url().host();
        // No mapping means this host has not failed yet, so the original host is tried first.
        String backupHost = this.hostBackupMap.get(host);
        if (StringUtils.isNullOrEmpty(backupHost)) {
            try {
                return chain.proceed(request);
            } catch (Exception e) {
                e.printStackTrace();
                // A cancelled or closed static-resource request is not a host failure, so it is
                // rethrown without a retry.
                if (isCanceledOrClosed(e, httpUrl)) {
                    throw e;
                }
                retryWithBackupHost = retryWithBackupHost(chain, request, host, e);
            }
        } else {
            LogUtils.info(TAG, "已经出错过,使用备用域名请求,host:" + host + " backuphost:" + backupHost);
            Request buildNewRequest = buildNewRequest(request, request.url().toString().replace(host, backupHost));
            if (buildNewRequest != null) {
                try {
                    retryWithBackupHost = chain.proceed(buildNewRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (isCanceledOrClosed(e, httpUrl)) {
                        throw e;
                    }
                    // The failure counts against the backup, and the request is not sent again to
                    // the original host.
                    recordBackupHostFailure(host, backupHost);
                    throw e;
                }
            } else {
                LogUtils.error(TAG, "getNewRequest返回空，备用域名请求异常了0");
                // If the request cannot be retargeted, it falls back to the original host.
                return chain.proceed(request);
            }
        }
        return retryWithBackupHost;
    }
}
