package com.oblatia.sdk.common.http.volley.toolbox;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * URL helpers of the request layer.
 */
public class HttpUtils {

    /** url with params appended to its query, each key and value encoded in charset (UTF-8 if null). */
    public static String buildUrl(String url, Map<String, String> params, String charset) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        String encoding = charset == null || charset.isEmpty() ? "UTF-8" : charset;
        StringBuilder builder = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            builder.append(separator).append(encode(entry.getKey(), encoding)).append('=')
                    .append(encode(entry.getValue() == null ? "" : entry.getValue(), encoding));
            separator = '&';
        }
        return builder.toString();
    }

    public static String buildUrlWithParams(String url, Map<String, String> params, String charset) {
        return buildUrl(url, params, charset);
    }

    public static String appendParams(String url, Map<String, String> params, String charset) {
        return buildUrl(url, params, charset);
    }

    private static String encode(String value, String encoding) {
        try {
            return URLEncoder.encode(value, encoding);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("Encoding not supported: " + encoding, e);
        }
    }
}
