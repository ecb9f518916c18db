/*
 * An HttpHelper that runs each request through an EcoSyncNetworkPerformer built on one
 * process-wide HttpContext. execute counts the request and gets headers from the protocol. It then
 * passes the request through registered interceptors in ascending priority, and these may replace
 * the URL, method, protocol, params or headers. It builds a request object from the params type,
 * performs it, copies the response into an HttpResult and lets the same interceptors inspect that
 * result. The context, config, interceptor map, okhttp interceptor list and request counter are
 * static and shared by all instances. init or setup must run before any instance is created.
 */
package com.oblatia.eco_youpin_base.http.manager;

import android.content.Context;

import com.oblatia.eco_youpin_base.http.helper.EcoSyncNetworkPerformer;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.common.http.FileRequestParams;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;
import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor.InterceptorData;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.common.http.StringRequestParams;
import com.oblatia.sdk.common.http.exception.HttpException;
import com.oblatia.sdk.common.http.volley.HttpContext;
import com.oblatia.sdk.common.http.volley.Request;
import com.oblatia.sdk.common.http.volley.Response;
import com.oblatia.sdk.common.http.volley.SyncNetworkPerformer;
import com.oblatia.sdk.common.http.volley.toolbox.FileExRequest;
import com.oblatia.sdk.common.http.volley.toolbox.HttpConfig;
import com.oblatia.sdk.common.http.volley.toolbox.JsonArrayExtRequest;
import com.oblatia.sdk.common.http.volley.toolbox.JsonExtRequest;
import com.oblatia.sdk.common.http.volley.toolbox.StringExtRequest;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Interceptor;

public class EcoYouPinHttpHelper extends HttpHelper {

    private static HttpContext httpContext; // Volley http 请求相关的执行Injector
    private static HttpConfig httpConfig = HttpConfig.newBuilder().build();// Volley http 请求相关的配置文件
    /**
     * Interceptors keyed by string. The concurrent map allows registration while requests iterate
     * over snapshots of its values.
     */
    private static Map<String, HttpInterceptor> interceptors = new ConcurrentHashMap<String, HttpInterceptor>(); // interceptors map
    /**
     * Passed into every HttpContext created by init or setup. A CopyOnWriteArrayList allows
     * changes while the network layer iterates over it.
     */
    private static List<Interceptor> globalInterceptors = new CopyOnWriteArrayList<Interceptor>();// volley 网络请求的okhttp3类型拦截器
    /**
     * Counts execute calls across all instances, incremented under the class lock.
     */
    private static int requestCount = 0;

    public static int getRequestCount() {
        return requestCount;
    }

    /**
     * Only the first call has any effect. Later calls are ignored, even with different cookie
     * settings, until setup replaces the context.
     */
    public static void init(Context context, boolean showCookieOperLog,
                            String cookieDomain) {

        if (httpContext == null) {
            httpConfig = HttpConfig.newBuilder().build();
            httpConfig.setShowCookieOperLog(showCookieOperLog);
            httpConfig.setCookieDomain(cookieDomain);
            httpContext = new HttpContext(context, httpConfig, globalInterceptors);
        }
    }

    /**
     * When set, builds the initial interceptor data. Otherwise runBeforeInterceptors builds a
     * default one from the call arguments.
     */
    private static HttpHelper.CreateInterceptorDataListener interceptorDataListener;

    /**
     * The last request built by this instance, kept so cancel can reach it. It is overwritten on
     * each call, so the instance tracks one request at a time.
     */
    private Request<?> currentRequest;

    public String performerType = "performer";
    private String tag = EcoYouPinHttpHelper.class.getSimpleName();

    private SyncNetworkPerformer networkPerformer;

    {
        // Runs for every instance before the constructor body. It throws a NullPointerException if
        // neither init nor setup has set httpContext. Each instance gets its own performer, and
        // that performer is the one cancel targets.
        networkPerformer = new EcoSyncNetworkPerformer(httpContext.getNetwork(), httpContext.getConfig());
    }

    /**
     * 使用外部传入的 HttpConfig 重新初始化
     *
     * @param context
     * @param httpConfig
     */
    public static void setup(Context context, HttpConfig httpConfig) {
        // Unlike init, this always replaces the context. Existing instances keep performers built
        // from the previous context's network and config.
        EcoYouPinHttpHelper.httpConfig = httpConfig;
        httpContext = new HttpContext(context, httpConfig, globalInterceptors);
    }

    /**
     * 创建网络请求request对象
     *
     * @param url
     * @param method
     * @param headers
     * @param requestParams
     * @return
     */
    private Request<?> createRequest(String url, int method, Map<String, String> headers,
                                     RequestParams requestParams) throws IOException {
        Request<?> request = null;
        RequestParams realRequestParams = null;

        // Missing params become empty StringRequestParams, so a plain request can still be built.
        if (null == requestParams) {
            realRequestParams = new StringRequestParams(new HashMap<String, String>());
        } else {
            realRequestParams = requestParams;
        }

        // Null headers become an empty map. The warning flags that no protocol supplied headers.
        if (null == headers) {
            headers = new HashMap<String, String>();
            LogUtils.warn(tag, "request has no biz protocol!!");
        }

        String paramsEncoding = httpContext.getCacheUrl();

        // Type 0 builds a StringExtRequest from params only. Types 1 and 2 also pass the body to
        // JSON object and JSON array requests. Type 3 casts to FileRequestParams to upload its
        // file, which throws ClassCastException for any other params class. Any other type throws.
        switch (realRequestParams.getType()) {
            case 0:
                request = new StringExtRequest(method, url, headers, realRequestParams.getParams(), paramsEncoding);
                break;
            case 1:
                request = new JsonExtRequest(method, url, headers, realRequestParams.getParams(), realRequestParams.getBody(), paramsEncoding);
                break;
            case 2:
                request = new JsonArrayExtRequest(method, url, headers, realRequestParams.getParams(), realRequestParams.getBody(), paramsEncoding);
                break;
            case 3:
                FileExRequest fileRequest = new FileExRequest(method, url, ((FileRequestParams) realRequestParams).getFile(), headers, realRequestParams.getParams(), paramsEncoding);
                request = fileRequest;
                break;
            default:
                throw new RuntimeException("  request params is invalid !");
        }

        return request;
    }

    /**
     * 根据 request response 实现网络请求
     *
     * @param url
     * @param method
     * @param headers
     * @param requestParams
     * @return
     * @throws IOException
     */
    @Cost
    private <T> Response<T> performRequest(String url, int method,
                                           Map<String, String> headers, RequestParams requestParams)
            throws IOException {

        Response<T> response;

        // Stored before perform so that cancel, called from another thread, can reach the request
        // while it is running.
        currentRequest = createRequest(url, method, headers, requestParams);

        response = networkPerformer.perform(currentRequest);

        return response;
    }


    @Cost
    private HttpInterceptor.InterceptorData runBeforeInterceptors(String url, int method, HttpBizProtocol protocol, RequestParams requestParams) {
        // Data from the listener is preferred. A null falls back to data built straight from the
        // arguments.
        HttpInterceptor.InterceptorData interceptorData = createInterceptorData(url, method, protocol, requestParams);
        if (interceptorData == null) {
            interceptorData = new HttpInterceptor.InterceptorData(url, method, protocol, requestParams);
        }
        try {
            if (null != interceptors) {
                ArrayList<HttpInterceptor> sortedInterceptors = getSortedInterceptors();
                // Each interceptor receives the output of the one before it. A null return keeps
                // the current data, and an exception is logged and skipped so the rest of the
                // chain still runs.
                for (HttpInterceptor interceptor : sortedInterceptors) {
                    long t1 = System.currentTimeMillis();
                    try {
                        final InterceptorData data = interceptor.interceptRequest(interceptorData);
                        if (data != null) {
                            interceptorData = data;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    long t2 = System.currentTimeMillis();
                    LogUtils.i(tag, "执行拦截器beforeExecute：" + interceptor.getKey() + "==>level:" + interceptor.getPriority() + "耗时：" + (t2 - t1));
                }
            }
        } catch (Exception e) {
            LogUtils.warn(tag, e.getLocalizedMessage());
        }
        return interceptorData;
    }

    private InterceptorData createInterceptorData(String url, int method, HttpBizProtocol protocol, RequestParams requestParams) {
        if (interceptorDataListener != null) {
            return interceptorDataListener.createInterceptorData(url, method, protocol, requestParams);
        }
        return null;
    }

    @Cost
    private <T> HttpResult<T> runAfterInterceptors(InterceptorData interceptorData, HttpResult<T> result) {
        try {
            if (null != interceptors) {
                ArrayList<HttpInterceptor> sortedInterceptors = getSortedInterceptors();
                for (HttpInterceptor interceptor : sortedInterceptors) {
                    try {
                        long t1 = System.currentTimeMillis();
                        // Interceptors change the result in place. The same result object is
                        // returned regardless.
                        interceptor.interceptResult(interceptorData, result);
                        long t2 = System.currentTimeMillis();
                        LogUtils.i(tag, "执行拦截器afterExecute：" + interceptor.getKey() + "==>level:" + interceptor.getPriority() + "耗时：" + (t2 - t1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        } catch (Exception e) {
            LogUtils.warn(tag, e.getLocalizedMessage());
        }
        return result;
    }

    /**
     * 获取已经排序的拦截器集合
     */
    private ArrayList<HttpInterceptor> getSortedInterceptors() {
        ArrayList<HttpInterceptor> sortedInterceptors = new ArrayList<HttpInterceptor>();
        // Copies the concurrent map's values into a new list, so sorting never touches the shared
        // map.
        sortedInterceptors.addAll(interceptors.values());
        Collections.sort(sortedInterceptors, new Comparator<HttpInterceptor>() {
            @Override
            public int compare(HttpInterceptor o1, HttpInterceptor o2) {
                // Ascending priority, so an interceptor with priority 1 runs before one with
                // priority 5.
                return o1.getPriority() - o2.getPriority();
            }
        });
        return sortedInterceptors;
    }

    @Override
    public boolean cancel() {
        // Cancels the tracked request, then the performer. With no performer it reports true.
        if (currentRequest != null) {
            currentRequest.cancel();
        }
        return networkPerformer == null ? true : networkPerformer.cancel();
    }

    @Cost
    @Override
    public <T> HttpResult<T> execute(String url, int method, HttpBizProtocol generator, RequestParams requestParams) throws HttpException, IOException {

        // The class lock guards the static counter shared by every instance.
        synchronized (EcoYouPinHttpHelper.class) {
            requestCount++;
        }
        Map<String, String> mHeaders = null;
        // Headers are generated once up front and may be regenerated after the interceptors run.
        if (null != generator) {
            mHeaders = generator.generate();
        }
        InterceptorData interceptorData = runBeforeInterceptors(url, method, generator, requestParams);
        // The interceptor's URL is used only if it is non-empty, and its protocol and params only
        // if non-null. Its method is always taken.
        if (interceptorData != null) {
            if (StringUtils.isNotNull(interceptorData.url)) {
                url = interceptorData.url;
            }
            method = interceptorData.method;
            if (interceptorData.protocol != null) {
                generator = interceptorData.protocol;
            }
            if (interceptorData.requestParams != null) {
                requestParams = interceptorData.requestParams;
            }
        }
        // Headers set by interceptors take precedence. Otherwise the protocol generates headers a
        // second time, which the warning says can re-run the business fill step and undo
        // interceptor changes.
        if (interceptorData.headers != null && interceptorData.headers.size() > 0) {
            mHeaders = interceptorData.headers;
        } else if (generator != null) {
            mHeaders = generator.generate();
            LogUtils.warn(tag, "可能出现参数异常， protocol.generate()会导致业务方重复调用fill方法，导致拦截器失效，请检查拦截器逻辑");
        }

        Response<T> response = performRequest(url, method, mHeaders, requestParams);

        HttpResult<T> result = new HttpResult<T>();
        // On success, the status, entry and result are copied. Otherwise the error, its message
        // and the entry are copied. A null response leaves a default, unsuccessful result.
        if (null != response && response.isSuccess()) {
            result.setSuccess(true);
            result.setStatusCode(response.statusCode);
            result.setEntry(response.entry);
            result.setResult(response.result);
        } else {
            if (response != null) {
                result.setVolleyError(response.error);
                if (response.error != null) {
                    result.setErrorMsg(response.error.getErrorMsg());
                }
                result.setEntry(response.entry);
            }
        }
        // The after phase gets the same interceptor data the before phase produced, so
        // interceptors can pair a request with its result.
        return runAfterInterceptors(interceptorData, result);
    }

    @Override
    public Context getContext() {

        // Returns null until init or setup has created the shared context.
        if (null != httpContext) {
            return httpContext.getContext();
        }

        return null;
    }
}
