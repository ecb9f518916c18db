/*
 * Base for API clients whose subclasses supply an HttpBizProtocol. The parser methods adapt the
 * params and then the protocol with CompatParams, send the call through HttpHelper, and parse the
 * raw response into a new HttpResult that copies the original's fields. requestOfClass and
 * requestListOfClass plug in Linggan JSON parsers for a class, and request adapts without parsing.
 * The static executeRequest sends exactly what it is given.
 */
package com.oblatia.framework.biz.manager;

import com.oblatia.framework.http.CompatParams;
import com.oblatia.framework.biz.http.LingganJsonArrayParser;
import com.oblatia.framework.biz.http.LingganJsonParser;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResponseParser;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class VelmefenManager {
    public abstract HttpBizProtocol getProtocol();

    public <T, K> HttpResult<K> requestWithParser(HttpHelper httpHelper, String url, int method,
            RequestParams paramsEx, HttpResponseParser<T> parser) throws ParseException, IOException, HttpException {
        // Params are adapted first because adaptProtocol takes the adapted params; getProtocol is
        // called once for each step.
        RequestParams params = CompatParams.adaptParams(url, paramsEx, getProtocol());
        HttpBizProtocol header = CompatParams.adaptProtocol(params, getProtocol(), method);
        HttpResult origin = httpHelper.execute(url, method, header, params);

        HttpResult result = new HttpResult();

        K data = null;
        if (origin != null && origin.getResult() != null) {
            // A String body is parsed directly, and a JSONObject or JSONArray is turned back into
            // text and parsed the same way; any other type, or a null response, is left unparsed.
            if (origin.getResult() instanceof String) {
                data = (K) parser.parse((String) origin.getResult());
            } else if (origin.getResult() instanceof JSONObject || origin.getResult() instanceof JSONArray) {
                data = (K) parser.parse(origin.getResult().toString());
            }
        }

        // The original's fields are copied first, and the parsed data replaces the result only
        // when parsing produced something, so a null parse keeps whatever copyFrom carried over.
        HttpResult.copyFrom(result, origin);
        if (data != null) {
            result.setResult(data);
        }
        return result;
    }

    public <T, K> HttpResult<List<T>> requestListWithParser(HttpHelper httpHelper, String url, int method,
            RequestParams paramsEx, HttpResponseParser<K> parser) throws ParseException, IOException, HttpException {
        RequestParams params = CompatParams.adaptParams(url, paramsEx, getProtocol());
        HttpBizProtocol header = CompatParams.adaptProtocol(params, getProtocol(), method);
        HttpResult result = new HttpResult();

        HttpResult origin = httpHelper.execute(url, method, header, params);

        List<T> data = null;
        if (origin != null && origin.getResult() != null) {
            if (origin.getResult() instanceof String) {
                // The parser's output is cast unchecked to List<T>, so a parser that returns
                // anything else fails only where the list elements are used.
                data = (List<T>) parser.parse((String) origin.getResult());
            } else if (origin.getResult() instanceof JSONObject || origin.getResult() instanceof JSONArray) {
                data = (List<T>) parser.parse(origin.getResult().toString());
            }
        }

        HttpResult.copyFrom(result, origin);
        if (data != null) {
            result.setResult(data);
        }
        return result;
    }

    public <T> HttpResult<T> requestOfClass(HttpHelper httpHelper, String url, int method,
            RequestParams paramsEx, Class<T> clazz) throws ParseException, IOException,
            HttpException {
        HttpResult<T> result = requestWithParser(httpHelper, url, method, paramsEx,
                new LingganJsonParser(clazz));
        return result;
    }

    public <T> HttpResult<List<T>> requestListOfClass(HttpHelper httpHelper, String url, int method,
            RequestParams paramsEx, Class<T> clazz) throws ParseException, IOException,
            HttpException {
        HttpResult<List<T>> result = requestListWithParser(httpHelper, url, method, paramsEx,
                new LingganJsonArrayParser(clazz));
        return result;
    }

    public static HttpResult executeRequest(HttpHelper httpHelper, String url, int method, HttpBizProtocol header,
            RequestParams params) throws ParseException, IOException, HttpException {
        // Applies no CompatParams adaptation; RequestHelper calls this with its own protocol and
        // params.
        HttpResult result = httpHelper.execute(url, method, header, params);
        return result;
    }

    public HttpResult request(HttpHelper httpHelper, String url, int method, RequestParams paramsEx)
            throws ParseException, IOException, HttpException {
        // Same adaptation as the parser methods, but the raw HttpResult is returned without
        // parsing.
        RequestParams params = CompatParams.adaptParams(url, paramsEx, getProtocol());
        HttpBizProtocol header = CompatParams.adaptProtocol(params, getProtocol(), method);
        HttpResult result = executeRequest(httpHelper, url, method, header, params);
        return result;
    }

}
