/*
 * Base for HTTP managers that send requests through an HttpHelper using the protocol each subclass
 * supplies. Each request path first clears the secure flag for non-app-domain URLs. It then adapts
 * the params and the protocol through CompatParams, and executes. A String or JSON result is
 * turned into text, passed to the caller's parser, and placed into a new HttpResult holding the
 * fields copied from the raw result. The JSON variants wrap this flow with bean or list parsers
 * built from a class.
 */
package com.oblatia.framework.base;

import com.oblatia.framework.http.CompatParams;
import com.oblatia.framework.http.DomainManager;
import com.oblatia.framework.http.LingganJsonArrayParser;
import com.oblatia.framework.http.LingganJsonParser;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResponseParser;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.common.http.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class FrameworkManager {

    /**
     * Secure mode is turned off only for URLs outside the app domain. Any exception is printed,
     * and the request continues with the params as they were.
     */
    private static void fitParams(String urlString, RequestParams requestParams){
        try {
            if(!DomainManager.getInstance().isAppDomainUrl(urlString) && requestParams.isSecureEnabled()){
                requestParams.setSecureEnabled(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public <T, K> HttpResult<K> request(HttpHelper httpHelper,String urlString, int method, RequestParams requestParams,
                                        HttpResponseParser<T> parser) throws ParseException, IOException, HttpException{
        // This changes the caller's RequestParams object before adaptation.
        fitParams(urlString,requestParams);
        T _parser = null;
        RequestParams newParams = null;
        HttpBizProtocol bp = getHttpBizProtocol();
        newParams = CompatParams.adaptParams(urlString, requestParams, bp);
        // The protocol is adapted from the already adapted params, so the order of these two calls
        // matters.
        bp = CompatParams.adaptProtocol(newParams, bp, method);
        HttpResult result = httpHelper.execute(urlString, method, bp, newParams);
        HttpResult<K> httpResult = new HttpResult<>();
        // Results of any other type are left unparsed. JSONObject and JSONArray are turned back
        // into text and parsed again.
        if (result != null && result.getResult() != null) {
            if (result.getResult() instanceof String) {
                _parser = parser.parse((String) result.getResult());
            } else if (result.getResult() instanceof JSONObject || result.getResult() instanceof JSONArray) {
                _parser = parser.parse(result.getResult().toString());
            }
        }
        // setResult follows copyFrom, so a parsed value replaces the copied one. When nothing
        // parsed, the copied fields stand.
        HttpResult.copyFrom(httpResult, result);
        if (null != _parser) {
            // An unchecked cast from T to K; a type mismatch only shows where the caller reads the
            // result.
            httpResult.setResult((K) _parser);
        }
        return httpResult;
    }

    @Cost
    public <T, K> HttpResult<List<T>> requestForList(HttpHelper httpHelper,String urlString, int method, RequestParams requestParams,
                                                     HttpResponseParser<K> parser) throws ParseException, IOException, HttpException {
        fitParams(urlString,requestParams);
        List<T> _parser = null;
        K _tmp = null;
        RequestParams newParams = null;
        HttpBizProtocol bp = getHttpBizProtocol();
        newParams = CompatParams.adaptParams(urlString, requestParams, bp);
        bp = CompatParams.adaptProtocol(newParams, bp, method);
        HttpResult<List<T>> httpResult = new HttpResult<>();
        HttpResult result = httpHelper.execute(urlString, method, bp, newParams);
        if (result != null && result.getResult() != null) {
            if (result.getResult() instanceof String) {
                _tmp = parser.parse((String) result.getResult());
                // An unchecked cast of the parser output to List<T>.
                _parser = (List<T>) _tmp;
            } else if (result.getResult() instanceof JSONObject || result.getResult() instanceof JSONArray) {
                _tmp = parser.parse(result.getResult().toString());
                _parser = (List<T>) _tmp;
            }
        }
        HttpResult.copyFrom(httpResult, result);
        if (null != _parser) {
            httpResult.setResult(_parser);
        }
        return httpResult;
    }

    public  HttpResult requestWithoutParse(HttpHelper httpHelper,String urlString, int method,RequestParams requestParams)
            throws ParseException, IOException, HttpException{
        RequestParams newParams;
        HttpBizProtocol bp = getHttpBizProtocol();
        newParams = CompatParams.adaptParams(urlString, requestParams, bp);
        bp = CompatParams.adaptProtocol(newParams, bp, method);
        // Adaptation happens here, and the static overload then runs fitParams on the adapted
        // params rather than the caller's.
        return requestWithoutParse(httpHelper,urlString, method, bp, newParams);
    }

    /**
     * Uses the given protocol as is, with no CompatParams adaptation.
     */
    public static HttpResult requestWithoutParse(HttpHelper httpHelper,String urlString, int method, HttpBizProtocol bp, RequestParams requestParams)
            throws ParseException, IOException, HttpException{
        fitParams(urlString, requestParams);
        return httpHelper.execute(urlString, method, bp, requestParams);
    }


    /**
     * 直接请求获取返回数据，并转成实体bean
     *
     * @param cls           要转成的实体bean的class
     */
    public <T> HttpResult<T> requestWithinParseJson(HttpHelper httpHelper,String urlString, int method, RequestParams requestParams, Class<T> cls)
            throws ParseException, IOException, HttpException{
        // Uses request with a LingganJsonParser for cls, so the result is whatever that parser
        // builds from the response text.
        HttpResult<T> result = request(httpHelper,urlString, method, requestParams, new LingganJsonParser<T>(cls));
        return result;
    }

    public <T> HttpResult<List<T>> requestWithinParseJsonArray(HttpHelper httpHelper,String urlString, int method, RequestParams requestParams, Class<T> cls)
            throws ParseException, IOException, HttpException{
        // Same as requestWithinParseJson, but goes through requestForList with a
        // LingganJsonArrayParser to get a List<T>.
        return requestForList(httpHelper,urlString, method, requestParams, new LingganJsonArrayParser<T>(cls));
    }


    public abstract HttpBizProtocol getHttpBizProtocol();
}
