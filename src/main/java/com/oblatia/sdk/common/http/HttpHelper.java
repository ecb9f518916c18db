/*
 * Runs HTTP requests synchronously over a process-wide HttpContext that init or setup must create
 * before any instance is built. execute passes the call through the HttpInterceptor chain in
 * HttpHelperInterceptorManager, picks a request class from the parameters' type, runs it on this
 * instance's SyncNetworkPerformer and returns an HttpResult after the result interceptors. OkHttp
 * interceptors are collected in a static list handed to HttpContext when it is created. Each
 * instance keeps the last request it built so cancel can stop it.
 */
package com.oblatia.sdk.common.http;

import android.content.Context;

import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;
import com.oblatia.sdk.common.http.config.OKHttpConfig;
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
import com.oblatia.sdk.core.Cancelable;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Interceptor;

import org.json.JSONArray;

public class HttpHelper implements Cancelable {

    /**
     * Counts execute calls across all instances; incremented under the class lock and never reset.
     */
    private static int requestCount2;
    private static HttpConfig config = HttpConfig.newBuilder().build();
    /**
     * Shared by every instance; null until init or setup runs.
     */
    private static HttpContext context;

    private SyncNetworkPerformer performer;
    private Request<?> request;
    /**
     * Copy-on-write so registration can run while another thread iterates; this same list object
     * is given to each HttpContext.
     */
    static private List<Interceptor> interceptors2 = new CopyOnWriteArrayList();
    private static final String TAG4 = "HttpHelper";

    public HttpHelper() {
        if (context == null) {
            throw new RuntimeException("call init before this method!");
        }

        // Each helper builds its own performer from the shared context's network and config.
        performer = new SyncNetworkPerformer(context.getNetwork(), context.getConfig());
    }

    /**
     * 请求方法类型
     */
    public interface HttpMethod {

        /**
         * These values are passed unchanged as httpMethod to the request constructors.
         */
        int METHOD_DEPRECATED_GET_OR_POST = -1;

        int METHOD_GET = 0;

        int METHOD_POST = 1;

        int METHOD_PUT = 2;

        int METHOD_DELETE = 3;

        int METHOD_HEAD = 4;

        int METHOD_OPTIONS = 5;

        int METHOD_TRACE = 6;

        int METHOD_PATCH = 7;
    }

    private Request<?> createRequest(String url, int httpMethod,
                                     Map<String, String> protocolParams, RequestParams requestParams)
            throws IOException {
        // Missing parameters default to an empty string request (type 0), and a missing protocol
        // map to an empty one with a warning.
        if (requestParams == null) {
            requestParams = new StringRequestParams(new HashMap<String, String>());
        }
        if (protocolParams == null) {
            protocolParams = new HashMap<String, String>();
            LogUtils.warn(TAG4, "request has no biz protocol!!");
        }

        String cacheUrl = context.getCacheUrl();
        // The type code picks the request class: 0 string, 1 JSON object, 2 JSON array, 3 file
        // request from FileRequestParams; any other value throws.
        switch (requestParams.getType()) {
            case 2:
                return new JsonArrayExtRequest(httpMethod, url, protocolParams,
                        requestParams.params, requestParams.getBody(), cacheUrl);
            case 1:
                return new JsonExtRequest(httpMethod, url, protocolParams,
                        requestParams.params, requestParams.getBody(), cacheUrl);
            case 0:
                return new StringExtRequest(httpMethod, url, protocolParams,
                        requestParams.params, cacheUrl);
            case 3:
                return new FileExRequest(httpMethod, url,
                        ((FileRequestParams) requestParams).getFile(), protocolParams,
                        requestParams.params, cacheUrl);
            default:
                throw new RuntimeException("  request params is invalid !");
        }

    }

    /**
     * 获取请求数
     *
     * @return 请求数
     */
    public static int getRequestCount() {
        return requestCount2;
    }

    /**
     * 获取Http拦截器
     *
     * @param name 拦截器唯一标识
     * @return 拦截器
     */
    public static HttpInterceptor getHttpInterceptor(String name) {
        return HttpHelperInterceptorManager.getInterceptor(name);
    }

    public static void init(Context cxt, boolean useSmartProxy, String defaultContentType) {
        // Only the first call has effect; later calls keep the existing context and config, unlike
        // setup.
        if (context == null) {
            config = HttpConfig.newBuilder().build();
            config.setUseSmartProxy(useSmartProxy);
            config.setDefaultContentType(defaultContentType);
            context = new HttpContext(cxt, config,interceptors2);
            OKHttpConfig.init(cxt);

        }
    }

    @Deprecated
    public static void initDeprecated(Context context, boolean useSmartProxy) {
    }

    public static boolean isDebugEnabled() {
        return null != config && config.isDebugEnabled();
    }

    /**
     * 添加Http拦截器
     *
     * @param interceptor 拦截器
     */
    public static void addHttpInterceptor(HttpInterceptor interceptor) {
        HttpHelperInterceptorManager.registerInterceptor(interceptor);
    }
    
    /**
     * 添加OkHttp拦截器
     *
     * @param interceptor OkHttp拦截器
     */
    public static void addOkHttpInterceptor(Interceptor interceptor) {
        if (interceptor == null){
            return;
        }
        // Null and duplicates, judged by equals, are ignored.
        if (interceptors2.contains(interceptor)){
            return;
        }
        interceptors2.add(interceptor);
    }

    /**
     * 移除Http拦截器
     *
     * @param name 拦截器唯一标识
     */
    public static void removeHttpInterceptor(String name) {
        HttpHelperInterceptorManager.unregisterInterceptor(name);
    }
    
    /**
     * 移除OkHttp拦截器
     *
     * @param interceptor OkHttp拦截器
     */
    public static void removeOkHttpInterceptor(Interceptor interceptor) {
        if (interceptor == null){
            return;
        }
        if (!interceptors2.contains(interceptor)){
            return;
        }
        interceptors2.remove(interceptor);
    }

    @Cost
    private <T> Response<T> performRequest(String url, int httpMethod,
                                           Map<String, String> protocolParams, RequestParams requestParams)
            throws IOException {
        // Stored on the instance so cancel() can reach the request while perform() is running.
        this.request = createRequest(url, httpMethod, protocolParams,
                requestParams);
        return performer.perform(request);
    }

    public static interface CreateInterceptorDataListener {
        HttpInterceptor.InterceptorData createInterceptorData(String url, int httpMethod,
                                                              HttpBizProtocol bprotocol, RequestParams requestParams);
    }

    /**
     * The listener is stored statically, so it replaces any earlier one for all helpers.
     */
    public static void setCreateInterceptorDataListener(CreateInterceptorDataListener listener) {
        HttpHelperInterceptorManager.getInstance().setCreateInterceptorDataListener(listener);
    }


    /**
     * 取JSON数组字符串的第一个元素，解析失败时原样返回
     */
    private String unwrapJsonArray(String string) {
        if (StringUtils.isEmpty(string)) return string;
        try {
            // For a string like ["a",1] this yields a; an empty array makes opt return null,
            // toString throws and the input comes back unchanged, as it does for invalid JSON.
            return new JSONArray(string).opt(0).toString();
        } catch (Exception e) {
            LogUtils.warn(TAG4, e.getLocalizedMessage());
            return string;
        }
    }

    public static void setup(Context cxt, HttpConfig httpConfig) {
        // Unlike init, this always replaces the config and context, and does not call
        // OKHttpConfig.init.
        config = httpConfig;
        context = new HttpContext(cxt, config, interceptors2);
    }

    @Override
    public boolean cancel() {
        if (null != request) {
            request.cancel();
        }
        // Reports true when there is no performer, otherwise whatever the performer's cancel
        // returns.
        return (null == performer || performer.cancel());

    }

    public Context getContext() {
        if (null != context) {
            return context.getContext();
        }
        return null;
    }


    /**
     * 同步请求数据
     *
     * @param url              URL
     * @param httpMethod       请求方式
     * @param protocol         协议BizProtocol
     * @param requestParams    请求包含的参数
     * @param <T>              请求返回的数据类型
     * @return result
     * @throws IOException
     * @throws HttpException
     */
    @Cost
    public <T> HttpResult<T> execute(String url, int httpMethod, HttpBizProtocol protocol,
                                     RequestParams requestParams) throws HttpException, IOException {
        synchronized (HttpHelper.class) {
            requestCount2++;
        }
        // generate runs here before the interceptors see the protocol, and may run again below if
        // no interceptor supplies headers.
        if (null != protocol) {
            protocol.generate();
        }
        // 配置拦截器
        HttpInterceptor.InterceptorData data = null;
        data = HttpHelperInterceptorManager.getInstance().beforeExecute(url, httpMethod, protocol, requestParams);
        if (null != data) {
            // Fields the interceptors left empty keep the caller's values, except the method,
            // which is always taken from data; default data starts with the caller's method.
            url = StringUtils.isNotEmpty(data.url) ? data.url : url;
            httpMethod = data.method;
            protocol = (null != data.protocol) ? data.protocol : protocol;
            requestParams = (null != data.requestParams) ? data.requestParams : requestParams;
        }
        Map<String, String> cookieMapParams = null;
        // Headers set on the interceptor data take priority; otherwise the protocol is asked to
        // generate them a second time.
        if (null != data.headers && data.headers.size() > 0) {
            cookieMapParams = data.headers;
        } else {
            if (null != protocol) {
                cookieMapParams = protocol.generate();
                LogUtils.warn(TAG4, "可能出现参数异常， protocol.generate()会导致业务方重复调用fill方法，导致拦截器失效，请检查拦截器逻辑");
            }
        }

        Response<T> responseObject = performRequest(url, httpMethod, cookieMapParams, requestParams);
        HttpResult<T> result = new HttpResult<T>();
        // A failed response leaves success false and records the error and its message; a null
        // response yields an empty, unsuccessful result.
        if (null != responseObject && responseObject.isSuccess()) {
            result.setSuccess(true);
            result.setStatusCode(responseObject.statusCode);
            result.setEntry(responseObject.entry);
            result.setResult(responseObject.result);
        } else if (null != responseObject) {
            result.setVolleyError(responseObject.error);
            if (null != responseObject.error) {
                result.setErrorMsg(responseObject.error.getErrorMsg());
            }
            result.setEntry(responseObject.entry);
        }
        // Result interceptors may change the result before it is returned.
        return HttpHelperInterceptorManager.getInstance().afterExecute(data, result);
    }

}
