/*
 * Sends one call of a ManagerMethod. The handlers fill a RequestBuilder that is built once on
 * first use, and its headers are merged into the protocol once. Then either the protocol generates
 * its own headers (for APIv2 or user-defined headers), or CompatParams adapts both the params and
 * the protocol before HttpHelper sends the request. execute returns the raw HttpResult, while
 * executeAs and executeAsList parse the body with a JSON parser chosen by the APIv2 flag. A preset
 * result on the ManagerMethod short-circuits all three without sending anything. In all three,
 * exceptions are printed, other throwables are dropped, and both lead to a null return.
 */
package com.oblatia.framework.requester;

import com.oblatia.framework.http.CompatParams;
import com.oblatia.framework.http.VelmefenProtocol;
import com.oblatia.framework.http.LingganDataJsonArrayParser;
import com.oblatia.framework.http.LingganDataJsonParser;
import com.oblatia.framework.http.LingganJsonArrayParser;
import com.oblatia.framework.http.LingganJsonParser;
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

public class QuavolixHttpCall<T> implements HttpCall<T> {

    private final ManagerMethod<T> serviceMethod;
    /**
     * Built lazily by buildRequest and reused by every later call on this instance.
     */
    RequestBuilder requestBuilder;
    HttpHelper helper;
    /**
     * Guards mergeHeaders, so headers are added once even though each send path calls it.
     */
    boolean headersMerged = false;
    private HttpBizProtocol protocol;

    QuavolixHttpCall(ManagerMethod<T> serviceMethod, HttpBizProtocol protocol) {
        helper = new HttpHelper();
        this.serviceMethod = serviceMethod;
        this.protocol = protocol;
    }

    /**
     * Only success and result are set here; the result is the ManagerMethod's preset value.
     */
    private HttpResult cachedResult() {
        HttpResult result = new HttpResult();
        result.setSuccess(true);
        result.setResult(getTag());
        return result;
    }

    @Override
    public String getUrl() {
        return serviceMethod.url;
    }

    /**
     * Returns the APIv2 flag; the send paths read it to pick direct generate() and the Data parser
     * variants.
     */
    @Override
    public boolean isCanceled() {
        return serviceMethod.apiV2;
    }

    @Override
    public HttpBizProtocol getProtocol() {
        return protocol;
    }

    @Override
    public Object getTag() {
        return serviceMethod.result;
    }

    @Override
    public int getRequestMethod() {
        return serviceMethod.methodCode;
    }

    public HttpBizProtocol compatProtocol(final RequestParams params, final HttpBizProtocol protocol, final int requestMethod) {
        return CompatParams.adaptProtocol(params, protocol, requestMethod);
    }

    /**
     * Delegates to the same HttpHelper that performs every send from this instance.
     */
    @Override
    public boolean cancel() {
        return helper.cancel();
    }

    /**
     * Runs at most once per instance; later calls return the current protocol unchanged. A
     * VelmefenProtocol is cloned before the headers are added, so the instance passed to the
     * constructor keeps its headers. Other protocols get the headers written into the map returned
     * by generate().
     */
    public HttpBizProtocol mergeHeaders(Map<String, String> headers) {
        if (headersMerged) {
            return getProtocol();
        }
        headersMerged = true;
        if (getProtocol() instanceof VelmefenProtocol) {
            VelmefenProtocol velmefenProtocol = ((VelmefenProtocol) getProtocol()).clone();
            velmefenProtocol.getHeaders().putAll(headers);
            protocol = velmefenProtocol;
        } else {
            getProtocol().generate().putAll(headers);
        }
        return getProtocol();
    }

    /**
     * Handlers are applied only on the first call, so arguments bound with fillParams after that
     * do not change this call's request. getHeaders and getParams both go through here.
     */
    public RequestBuilder buildRequest() throws Exception {
        if (requestBuilder == null) {
            requestBuilder = new RequestBuilder(
                    serviceMethod.headerOrderBy,
                    serviceMethod.paramsOrderBy,
                    serviceMethod.pureRequest
            );
            for (ParameterHandler<?> handler : serviceMethod.parameterHandlers) {
                handler.apply(requestBuilder);
            }
        }
        return requestBuilder;
    }

    @Override
    public HttpResult execute() {
        // A preset result is returned before anything is built or sent.
        if (getTag() != null) {
            return cachedResult();
        }
        try {
            try {
                RequestParams requestParams = getParams();
                HttpBizProtocol httpBizProtocol = getProtocol();
                // Calling getHeaders twice costs little because buildRequest reuses the cached
                // builder.
                if (getHeaders().size() > 0) {
                    httpBizProtocol = mergeHeaders(getHeaders());
                }
                // APIv2 or user-defined headers keep the params as built and only let the protocol
                // generate its headers. Otherwise CompatParams rewrites the params for the url and
                // protocol, and the protocol is adapted to those params and the method code.
                if (isCanceled() || serviceMethod.userDefinedHeader) {
                    httpBizProtocol.generate();
                } else {
                    requestParams = CompatParams.adaptParams(serviceMethod.url, requestParams, httpBizProtocol);
                    httpBizProtocol = compatProtocol(requestParams, httpBizProtocol, serviceMethod.methodCode);
                }
                HttpResult result = helper.execute(serviceMethod.url, serviceMethod.methodCode, httpBizProtocol, requestParams);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Returns an empty HttpResult when the helper gives no result or a null body. Only String
     * bodies and org.json JSONObject and JSONArray bodies are parsed, each through toString(); for
     * any other body type, data stays null. The other fields are copied from the raw result before
     * the parsed data replaces its body.
     */
    public <R, K> HttpResult<K> requestObject(HttpHelper helper, String url, int requestMethod,
                                              RequestParams requestParams, HttpResponseParser<R> responseParser) throws Exception {
        HttpBizProtocol httpBizProtocol = getProtocol();
        if (getHeaders().size() > 0) {
            httpBizProtocol = mergeHeaders(getHeaders());
        }
        if (isCanceled() || serviceMethod.userDefinedHeader) {
            httpBizProtocol.generate();
        } else {
            requestParams = CompatParams.adaptParams(url, requestParams, httpBizProtocol);
            httpBizProtocol = compatProtocol(requestParams, httpBizProtocol, requestMethod);
        }
        HttpResult<K> entry = null;
        HttpResult result = helper.execute(url, requestMethod, httpBizProtocol, requestParams);
        entry = new HttpResult<K>();
        if (result == null || result.getResult() == null) {
            return entry;
        }
        R data = null;
        if (result.getResult() instanceof String) {
            data = responseParser.parse(result.getResult().toString());
        } else if (result.getResult() instanceof JSONObject || result.getResult() instanceof JSONArray) {
            data = responseParser.parse(result.getResult().toString());
        }
        HttpResult.copyFrom(entry, result);
        // Unchecked cast: a mismatch between R and K shows up only when the caller reads the
        // result.
        entry.setResult((K) data);
        return entry;
    }

    @Override
    public Map<String, String> getHeaders() throws Exception {
        buildRequest();
        return requestBuilder.getHeaders();
    }

    @Override
    public RequestParams getParams() throws Exception {
        buildRequest();
        return requestBuilder.build();
    }

    /**
     * Same flow as requestObject, except that the parser output is cast to List<R> and the header
     * step runs before the send.
     */
    public <R, K> HttpResult<List<R>> requestList(HttpHelper helper, String url, int requestMethod,
                                                  RequestParams requestParams, HttpResponseParser<K> responseParser) throws Exception {
        List<R> data = null;
        HttpBizProtocol httpBizProtocol = getProtocol();
        if (getHeaders().size() > 0) {
            httpBizProtocol = mergeHeaders(getHeaders());
        }
        if (isCanceled() || serviceMethod.userDefinedHeader) {
            httpBizProtocol.generate();
        } else {
            requestParams = CompatParams.adaptParams(url, requestParams, httpBizProtocol);
            httpBizProtocol = compatProtocol(requestParams, httpBizProtocol, requestMethod);
        }
        HttpResult entry = new HttpResult();
        HttpResult result = helper.execute(url, requestMethod, httpBizProtocol, requestParams);
        if (result == null || result.getResult() == null) {
            return entry;
        }
        if (result.getResult() instanceof String) {
            data = (List<R>) responseParser.parse(result.getResult().toString());
        } else if (result.getResult() instanceof JSONObject || result.getResult() instanceof JSONArray) {
            data = (List<R>) responseParser.parse(result.getResult().toString());
        }
        HttpResult.copyFrom(entry, result);
        entry.setResult(data);
        return entry;
    }

    @Override
    public <R> HttpResult<R> executeAs(final Class<R> responseType) {
        if (getTag() != null) {
            return cachedResult();
        }
        try {
            try {
                // APIv2 calls use the Data parser variants, all others the plain ones.
                final HttpResult<R> r = this.<R, R>requestObject(this.helper,
                        serviceMethod.url,
                        serviceMethod.methodCode,
                        getParams(),
                        (isCanceled() ? new LingganDataJsonParser<R, R>(responseType) : new LingganJsonParser<R>(responseType)));
                return r;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
        }
        return null;
    }

    @Override
    public <R> HttpResult<List<R>> executeAsList(final Class<R> responseType) {
        if (getTag() != null) {
            return cachedResult();
        }
        try {
            try {
                return requestList(this.helper,
                        serviceMethod.url,
                        serviceMethod.methodCode,
                        getParams(),
                        (isCanceled() ? new LingganDataJsonArrayParser<R>(responseType) : new LingganJsonArrayParser<R>(responseType)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
        }
        return null;
    }

}
