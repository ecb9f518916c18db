/*
 * Runs HTTP requests synchronously and returns an HttpResult. Static state is shared by all
 * instances: the HttpConfig and HttpContext set by init or reinitialize, a keyed registry of
 * HttpInterceptor objects, an okhttp3 interceptor list handed to the HttpContext, and a request
 * counter. init or reinitialize must run before any instance is built, because the constructor
 * makes its performer from the context's network. In execute, the protocol is generated, the
 * before-interceptors run by ascending priority and may replace URL, method, protocol, params or
 * headers, and createRequest picks a request class by parameter type. The performer then runs the
 * request, and the response is copied into an HttpResult that the after-interceptors see before it
 * is returned.
 */
package com.oblatia.ecobase.http;

import android.content.Context;

import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.common.http.FileRequestParams;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;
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

/**
 * Each instance keeps its own performer and the request it last started, so cancel acts only on
 * that instance's work.
 */
public class EcoHttpHelper extends HttpHelper {

    /**
     * Http配置
     */
    private static HttpConfig httpConfig = HttpConfig.newBuilder().build();
    /**
     * httpContext
     */
    private static HttpContext httpContext;
    /**
     * 拦截器集合 对外
     */
    private static Map<String, HttpInterceptor> interceptorMap = new ConcurrentHashMap<>();

    /**
     * Optional hook set through setCreateInterceptorDataListener. When it is null or returns null,
     * runBeforeInterceptors builds the interceptor data from execute's own arguments.
     */
    private static HttpHelper.CreateInterceptorDataListener createInterceptorDataListener;

    /**
     * Overwritten by each performRequest call, so it holds only this instance's latest request,
     * which is what cancel reaches.
     */
    private Request<?> currentRequest;
    private String TAG = EcoHttpHelper.class.getSimpleName();
    private SyncNetworkPerformer syncNetworkPerformer;
    /**
     * Static and shared by all instances. It is only changed inside a block locked on
     * EcoHttpHelper.class and read by the static synchronized getter, which locks the same class,
     * so increments from different threads are not lost. Being an int, it wraps to a negative
     * value after Integer.MAX_VALUE requests.
     */
    private static int requestCount;

    /**
     * Turns the resolved arguments into the request class that matches requestParams.getType().
     * httpContext must already be set, because its cache URL becomes the request tag.
     */
    private Request<?> createRequest(String url, int method, Map<String, String> headers, RequestParams requestParams)
            throws IOException {
        // A null parameter object becomes an empty string-parameter set, which then takes the
        // type-0 branch below.
        if (requestParams == null) {
            requestParams = new StringRequestParams(new HashMap<String, Object>());
        }
        // Missing headers become an empty map, so the request classes never receive null. The
        // warning marks a call that came without protocol headers.
        if (headers == null) {
            headers = new HashMap<>();
            LogUtils.w(TAG, "request has no biz protocol!!");
        }
        String tag = httpContext.getCacheUrl();
        int requestParamType = requestParams.getType();
        // Type 0 sends params only, types 1 and 2 also send a body, and type 3 sends a file. Each
        // branch returns, so none falls through.
        switch (requestParamType) {
            // 字符串参数
            case 0:
                return new StringExtRequest(method, url, headers, requestParams.getParams(), tag);
            // json参数
            case 1:
                return new JsonExtRequest(method, url, headers, requestParams.getParams(), requestParams.getBody(), tag);
            // json数组参数
            case 2:
                return new JsonArrayExtRequest(method, url, headers, requestParams.getParams(), requestParams.getBody(), tag);
            // 文件参数
            case 3:
                // Type 3 relies on the object being a FileRequestParams; any other class that
                // reports type 3 fails here with ClassCastException.
                FileRequestParams fileRequestParams = (FileRequestParams) requestParams;
                return new FileExRequest(method, url, fileRequestParams.getFile(), headers, requestParams.getParams(), tag);
        }
        // Any type other than 0 to 3 ends in this unchecked exception, and execute does not catch
        // it.
        throw new RuntimeException("  request params is invalid !");
    }

    /**
     * 获取请求次数
     */
    public static synchronized int getRequestCount() {
        return requestCount;
    }

    /**
     * Returns null when no interceptor is registered under that key.
     */
    public static HttpInterceptor getHttpInterceptor(String name) {
        return interceptorMap.get(name);
    }

    /**
     * init or reinitialize must run first, since httpContext is read here. The performer keeps the
     * network stack taken at this moment.
     */
    public EcoHttpHelper() {
        syncNetworkPerformer = new EcoSyncNetworkPerformer(httpContext.getNetwork(), null);
    }

    /**
     * Only the first call, made while no context exists, does anything. Later calls are ignored
     * even with a different debug flag or project name. The config built here replaces the default
     * one from the field initializer.
     */
    public static void init(Context context, boolean isDebug, String projectName) {
        if (EcoHttpHelper.httpContext == null) {
            httpConfig = HttpConfig.newBuilder().build();
            httpConfig.setDebug(isDebug);
            httpConfig.setProjectName(projectName);
            EcoHttpHelper.httpContext = new HttpContext(context, httpConfig, okHttpInterceptors);
        }
    }

    @Deprecated
    public static void initDeprecated(Context context, boolean isDebug) {
    }

    public static boolean isDebugEnabled() {
        // Returns false when httpConfig is null, which can only come from reinitialize being given
        // null.
        return httpConfig != null ? httpConfig.isDebug() : false;
    }

    /**
     * 增加拦截器
     */
    public static void addHttpInterceptor(com.oblatia.sdk.common.http.Interceptor.HttpInterceptor httpInterceptor) {
        // A null interceptor is ignored and an empty key throws. A key that is already present
        // replaces the earlier interceptor.
        if (httpInterceptor != null) {
            if (!StringUtils.isNotEmpty(httpInterceptor.getKey())) {
                throw new RuntimeException("httpInterceptor name is empty!");
            }
            interceptorMap.put(httpInterceptor.getKey(), httpInterceptor);
        }
    }

    // okhttp3 拦截器
    private static List<okhttp3.Interceptor> okHttpInterceptors = new CopyOnWriteArrayList<>();

    /**
     * 增加 okhttp3 拦截器 (不带cost注释)
     */
    public static void addOkHttpInterceptor(okhttp3.Interceptor okhttpInterceptor) {
        if (okhttpInterceptor != null) {
            // The contains check keeps the same interceptor from being listed twice, so
            // registering it again has no effect.
            if (!okHttpInterceptors.contains(okhttpInterceptor)) {
                okHttpInterceptors.add(okhttpInterceptor);
            }
        }
    }

    /**
     * 移除拦截器
     */
    public static void removeHttpInterceptor(String name) {
        // Removing a key that is not registered does nothing.
        interceptorMap.remove(name);
    }

    /**
     * 移除 okhttp3 拦截器
     */
    public static void removeOkHttpInterceptor(final okhttp3.Interceptor okHttpInterceptor) {
        if (okHttpInterceptor != null && okHttpInterceptors.contains(okHttpInterceptor)) {
            okHttpInterceptors.remove(okHttpInterceptor);
        }
    }


    @Cost
    private <T> Response<T> performRequest(String url, final int method, Map<String, String> headers,
                                           RequestParams requestParams) throws IOException {
        // The request is stored before it runs, so cancel called from another thread can reach it
        // while perform blocks.
        currentRequest = createRequest(url, method, headers, requestParams);
        Response<T> response =syncNetworkPerformer.perform(currentRequest);
        return response;
    }

    public static void setCreateInterceptorDataListener(HttpHelper.CreateInterceptorDataListener createInterceptorDataListener) {
        EcoHttpHelper.createInterceptorDataListener = createInterceptorDataListener;
    }

    @Override
    public boolean cancel() {
        if(currentRequest!=null){
            currentRequest.cancel();
        }
        // Returns true when no performer is set; otherwise the performer's own cancel gives the
        // result.
        return syncNetworkPerformer == null || syncNetworkPerformer.cancel();
    }

    /**
     * Counts the call, resolves the request through the before-interceptors, performs it
     * synchronously, and returns the result after the after-interceptors have run. An IOException
     * declared by request creation or performRequest goes up to the caller.
     */
    @Cost
    @Override
    public <T> HttpResult<T> execute(String url, int method, HttpBizProtocol protocol, RequestParams requestParams)
            throws HttpException, IOException {
        Map<String, String> headers = null;
        // The count goes up before anything else, so calls that later fail or throw are counted
        // too.
        synchronized (EcoHttpHelper.class) { requestCount++; }
        if (protocol != null) {
            // Generating here gives the interceptors a filled protocol. The returned headers are
            // dropped, and generate is called again only in the header fallback further down.
            protocol.generate();
        }	// 提前生成协议数据
        // Never null: runBeforeInterceptors falls back to an object built from these same
        // arguments.
        HttpInterceptor.InterceptorData interceptorData = runBeforeInterceptors(url, method, protocol, requestParams);
        if (interceptorData != null) {
            // The interceptor's URL is used only when non-empty, and its protocol and params only
            // when non-null, but its method is always taken. Interceptor data must therefore carry
            // the intended method; for example, data with an empty url and method 1 keeps the
            // original URL and sends with method 1.
            if (StringUtils.isNotEmpty(interceptorData.url)) {
                url = interceptorData.url;
            }
            method = interceptorData.method;
            if (interceptorData.protocol != null) {
                protocol = interceptorData.protocol;
            }
            if (interceptorData.requestParams != null) {
                requestParams = interceptorData.requestParams;
            }
        }
        // Interceptor headers come first. With no headers or an empty map, the protocol is
        // generated again and its headers are used, or null when there is no protocol, which
        // createRequest then turns into an empty map.
        if (interceptorData.headers != null && interceptorData.headers.size() > 0) {
            headers = interceptorData.headers;
        } else {
            headers = protocol != null ? protocol.generate() : null;
            LogUtils.w(TAG, "可能出现参数异常， protocol.generate()会导致业务方重复调用fill方法，导致拦截器失效，请检查拦截器逻辑");
        }
        Response response = performRequest(url, method, headers, requestParams);
        HttpResult result = new HttpResult<>();
        // A successful response copies status code, entry and result. Otherwise the error, its
        // message and the entry are copied, and a null response leaves the new result at its
        // defaults.
        if (response != null && response.isSuccess()) {
            result.setSuccess(true);
            result.setStatusCode(response.statusCode);
            result.setEntry(response.entry);
            result.setResult(response.result);
        } else {
            if (response != null) {
                result.setVolleyError(response.error);
                if(response.error!=null){
                    result.setErrorMsg(response.error.getErrorMsg());
                }
                result.setEntry(response.entry);
            }
        }
        // The after-interceptors may change this same result object, which is then returned.
        return runAfterInterceptors(interceptorData, result);
    }

    @Override
    public Context getContext() {
        // Null until init or reinitialize has run.
        if (httpContext != null) {
            return httpContext.getContext();
        }
        return null;
    }

    public SyncNetworkPerformer getSyncNetworkPerformer() {
        return syncNetworkPerformer;
    }

    /**
     * A replaced performer is used from the next performRequest on, and cancel checks the new one.
     */
    public void setSyncNetworkPerformer(SyncNetworkPerformer syncNetworkPerformer) {
        this.syncNetworkPerformer = syncNetworkPerformer;
    }

    /**
     * Unlike init, this always replaces both config and context. Instances already built keep the
     * performer made from the old context's network.
     */
    public static void reinitialize(Context context, HttpConfig httpConfig) {
        EcoHttpHelper.httpConfig = httpConfig;
        EcoHttpHelper.httpContext = new HttpContext(context, httpConfig, okHttpInterceptors);
    }


    public String performerName = "performer";

    /**
     * The listener may return null; the caller then builds the data itself.
     */
    private HttpInterceptor.InterceptorData createInterceptorData(String url, int method, HttpBizProtocol httpBizProtocol, RequestParams requestParams) {
        if (createInterceptorDataListener != null) {
            return createInterceptorDataListener.createInterceptorData(url, method, httpBizProtocol, requestParams);
        }
        return null;
    }

    /**
     * 执行后拦截器，单个拦截器异常不影响后续拦截器执行
     *
     * @param result          主网络返回的结果
     * @return 请求主网络后的结果
     */
    @Cost
    private <T> HttpResult<T> runAfterInterceptors(HttpInterceptor.InterceptorData interceptorData, HttpResult<T> result) {
        try {
            if (interceptorMap != null) {
                ArrayList<com.oblatia.sdk.common.http.Interceptor.HttpInterceptor> sortedInterceptors = getSortedInterceptors();
                for (com.oblatia.sdk.common.http.Interceptor.HttpInterceptor interceptor : sortedInterceptors) {
                    // Each interceptor has its own try, so one that throws skips only its own work
                    // and the rest still run. The outer try catches failures in sorting or
                    // iteration and still returns the result.
                    try {
                        long time = System.currentTimeMillis();
                        interceptor.interceptResult(interceptorData, result);
                        LogUtils.i(TAG, "执行拦截器afterExecute：" + interceptor.getKey() + "==>level:" + interceptor.getPriority() + "耗时：" + (System.currentTimeMillis() - time));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.w(TAG, e.getLocalizedMessage());
        }
        return result;
    }

    /**
     * 执行拦截器方法
     *
     * @param requestParams   入参
     * @return 拦截器处理后的数据，不为null
     */
    @Cost
    private HttpInterceptor.InterceptorData runBeforeInterceptors(String url, int method, HttpBizProtocol
            httpBizProtocol, RequestParams requestParams) {
        HttpInterceptor.InterceptorData responseData = createInterceptorData(url, method, httpBizProtocol, requestParams);
        if (responseData == null) {
            responseData = new HttpInterceptor.InterceptorData(url, method, httpBizProtocol, requestParams);
        }
        try {
            if (interceptorMap != null) {
                ArrayList<com.oblatia.sdk.common.http.Interceptor.HttpInterceptor> sortedInterceptors = getSortedInterceptors();
                for (com.oblatia.sdk.common.http.Interceptor.HttpInterceptor interceptor : sortedInterceptors) {
                    long time = System.currentTimeMillis();
                    try {
                        // Each interceptor receives the data returned by the one before it, and
                        // returning null keeps the current data. Example: with priorities 1 and 5,
                        // the priority-1 interceptor runs first, and its new data is what the
                        // priority-5 one receives.
                        HttpInterceptor.InterceptorData newData = interceptor.interceptRequest(responseData);
                        if (newData != null) {
                            responseData = newData; //把创建出来的data传递给拦截器使用。
                        }
                    } catch (Exception e) {
                        // A throwing interceptor leaves the data as it was before it, and the
                        // chain goes on to the next one.
                        e.printStackTrace();
                    }
                    LogUtils.i(TAG, "执行拦截器beforeExecute：" + interceptor.getKey() + "==>level:" + interceptor.getPriority() + "耗时：" + (System.currentTimeMillis() - time));
                }
            }
        } catch (Exception e) {
            LogUtils.w(TAG, e.getLocalizedMessage());
        }
        return responseData;
    }

    /**
     * 获取按level排序后的拦截器
     */
    private ArrayList<com.oblatia.sdk.common.http.Interceptor.HttpInterceptor> getSortedInterceptors() {
        // Copies the map's values into a new list on each call, so interceptors added or removed
        // during a run do not change the loop already running.
        ArrayList<com.oblatia.sdk.common.http.Interceptor.HttpInterceptor> httpInterceptors = new ArrayList<>();
        httpInterceptors.addAll(interceptorMap.values());
        Collections.sort(httpInterceptors, new Comparator<com.oblatia.sdk.common.http.Interceptor.HttpInterceptor>() {
            @Override
            public int compare(com.oblatia.sdk.common.http.Interceptor.HttpInterceptor httpInterceptor, com.oblatia.sdk.common.http.Interceptor.HttpInterceptor t1) {
                // Ascending order: lower priority numbers run first in both the before and after
                // passes. Equal priorities keep the map's iteration order, since the sort is
                // stable.
                return httpInterceptor.getPriority() - t1.getPriority();
            }
        });
        return httpInterceptors;
    }

    public interface CreateInterceptorDataListener {
        HttpInterceptor.InterceptorData onCreateInterceptorData(String url, int method, HttpBizProtocol protocol, RequestParams requestParams);
    }
}
