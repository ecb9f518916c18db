/*
 * Adds a timestamp, a nonce and an HMAC-SHA1 signature to requests whose URL contains a registered
 * fragment. Each URL is registered with a signing key and stored without its scheme in a
 * concurrent map. On every request the URL is matched by substring against that map. Both request
 * paths, RequestBuilder and InterceptorData, pass the URL and the matched key to
 * buildSignedParams, which builds the nonce and timestamp and signs the URL with them through
 * computeSignature. Whitelisted URLs and URLs with no matching key are returned untouched.
 */
package com.oblatia.framework.ui.http;

import android.net.Uri;

import com.oblatia.framework.interceptor.InterceptorWhiteListManager;
import com.oblatia.framework.ui.utils.HmacSha1Utils;
import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;
import com.oblatia.sdk.common.http.volley.toolbox.HttpUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用来给post和get请求添加签名参数的拦截器
 */
@Deprecated
public class V2EncryptHttpIntercept implements V2HttpInterceptorManager.IV2HttpIntercept {

    /**
     * Maps a scheme-less URL fragment to the HMAC key used to sign matching requests.
     */
    private Map<String, String> interceptKeys = new ConcurrentHashMap<>();
    private static final String TAG = "V2EncryptHttpIntercept";
    private static final String ENCODING = "UTF-8";

    /**
     * Returns the key of the first registered fragment found anywhere in the URL. Returns null
     * when nothing is registered, the URL is empty or no fragment matches. ConcurrentHashMap has
     * no fixed iteration order, so when two fragments both match, which key wins is not defined.
     */
    private String findInterceptKey(String url) {
        if (interceptKeys.isEmpty() || StringUtils.isNull(url)) {
            return null;
        }
        String strippedUrl = resolveUrl(url);

        String interceptKey = null;
        Set<String> strings = interceptKeys.keySet();
        for (String key : strings) {
            if (url.contains(key)) {
                interceptKey = interceptKeys.get(key);
                break;
            } else if (!StringUtils.isNull(strippedUrl) && strippedUrl.contains(key)) {
                interceptKey = interceptKeys.get(key);
                break;
            }
        }
        return interceptKey;
    }

    // 目前不提供 url 的其它匹配形式
    private String resolveUrl(String url) {
        return "";
    }

    @Override
    public void addInterceptUrl(String url) {
        addInterceptUrlWithKey(url, HmacSha1Utils.DEFAULT_KEY);
    }

    @Override
    public void removeInterceptUrl(String url) {
        LogUtils.i(TAG, "removeInterceptUrl url:" + url);
        if (!StringUtils.isNull(url)) {
            interceptKeys.remove(url);
        }
    }

    @Override
    public void addInterceptUrlWithKey(String url, String key) {

        LogUtils.i(TAG, "addInterceptUrl origin url:" + url + ",key:" + key);
        if (StringUtils.isNull(url) || StringUtils.isNull(key)) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            url = url.replaceFirst("http.?://", "");
        }
        LogUtils.i(TAG, "addInterceptUrl url:" + url);
        interceptKeys.put(url, key);
    }

    @Override
    public RequestBuilder interceptRequest(RequestBuilder requestBuilder) {
        try {
            String url = requestBuilder.getUrl().toString();
            if (InterceptorWhiteListManager.getInstance().isInWhiteList(url)) return requestBuilder;
            String key = findInterceptKey(url);
            if (!StringUtils.isNull(key)) {
                Map<String, String> params = buildSignedParams(url, key, true);
                for (String paramKey : params.keySet()) {
                    requestBuilder.addParam(paramKey, params.get(paramKey));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestBuilder;
    }

    @Override
    public HttpInterceptor.InterceptorData interceptData(HttpInterceptor.InterceptorData data) {
        try {
            if (data != null && InterceptorWhiteListManager.getInstance().isInWhiteList(data.url)) return data;
            String key = findInterceptKey(data.url);
            if (!StringUtils.isNull(key)) {
                // Values here are unencoded. They are copied into the request params and, when
                // there are no params or encoding is enabled, also appended to the URL with UTF-8.
                Map<String, String> params = buildSignedParams(data.url, key, false);
                if (data.requestParams != null) {
                    for (String s : params.keySet()) {
                        String value = params.get(s);
                        data.requestParams.getParams().put(s, value);
                    }
                }
                if (data.requestParams == null || data.requestParams.isEncodeEnabled()) {
                    data.url = HttpUtils.buildUrlWithParams(data.url, params, "UTF-8");
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    private Map<String, String> buildSignedParams(String url, String key, boolean isEncoded) {
        HashMap<String, String> params = new HashMap<>();
        // The timestamp is in whole seconds: 12345678 ms becomes "12345".
        params.put("timestamp", encodeParam(String.valueOf(System.currentTimeMillis() / 1000L), isEncoded));
        // The nonce is a random UUID with its dashes removed, leaving 32 hex characters.
        String randomUUID = UUID.randomUUID().toString().replace("-", "");
        params.put("nonce", encodeParam(randomUUID, isEncoded));

        // The signature covers only the URL plus timestamp and nonce, because mysign is added
        // after it is computed. An empty result from a failed computation leaves mysign out.
        String mySign = computeSignature(url, key, params);
        if (!StringUtils.isNull(mySign)) {
            // computeSignature already returns a URL-encoded value; with isEncoded true,
            // encodeParam encodes it once more.
            params.put("mysign", encodeParam(mySign, isEncoded));
        }

        return params;
    }

    private String computeSignature(String url, String key, HashMap<String, String> params) {
        try {
            // The new params are appended to the URL's existing query. buildSortedQuery then
            // orders the combined query before HMAC-SHA1 with the key and Base64 encoding.
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (String paramKey : params.keySet()) {
                builder.appendQueryParameter(paramKey, params.get(paramKey));
            }
            String value = HmacSha1Utils.hmacSha1Base64(HmacSha1Utils.buildSortedQuery(builder.toString()), key);
            // Base64 output can contain '+', '/' and '=', which this encoding turns into percent
            // escapes.
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private String encodeParam(String value, boolean isEncoded) {
        if (isEncoded) {
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }


}
