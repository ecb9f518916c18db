/*
 * Runs one request for a ManagerMethod with fixed arguments and a protocol. Each execute variant
 * first returns the method's cached result if one is set. Otherwise it builds the request once
 * under the manager's lock and merges any collected headers into the protocol. Unless the method
 * is raw or uses user-defined headers, it adapts params and protocol through CompatParams, then
 * sends the request through its own HttpHelper. executeAs and executeAsList also parse the
 * response text into the requested class, and every variant catches any exception or error and
 * then returns null.
 */
package com.oblatia.framework.biz.requester;

import com.oblatia.framework.http.CompatParams;
import com.oblatia.framework.http.VelmefenProtocol;
import com.oblatia.framework.biz.http.LingganDataJsonArrayParser;
import com.oblatia.framework.biz.http.LingganDataJsonParser;
import com.oblatia.framework.biz.http.LingganJsonArrayParser;
import com.oblatia.framework.biz.http.LingganJsonParser;
import com.oblatia.framework.requester.http.HttpCall;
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
 * One request execution over a ManagerMethod. The RequestBuilder is built lazily once, from this
 * call's own args.
 */
public class QuavolixHttpCall<T> implements HttpCall<T> {
    private final ManagerMethod<T> manager;
    private final Object[] args;
    private HttpBizProtocol protocol;
    /**
     * Null until buildRequest runs; once set, getParams and getHeaders reuse it for the rest of
     * this call.
     */
    RequestBuilder requestBuilder;
    /**
     * Each call object has its own helper, so cancel only reaches this call's request.
     */
    HttpHelper httpHelper = new HttpHelper();
    /**
     * Guards mergeHeaders so the headers are added to the protocol at most once per call.
     */
    boolean headersApplied = false;

    QuavolixHttpCall(ManagerMethod<T> manager, HttpBizProtocol protocol, Object... args) {
        this.manager = manager;
        this.protocol = protocol;
        this.args = args;
    }

    @Override
    public boolean cancel() {
        return httpHelper.cancel();
    }

    @Override
    public HttpResult execute() {
        HttpResult response = null;
        // A non-null cached result on the shared manager skips the request entirely.
        if (getTag() != null) {
            return successfulCachedResult();
        }
        try {
            RequestParams params = getParams();
            HttpBizProtocol bizProtocol = getProtocol();
            // getHeaders triggers buildRequest, so params and headers come from the same
            // RequestBuilder.
            if (getHeaders().size() > 0)
                bizProtocol = mergeHeaders(getHeaders());
            if (!isCanceled() && !manager.userDefinedHeader) {  //非原始请求，兼容处理
                params = CompatParams.adaptParams(manager.url, params, bizProtocol);
                bizProtocol = applyCompatParams(params, bizProtocol, manager.httpMethod);
            }
            // Sends with the possibly replaced protocol; if any step above throws, the catch below
            // leaves response null.
            response = httpHelper.execute(manager.url, manager.httpMethod, bizProtocol, params);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {

        }
        return response;
    }

    /**
     * Returns the cached object as is; because the return type is raw, executeAs and executeAsList
     * hand it out without parsing it into clazz.
     */
    private HttpResult successfulCachedResult() {
        HttpResult<T> result = new HttpResult<>();
        result.setSuccess(true);
        result.setResult((T) getTag());
        return result;
    }

    @Override
    public <R> HttpResult<R> executeAs(Class<R> clazz) {
        if (getTag() != null) {
            return successfulCachedResult();
        }

        HttpResult<R> response = null;
        HttpResponseParser<R> parser;
        try {
            // isCanceled reports manager.rawRequest, so raw methods get the Data parser and all
            // other methods the plain JSON parser.
            if (isCanceled())
                parser = new LingganDataJsonParser<>(clazz);
            else
                parser = new LingganJsonParser<R>(clazz);
            response = doRequest(httpHelper, manager.url, manager.httpMethod, getParams(), parser);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {

        }
        return response;
    }

    @Override
    public <R> HttpResult<List<R>> executeAsList(Class<R> clazz) {
        if (getTag() != null) {
            return successfulCachedResult();
        }

        HttpResult<List<R>> response = null;
        HttpResponseParser parser;
        try {
            if (isCanceled())
                parser = new LingganDataJsonArrayParser<>(clazz);
            else
                parser = new LingganJsonArrayParser<R>(clazz);

            response = doRequestForList(httpHelper, manager.url, manager.httpMethod, getParams(), parser);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {

        }
        return response;
    }

    @Override
    public String getUrl() {
        return manager.url;
    }

    @Override
    public int getRequestMethod() {
        return manager.httpMethod;
    }

    @Override
    public Object getTag() {
        return manager.cachedResult;
    }

    @Override
    public HttpBizProtocol getProtocol() {
        return protocol;
    }

    /**
     * Handlers are applied only on the first call. The shared ManagerMethod's handlers are given
     * this call's args and read under its lock, so other calls of the same Method do not reach
     * this call's request.
     */
    public RequestBuilder buildRequest() throws Exception {
        if (requestBuilder == null) {
            synchronized (manager) {
                // applyParams must run before the handlers apply and inside the same lock, or a
                // handler could write another call's argument.
                manager.applyParams(args);
                requestBuilder = new RequestBuilder(manager.headerOrderBy, manager.paramsOrderBy, manager.pureRequest);
                for (ParameterHandler<?> p : this.manager.parameterHandlers) {
                    p.apply(requestBuilder);
                }
            }
        }
        return requestBuilder;
    }

    @Override
    public RequestParams getParams() throws Exception {
        buildRequest();
        // Each call creates new RequestParams from the builder, while the builder itself is
        // reused.
        return requestBuilder.buildParams();
    }

    @Override
    public Map<String, String> getHeaders() throws Exception {
        buildRequest();
        return requestBuilder.getHeaders();
    }

    @Override
    public boolean isCanceled() {
        // Returns the manager's rawRequest flag; cancel() does not change it.
        return manager.rawRequest;
    }

    /**
     * Delegates to CompatParams.adaptProtocol and is called after adaptParams, so it sees the
     * adapted params.
     */
    public HttpBizProtocol applyCompatParams(RequestParams params, HttpBizProtocol bizProtocol, int httpMethod) {
        return CompatParams.adaptProtocol(params, bizProtocol, httpMethod);
    }

    /**
     * Headers are merged at most once per call, because execute and doRequest may both reach here.
     * A VelmefenProtocol is copied first so the shared protocol is not changed. Other protocols get
     * the headers added to their own map.
     */
    public HttpBizProtocol mergeHeaders(Map<String, String> headers) {
        if (headersApplied) {
            return getProtocol();
        } else {
            headersApplied = true;
            if (getProtocol() instanceof VelmefenProtocol) {
                VelmefenProtocol velmefenProtocol = ((VelmefenProtocol) getProtocol()).clone();
                velmefenProtocol.getHeaders().putAll(headers);
                protocol = velmefenProtocol;
            } else
                getProtocol().getHeaders().putAll(headers);

            return getProtocol();
        }
    }

    /**
     * Repeats execute's header merge and compat steps, then parses the body. A String result is
     * parsed directly, and a JSONObject or JSONArray is parsed from its toString. Any other result
     * type leaves the result null after the metadata is copied. A null response or a null result
     * gives an empty HttpResult rather than null.
     */
    public <R, K> HttpResult<K> doRequest(HttpHelper httpHelper, String url, int method, RequestParams params, HttpResponseParser<R> parser) throws Exception {
        HttpBizProtocol bizProtocol = getProtocol();
        if (getHeaders().size() > 0)
            bizProtocol = mergeHeaders(getHeaders());
        if (!isCanceled() && !manager.userDefinedHeader) {  //非原始请求，兼容处理
            params = CompatParams.adaptParams(url, params, bizProtocol);
            bizProtocol = applyCompatParams(params, bizProtocol, method);
        }

        HttpResult tempResult = httpHelper.execute(url, method, bizProtocol, params);
        HttpResult result = new HttpResult<K>();
        if (tempResult != null && tempResult.getResult() != null) {
            R response = null;
            if (tempResult.getResult() instanceof String) {
                response = parser.parse((String) tempResult.getResult());
            } else if (tempResult.getResult() instanceof JSONObject || tempResult.getResult() instanceof JSONArray) {
                response = parser.parse(tempResult.getResult().toString());
            }
            // copyFrom runs first so that setResult replaces the unparsed result with the parsed
            // one.
            HttpResult.copyFrom(result, tempResult);
            result.setResult((K) response);
        }
        return result;
    }

    /**
     * Same flow as doRequest, with the parser's output cast to List<R>.
     */
    public <R, K> HttpResult<List<R>> doRequestForList(HttpHelper httpHelper, String url, int method, RequestParams params, HttpResponseParser<K> parser) throws Exception {
        HttpBizProtocol bizProtocol = getProtocol();
        if (getHeaders().size() > 0)
            bizProtocol = mergeHeaders(getHeaders());
        if (!isCanceled() && !manager.userDefinedHeader) {  //非原始请求，兼容处理
            params = CompatParams.adaptParams(url, params, bizProtocol);
            bizProtocol = applyCompatParams(params, bizProtocol, method);
        }
        HttpResult<List<R>> result = new HttpResult<List<R>>();
        HttpResult tempResult = httpHelper.execute(url, method, bizProtocol, params);
        if (tempResult != null && tempResult.getResult() != null) {
            List<R> response = null;
            if (tempResult.getResult() instanceof String) {
                response = (List<R>) parser.parse((String) tempResult.getResult());
            } else if (tempResult.getResult() instanceof JSONObject || tempResult.getResult() instanceof JSONArray) {
                response = (List<R>) parser.parse(tempResult.getResult().toString());
            }
            HttpResult.copyFrom(result, tempResult);
            result.setResult(response);
        }
        return result;
    }
}
