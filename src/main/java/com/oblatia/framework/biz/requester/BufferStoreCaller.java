/*
 * Wraps an HttpCall as another HttpCall that adds caching, with the mode fixed at construction.
 * When readFromCache is true, every execute method reads the Store. Otherwise it goes to the
 * network and stores each result whose isSuccess() is true under a lazily built key from url,
 * method and params. A non-null tag on the wrapped call overrides both modes with a successful
 * result carrying the tag. Parsed variants always use the plain JSON parsers. Exceptions are
 * printed and give null.
 */
package com.oblatia.framework.biz.requester;

import com.oblatia.framework.http.CompatParams;
import com.oblatia.framework.http.VelmefenProtocol;
import com.oblatia.framework.biz.http.LingganJsonArrayParser;
import com.oblatia.framework.biz.http.LingganJsonParser;
import com.oblatia.framework.biz.requester.bufferstore.Store;
import com.oblatia.framework.requester.http.HttpCall;
import com.oblatia.framework.biz.requester.utils.StoreUtil;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResponseParser;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 可以缓存数据的请求标准实现HttpCall
 */

public class BufferStoreCaller<T> implements HttpCall<T> {

    /**
     * 原网络请求器
     */
    private HttpCall httpCall;

    /**
     * 自带的HttpHelper
     */
    HttpHelper httpHelper = new HttpHelper();
    /**
     * 自带的Store，用于存取缓存
     */
    private Store store;

    /**
     * 是否直接调用缓存，true:直接读取缓存 ；false：访问网络，并将内容存入缓存。
     */
    private boolean readFromCache;
    /**
     * 缓存的key，首次存取缓存时生成
     */
    private String cacheKey;


    /**
     * 包装HttpCall，增加缓存功能
     *
     * @param httpCall      原网络请求器
     * @param store         缓存器
     * @param readFromCache 是否直接读取缓存
     */
    public BufferStoreCaller(HttpCall httpCall, Store store, boolean readFromCache) {
        // No method in this class changes readFromCache, so each instance either always reads the
        // cache or always goes to the network and stores the result.
        this.httpCall = httpCall;
        this.store = store;
        this.readFromCache = readFromCache;
    }


    /**
     * 创建成功HttpResult
     *
     * @return
     */
    private HttpResult createSuccessResult() {
        // The preset tag is returned as the payload with no parsing, even from executeAs and
        // executeAsList.
        HttpResult result = new HttpResult();
        result.setSuccess(true);
        result.setResult(getTag());
        return result;
    }

    @Override
    public boolean isCanceled() {
        return httpCall.isCanceled();
    }

    /**
     * 从缓存中读取结果
     *
     * @return
     */
    private HttpResult getCachedResult() {
        // Returns null without touching the store when the key cannot be built, for example when
        // getParams throws.
        try {
            ensureCacheKey();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return (HttpResult) store.get(cacheKey);
    }


    /**
     * If the key cannot be built, the write is skipped and only a stack trace is printed.
     */
    private void putCachedResult(HttpResult httpResult) {
        try {
            ensureCacheKey();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        store.put(cacheKey, httpResult);
    }

    /**
     * 检查CacheKey
     *
     * @throws Exception
     */
    private void ensureCacheKey() throws Exception {
        // Built once from the unadapted getParams and then reused for all later reads and writes
        // on this instance.
        if (StringToolUtils.isEmpty(cacheKey))
            cacheKey = StoreUtil.createKey(getUrl(), getRequestMethod(), getParams());
    }

    /**
     * 发起请求
     * 1，如果动态method中直接设置了结果，那么走这个流程
     * 2，如果设置了直接读取缓存，那么就从本地缓存将数据返回
     * 3，如果都没有则走网络请求，同时将请求到的数据存储到本地
     * <p>
     * PS:需要注意的是在子线程中执行本方法
     *
     * @return 执行结果
     */
    @Override
    public HttpResult execute() {
        // The tag and cache branches lie outside the try, so their results never reach the store
        // write in the finally block.
        HttpResult httpResult = null;
        if (getTag() != null) {
            httpResult = createSuccessResult();
        } else if (readFromCache) {
            httpResult = getCachedResult();
        } else {
            try {
                RequestParams params = getParams();
                HttpBizProtocol protocol = getProtocol();
                // Extra headers go into a clone of the protocol. A null or throwing getHeaders
                // leaves httpResult null, and then nothing is written.
                if (getHeaders().size() > 0) {// 拓展协议参数合并到协议中
                    protocol = mergeProtocolParams(getHeaders());
                }
                //兼容老逻辑
                if (!isCanceled()) {
                    params = CompatParams.adaptParams(getUrl(), params, protocol);
                    protocol = applyCompatParams(params, protocol, getRequestMethod());
                }
                httpResult = httpHelper.execute(getUrl(), getRequestMethod(), protocol, params);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable ignored) {
                // 其他错误同样按请求失败处理
            } finally {
                // A failed request writes nothing, so any earlier cache entry is kept.
                if (!readFromCache && httpResult != null && httpResult.isSuccess()) {
                    putCachedResult(httpResult);
                }
            }
        }
        return httpResult;
    }

    /**
     * 发起请求并解析返回对象
     * 1，如果动态method中直接设置了结果，那么走这个流程
     * 2，如果设置了直接读取缓存，那么就从本地缓存将数据返回
     * 3，如果都没有则走网络请求，同时将请求到的数据存储到本地
     *
     * @param clazz 需要解析成的Model class
     * @return 执行结果, 携带解析后结果Model
     */
    @Override
    public <R> HttpResult<R> executeAs(Class<R> clazz) {
        HttpResult<R> httpResult = null;
        if (getTag() != null) {
            httpResult = createSuccessResult();
        } else {
            try {
                // Unlike the wrapper that picks a parser by the canceled flag, this one always
                // uses LingganJsonParser. executeAsList likewise always uses
                // LingganJsonArrayParser.
                @SuppressWarnings("unchecked")
                HttpResponseParser<R> parser = new LingganJsonParser(clazz);
                //request
                httpResult = requestAndParse(httpHelper, getUrl(), getRequestMethod(), getParams(), parser);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable ignored) {
                // 其他错误同样按请求失败处理
            }
        }
        return httpResult;
    }

    /**
     * 发起请求并解析List
     * 1，如果动态method中直接设置了结果，那么走这个流程
     * 2，如果设置了直接读取缓存，那么就从本地缓存将数据返回
     * 3，如果都没有则走网络请求，同时将请求到的数据存储到本地
     *
     * @param clazz 需要解析List中object的class
     * @return 执行结果, 携带解析后的List<Model>
     */
    @Override
    public <R> HttpResult<List<R>> executeAsList(Class<R> clazz) {
        HttpResult<List<R>> httpResult = null;
        if (getTag() != null) {
            httpResult = createSuccessResult();
        } else {
            try {
                @SuppressWarnings("unchecked")
                HttpResponseParser<R> parser = new LingganJsonArrayParser(clazz);
                //request
                httpResult = requestAndParseList(httpHelper, getUrl(), getRequestMethod(), getParams(), parser);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable ignored) {
                // 其他错误同样按请求失败处理
            }
        }
        return httpResult;
    }

    // ------------------------------------ 一些转发方法 -------------------------------------------------

    @Override
    public String getUrl() {
        return httpCall.getUrl();
    }

    @Override
    public int getRequestMethod() {
        return httpCall.getRequestMethod();
    }

    /**
     * A non-null tag marks a preset result, and each execute method checks it first.
     */
    @Override
    public Object getTag() {
        return httpCall.getTag();
    }

    @Override
    public HttpBizProtocol getProtocol() {
        return httpCall.getProtocol();
    }

    @Override
    public RequestParams getParams() throws Exception {
        return httpCall.getParams();
    }

    @Override
    public Map<String, String> getHeaders() throws Exception {
        return httpCall.getHeaders();
    }

    @Override
    public boolean cancel() {
        return httpCall.cancel();
    }

    //-----------------------------------白蓝协议兼容------------------------------------------------

    /**
     * 兼容参数对象的转码协议
     */
    public HttpBizProtocol applyCompatParams(RequestParams params, HttpBizProtocol protocol, int method) {
        return CompatParams.adaptProtocol(params, protocol, method);
    }

    //-----------------------------------拓展协议------------------------------------------------

    /**
     * 合并拓展参数
     *
     * @return 带有该拓展协议头的新协议
     */
    @SuppressWarnings("unchecked")
    public HttpBizProtocol mergeProtocolParams(Map<String, String> extendParams) {
        // The cast requires a VelmefenProtocol, and a ClassCastException reaches the caller's
        // catch and gives null. New headers land on the clone and replace any header of the same
        // name.
        VelmefenProtocol protocol = (VelmefenProtocol) getProtocol();
        protocol = protocol.clone();
        protocol.getHeaders().putAll(extendParams);
        return protocol;
    }

    /**
     * 请求并解析
     *
     * @param httpHelper
     * @param url
     * @param method
     * @param params
     * @param responseParser
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public <R, K> HttpResult<K> requestAndParse(HttpHelper httpHelper, String url, int method, RequestParams params,
                                                HttpResponseParser<R> responseParser) throws Exception {
        // In network mode the raw result is stored before parsing. A payload that then fails to
        // parse still leaves the entry in the store while the caller gets null. Protocol building
        // runs even in cache mode, so a failure there ends a cache read as well.
        HttpResult<K> result = null;
        HttpBizProtocol protocol = getProtocol();
        if (getHeaders().size() > 0) {// 拓展协议参数合并到协议中
            protocol = mergeProtocolParams(getHeaders());
        }
        //兼容老逻辑
        if (!isCanceled()) {
            params = CompatParams.adaptParams(getUrl(), params, protocol);
            protocol = applyCompatParams(params, protocol, method);
        }

        // request
        HttpResult<?> httpResult = readFromCache ? getCachedResult() : httpHelper.execute(url, method, protocol, params);
        // Only successful network results are written. A cache read never writes back what it
        // read.
        if (!readFromCache && httpResult != null && httpResult.isSuccess()) {
            putCachedResult(httpResult);
        }

        // A null raw result or null payload returns null. A payload that is neither a String nor
        // JSON leaves the parsed object null but still copies the other fields.
        if (httpResult != null && httpResult.getResult() != null) {
            result = new HttpResult<>();
            Object object = null;
            // 拦截解析操作
            if (httpResult.getResult() instanceof String) {
                object = responseParser.parse((String) httpResult.getResult());
            } else if (httpResult.getResult() instanceof JSONObject || httpResult.getResult() instanceof JSONArray) {
                object = responseParser.parse(httpResult.getResult().toString());
            }
            // setResult follows copyFrom, so the parsed object replaces whatever payload was
            // copied.
            HttpResult.copyFrom(result, (HttpResult) httpResult);
            result.setResult((K) object);
        }
        return result;
    }

    /**
     * 请求并解析List
     *
     * @param httpHelper
     * @param url        路径
     * @param method     method
     * @return
     */
    @SuppressWarnings("unchecked")
    public <R, K> HttpResult<List<R>> requestAndParseList(HttpHelper httpHelper, String url, int method,
                                                          RequestParams params, HttpResponseParser<K> responseParser) throws Exception {
        // Same order as requestAndParse: store the raw result first, then parse it and cast the
        // output to List.
        HttpResult<List<R>> result = null;
        // request
        HttpBizProtocol protocol = getProtocol();
        if (getHeaders().size() > 0) {
            protocol = mergeProtocolParams(getHeaders());// 拓展协议参数合并到协议中
        }
        //兼容老逻辑
        if (!isCanceled()) {
            params = CompatParams.adaptParams(getUrl(), params, protocol);
            protocol = applyCompatParams(params, protocol, method);
        }

        HttpResult<?> httpResult = readFromCache ? getCachedResult() : httpHelper.execute(url, method, protocol, params);
        if (!readFromCache && httpResult != null && httpResult.isSuccess()) {
            putCachedResult(httpResult);
        }

        if (httpResult != null && httpResult.getResult() != null) {
            result = new HttpResult<>();
            List<R> list = null;
            // 拦截解析操作
            if (httpResult.getResult() instanceof String) {
                // A parser that returns a non-List throws ClassCastException here, and
                // executeAsList turns that into null.
                list = (List<R>) responseParser.parse((String) httpResult.getResult());
            } else if (httpResult.getResult() instanceof JSONObject || httpResult.getResult() instanceof JSONArray) {
                list = (List<R>) responseParser.parse(httpResult.getResult().toString());
            }
            HttpResult.copyFrom(result, (HttpResult) httpResult);
            result.setResult(list);
        }
        return result;
    }

}
