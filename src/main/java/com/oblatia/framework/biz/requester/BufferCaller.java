/*
 * Wraps an HttpCall as a BufferCall: url, method, tag, protocol, params, headers and cancel are
 * forwarded to the wrapped call, and reads and writes go to a Store. The store key is built lazily
 * from url, method and params. The execute methods go to the network and the read methods read the
 * store. Neither writes the cache; only writeResult stores a result. A non-null tag on the wrapped
 * call short-circuits every path into a successful result carrying that tag. Exceptions on any
 * path are printed and give a null result.
 */
package com.oblatia.framework.biz.requester;

import com.oblatia.framework.http.CompatParams;
import com.oblatia.framework.http.VelmefenProtocol;
import com.oblatia.framework.biz.http.LingganDataJsonArrayParser;
import com.oblatia.framework.biz.http.LingganDataJsonParser;
import com.oblatia.framework.biz.http.LingganJsonArrayParser;
import com.oblatia.framework.biz.http.LingganJsonParser;
import com.oblatia.framework.biz.requester.bufferstore.Store;
import com.oblatia.framework.requester.http.BufferCall;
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
 * 可以缓存数据的请求标准实现BufferCall
 */

public class BufferCaller<T> implements BufferCall<T> {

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
     * 缓存的key，首次存取缓存时生成
     */
    private String cacheKey;


    /**
     * 将HttpCall转为BufferCall
     *
     * @param httpCall 原网络请求器
     * @param store    缓存器
     */
    public BufferCaller(HttpCall httpCall, Store store) {
        this.httpCall = httpCall;
        this.store = store;
    }


    /**
     * 创建成功HttpResult
     *
     * @return
     */
    private HttpResult createSuccessResult() {
        // The preset tag becomes the payload unparsed. executeAs and executeAsList return it as-is
        // even though their declared payload types differ.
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
        try {
            ensureCacheKey();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // If key creation threw, no lookup is made and null is returned.
        return (HttpResult) store.get(cacheKey);
    }

    /**
     * 结果放入缓存
     *
     * @param httpResult
     */
    private void putCachedResult(HttpResult httpResult) {
        // If the key cannot be built, the result is not stored and only the stack trace shows it.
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
        // While the key is unset or empty it is rebuilt; once set it is reused for every later
        // read and write. It is built from the wrapped call's raw getParams, not from the
        // CompatParams-adapted params that are actually sent.
        if (StringToolUtils.isEmpty(cacheKey))
            cacheKey = StoreUtil.createKey(getUrl(), getRequestMethod(), getParams());
    }

    /**
     * 实现父类请求，因为两个方法非常相似，把重复的抽出来
     *
     * @param fromCache 是否为缓存，true时，从缓存中读取，false则发送网络请求
     * @return
     */
    private HttpResult executeRequest(boolean fromCache) {
        // Precedence is tag first, then cache, then network. A tag therefore wins even for a cache
        // read.
        HttpResult httpResult = null;
        if (getTag() != null) {
            httpResult = createSuccessResult();
        } else if (fromCache) {
            httpResult = getCachedResult();
        } else {
            try {
                RequestParams params = getParams();
                HttpBizProtocol protocol = getProtocol();
                // Extra headers are merged into a clone of the protocol. If getHeaders throws or
                // returns null, the catch below leaves the result null.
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
            }
        }
        return httpResult;
    }

    /**
     * 发起请求，从网络中获取
     * <p>
     * PS:需要注意的是在子线程中执行本方法
     *
     * @return 执行结果
     */
    @Override
    public HttpResult execute() {
        // Network only: the result is not stored. Pass it to writeResult to make it available to
        // readResult.
        return executeRequest(false);
    }


    /**
     * 发起请求并解析返回对象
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
                // The canceled flag also picks the parser: the Data variants when canceled, the
                // plain ones otherwise. readAs and readAsList follow the same rule.
                @SuppressWarnings("unchecked")
                HttpResponseParser<R> parser = isCanceled() ? new LingganDataJsonParser(clazz) : new LingganJsonParser(clazz);
                //request
                httpResult = requestAndParse(httpHelper, getUrl(), getRequestMethod(), getParams(), parser, false);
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
     *
     * @param clazz 需要解析List中object的class
     * @return 执行结果, 携带解析后的List<Model>
     */
    @Override
    public <R> HttpResult<List<R>> executeAsList(Class<R> clazz) {
        // Same flow as executeAs, but the parser output must be a List. A non-List result makes
        // the cast in requestAndParseList throw, and the catch turns that into null.
        HttpResult<List<R>> httpResult = null;
        if (getTag() != null) {
            httpResult = createSuccessResult();
        } else {
            try {
                @SuppressWarnings("unchecked")
                HttpResponseParser<R> parser = isCanceled() ? new LingganDataJsonArrayParser(clazz) : new LingganJsonArrayParser(clazz);
                //request
                httpResult = requestAndParseList(httpHelper, getUrl(), getRequestMethod(), getParams(), parser, false);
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
     * A non-null tag means the result is preset, and every execute and read method checks it
     * before doing anything else.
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
        // Delegates to CompatParams.adaptProtocol, with the already adapted params and the request
        // method.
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
        // The protocol must be a VelmefenProtocol, or the cast throws, and the callers' catch
        // blocks turn that into a null result. putAll runs on the clone, and an extra header with
        // an existing name replaces that header's value.
        VelmefenProtocol protocol = (VelmefenProtocol) getProtocol();
        protocol = protocol.clone();
        protocol.getHeaders().putAll(extendParams);
        return protocol;
    }
    //-----------------------------------请求相关------------------------------------------------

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
                                                HttpResponseParser<R> responseParser, boolean fromCache) throws Exception {
        // Protocol merging and adaptation run before the fromCache branch. A failure there, such
        // as getHeaders throwing, ends a cache read too, even though the store is never touched.
        // The result is null when the raw result or its payload is null.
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
        HttpResult<?> httpResult = fromCache ? getCachedResult() : httpHelper.execute(url, method, protocol, params);

        // A String payload is parsed directly. A JSONObject or JSONArray is serialized first and
        // then parsed. Any other payload type, for example an Integer, leaves the parsed object
        // null while the other result fields are still copied.
        if (httpResult != null && httpResult.getResult() != null) {
            result = new HttpResult<>();
            Object object = null;
            // 拦截解析操作
            if (httpResult.getResult() instanceof String) {
                object = responseParser.parse((String) httpResult.getResult());
            } else if (httpResult.getResult() instanceof JSONObject || httpResult.getResult() instanceof JSONArray) {
                object = responseParser.parse(httpResult.getResult().toString());
            }
            // setResult comes after copyFrom, so the returned payload is the parsed object
            // whatever copyFrom copied.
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
                                                          RequestParams params, HttpResponseParser<K> responseParser, boolean fromCache) throws Exception {
        // Same steps as requestAndParse, except that the parser output is cast to List. Any other
        // type throws ClassCastException to the caller.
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

        HttpResult<?> httpResult = fromCache ? getCachedResult() : httpHelper.execute(url, method, protocol, params);

        if (httpResult != null && httpResult.getResult() != null) {
            result = new HttpResult<>();
            List<R> list = null;
            // 拦截解析操作
            if (httpResult.getResult() instanceof String) {
                list = (List<R>) responseParser.parse((String) httpResult.getResult());
            } else if (httpResult.getResult() instanceof JSONObject || httpResult.getResult() instanceof JSONArray) {
                list = (List<R>) responseParser.parse(httpResult.getResult().toString());
            }
            HttpResult.copyFrom(result, (HttpResult) httpResult);
            result.setResult(list);
        }
        return result;
    }

    //-----------------------------------根据参数获取缓存的信息------------------------------------------------

    /**
     * 将结果放入缓存
     *
     * @param httpResult
     */
    @Override
    public void writeResult(HttpResult httpResult) {
        // The only method in this class that writes to the store. It uses the same lazily built
        // key that the read methods look up.
        putCachedResult(httpResult);
    }

    /**
     * 获取该请求缓存上次访问的时间戳
     *
     * @return 时间戳，出错时为0
     */
    @Override
    public long getCacheTime() {
        // This reads through the BufferStore singleton, not this instance's store field. If
        // BufferStore.init has not run, getInstance returns null and the resulting exception gives
        // 0. The lookup is by url, method and params, not by cacheKey.
        long timestamp = 0;
        try {
            String url = getUrl();
            int method = getRequestMethod();
            RequestParams params = getParams();
            timestamp = BufferStore.getInstance().getLastTimeWithParams(url, method, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * 删除这个请求的缓存
     */
    @Override
    public void flushBuffer() {
        try {
            // Removes by url, method and params from this caller's own store. The cached key
            // string is kept and reused.
            store.removeByParams(getUrl(), getRequestMethod(), getParams());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //-----------------------------------根据参数获取缓存的信息，End------------------------------------------------

    /**
     * 读取缓存
     *
     * @return 执行结果
     */
    @Override
    public HttpResult readResult() {
        // Cache only. It returns whatever the store holds under the key, or null if the key cannot
        // be built.
        return executeRequest(true);
    }

    /**
     * 读取缓存并解析返回对象
     *
     * @param clazz 需要解析成的Model class
     * @return 执行结果
     */
    @Override
    public <R> HttpResult<R> readAs(Class<R> clazz) {
        // Same as executeAs, but requestAndParse reads the store instead of the network. The
        // payload is still parsed with the parser chosen by the canceled flag.
        HttpResult<R> httpResult = null;
        if (getTag() != null) {
            httpResult = createSuccessResult();
        } else {
            try {
                @SuppressWarnings("unchecked")
                HttpResponseParser<R> parser = isCanceled() ? new LingganDataJsonParser(clazz) : new LingganJsonParser(clazz);
                //request
                httpResult = requestAndParse(httpHelper, getUrl(), getRequestMethod(), getParams(), parser, true);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable ignored) {
                // 其他错误同样按读取失败处理
            }
        }
        return httpResult;
    }

    /**
     * 读取缓存并解析List
     *
     * @param clazz 需要解析List中object的class
     * @return 执行结果
     */
    @Override
    public <R> HttpResult<List<R>> readAsList(Class<R> clazz) {
        // List counterpart of readAs. The cached payload must parse to a List, or the result is
        // null.
        HttpResult<List<R>> httpResult = null;
        if (getTag() != null) {
            httpResult = createSuccessResult();
        } else {
            try {
                @SuppressWarnings("unchecked")
                HttpResponseParser<R> parser = isCanceled() ? new LingganDataJsonArrayParser(clazz) : new LingganJsonArrayParser(clazz);
                //request
                httpResult = requestAndParseList(httpHelper, getUrl(), getRequestMethod(), getParams(), parser, true);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable ignored) {
                // 其他错误同样按读取失败处理
            }
        }
        return httpResult;
    }

}
