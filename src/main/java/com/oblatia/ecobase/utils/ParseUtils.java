/*
 * Extracts values from URL strings: query parameters into an ordered map, and the "params" entry
 * decoded by URL-decoding or by standard or URL-safe Base64, plus scheme and path accessors.
 * parseQueryParams feeds both Base64 decoders, and parseCategoryParams chains decodeBase64Params
 * into JSON parsing. Failures are logged and turned into null, an empty string or an empty map
 * instead of being thrown.
 */
package com.oblatia.ecobase.utils;

import android.net.Uri;
import android.util.Base64;

import com.oblatia.framework.ui.webview.util.WebViewUrlUitl;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  解析工具类
 */
public class ParseUtils {

    /**
     * <p> <b>简要描述: </b> 解析路由参数</p>
     */
    public static String decodeParamsUrl(String url) {
        // Returns null when the map is null, when there is no "params" entry (decoding a null
        // value throws and is caught below) or when decoding fails.
        Map<String, String> params = WebViewUrlUitl
                .getParamMap(Uri.parse(url));
        if (params == null) {
            return null;
        }
        String encodeParams = params.get("params");
        try {
            return URLDecoder.decode(encodeParams, "UTF-8");
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
        return null;
    }

    public static Map<String, String> parseQueryParams(Uri url) {
        // LinkedHashMap keeps query order; a repeated key keeps its first position but takes the
        // last value.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        try {
            String query = url.getQuery();
            // A URL without a query gives the empty map, never null.
            if (StringUtils.isNull(query))
                return map;
            String[] params = query.split("&");
            for (String str : params) {
                // Splits only at the first '=', so a value may itself contain '='. A pair with no
                // '=' is skipped.
                int locZhengHao = str.indexOf("=");
                if (locZhengHao < 0)
                    continue;
                // 处理哪些Value值本身携带等号
                map.put(str.substring(0, locZhengHao),
                        str.substring(locZhengHao + 1));
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
        return map;
    }

    public static String decodeBase64Params(String url) {
        if (StringUtils.isNull(url))
            return "";
        Map<String, String> params = parseQueryParams( Uri.parse(url));
        // A missing or empty "params" value gives an empty string.
        String encodeParams = params.get("params");
        if (params == null || StringUtils.isNull(encodeParams))
            return "";
        try {
            // Standard Base64 with the default charset is tried first; if it throws, the URL-safe
            // alphabet is tried and decoded as UTF-8.
            return new String(Base64.decode(encodeParams, Base64.DEFAULT));
        } catch (Exception e) {

            try {
                return new String(Base64.decode(encodeParams, Base64.URL_SAFE),"UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e1) {
                e1.printStackTrace();
            }

        }
        // Reached only when both decoders fail.
        return "";
    }

    public static String getUrlPath(String url) {
        // Only null or empty input maps to an empty string; anything else returns Uri's path as
        // is.
        if (StringUtils.isNull(url))
            return "";
        Uri uri = Uri.parse(url);
        return uri.getPath();
    }

    public static String decodeBase64UrlParams(String url) {
        if (StringUtils.isNull(url))
            return "";
        Map<String, String> params = parseQueryParams(Uri.parse(url));
        String encodeParams = params.get("params");
        if (params == null || StringUtils.isNull(encodeParams))
            return "";
        try {
            // Any exception from the delegated decoder is logged and turns into an empty string.
            return WebViewUrlUitl.base64UrlDecode(encodeParams);
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
        return "";
    }

    public static String getUrlScheme(String url) {
        if (StringUtils.isNull(url))
            return "";
        Uri uri = Uri.parse(url);
        return uri.getScheme();
    }

    public static Map<String, String> parseCategoryParams(String url) {
        // An empty or non-JSON decoded string throws JSONException and leaves the map empty;
        // otherwise all three keys are set, with optString giving an empty string for absent
        // fields.
        String path = ParseUtils.decodeBase64Params(url);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();

        try {
            JSONObject jsonObject = new JSONObject(path);
            String categroyId = jsonObject.optString("category_id");
            String title = jsonObject.optString("title");
            String keyword = jsonObject.optString("keyword");

            map.put("title", title);
            map.put("category_id",categroyId);
            map.put("keyword", keyword);
        } catch (JSONException e) {
            LogUtils.logException("Exception", e);
        }

        return map;
    }
}
