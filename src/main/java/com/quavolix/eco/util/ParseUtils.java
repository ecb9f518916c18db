/*
 * Helpers that pull values out of URL query strings: raw key/value splitting, Base64 decoding of
 * the params parameter, and a JSON read of three fields from it. There are also scheme and path
 * lookups and a builder that turns a map into a query string. decodeBase64Params and
 * decodeUtf8Params both build on parseQueryMap, and parseJsonParams builds on decodeBase64Params.
 * The string helpers return an empty string, not null, for an empty url.
 */
package com.quavolix.eco.util;

import android.net.Uri;
import android.util.Base64;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.oblatia.framework.uriprotocol.UIInterpreter;
import com.oblatia.sdk.core.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseUtils {

    /**
     * URL-decodes the params value from UIInterpreter's map; returns null when the map is null or
     * params is missing or fails to decode, since the exception from decoding is caught.
     */
    public static String decodeParams(UIInterpreter uiInterpreter, String url) {
        Map<String, String> params = UIInterpreter.getParamMap(Uri.parse(url));
        if (null == params) {
            return null;
        }

        String paramsStr = params.get("params");
        String result = null;

        try {
            result = URLDecoder.decode(paramsStr, "UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Keys and values are kept with no further decoding, a later duplicate key overwrites the
     * earlier value, and a null uri yields an empty map; for example "a=1&b&c=x=y" gives {a=1,
     * c=x=y}.
     */
    public static Map<String, String> parseQueryMap(Uri uri) {
        Map<String, String> mapParams = new LinkedHashMap<>();
        try {
            String query = uri.getQuery();
            if (!StringUtils.isEmpty(query)) {
                String[] querys = query.split("&");
                for (String s : querys) {
                    // A part without "=" is skipped.
                    int flagIndex = s.indexOf("=");
                    if (flagIndex < 0) {
                        continue;
                    }
                    String key = s.substring(0, flagIndex);
                    String value = s.substring(flagIndex + 1);
                    mapParams.put(key, value);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mapParams;
    }

    /**
     * When params holds valid JSON the map has title, category_id and keyword keys; on a parse
     * failure, including an empty params string, the map is returned empty.
     */
    public static Map<String, String> parseJsonParams(String url) {
        String params = decodeBase64Params(url);
        Map<String, String> paramsMap = new LinkedHashMap<>();

        try {
            JSONObject jsonObject = new JSONObject(params);
            String category_id = StringUtils.getString(jsonObject, "category_id");
            String title = StringUtils.getString(jsonObject, "title");
            String keyword = StringUtils.getString(jsonObject, "keyword");

            paramsMap.put("title", title);
            paramsMap.put("category_id", category_id);
            paramsMap.put("keyword", keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return paramsMap;
    }


    /**
     * Returns an empty string rather than null when the url is empty, params is missing or empty,
     * or neither decoding works.
     */
    public static String decodeBase64Params(String url) {
        if (StringUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        Map<String, String> params = parseQueryMap(uri);
        String paramsStr = params.get("params");
        if (params == null || StringUtils.isEmpty(paramsStr)) {
            return "";
        }

        try {
            // The first attempt uses the standard alphabet and the platform default charset; only
            // an exception moves on to the URL-safe retry.
            String result = new String(Base64.decode(paramsStr, Base64.DEFAULT));
            return result;
        } catch (Exception e) {

            try {
                // Falls back to the URL-safe alphabet and UTF-8.
                String result = new String(Base64.decode(paramsStr, Base64.URL_SAFE), "UTF-8");
                return result;
            } catch (UnsupportedEncodingException | IllegalArgumentException e1) {
                e1.printStackTrace();
            }
        }

        return "";
    }

    /**
     * Same lookup as decodeBase64Params, but it decodes only with the URL-safe alphabet and UTF-8,
     * with no fallback.
     */
    public static String decodeUtf8Params(String url) {
        if (StringUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        Map<String, String> params = parseQueryMap(uri);
        String paramsStr = params.get("params");
        if (params == null || StringUtils.isEmpty(paramsStr)) {
            return "";
        }

        try {
            String result = new String(Base64.decode(paramsStr, Base64.URL_SAFE), "UTF-8");
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * An empty url gives an empty string; otherwise this is Uri.getScheme, which is null for a
     * relative url.
     */
    public static String getScheme2(String url) {
        if (StringUtils.isEmpty(url)) {
            return "";
        }

        return Uri.parse(url).getScheme();
    }

    public static String getPath2(String url) {
        if (StringUtils.isEmpty(url)) {
            return "";
        }

        return Uri.parse(url).getPath();
    }

    /**
     * 把参数转换成querystring
     */
    public static String mapToQueryString(ReadableMap map) {
        String queryString = "";
        // The cast requires a ReadableNativeMap. Values are appended by their string form with no
        // URL encoding, in HashMap iteration order, and each pair ends with &, so {a:"x", b:"y"}
        // can give "a=x&b=y&" and an empty map gives "".
        HashMap<String, Object> mapParams = ((ReadableNativeMap) map).toHashMap();
        for(Map.Entry<String, Object> entry : mapParams.entrySet()) {
            queryString += entry.getKey() + "=" + entry.getValue() + "&";
        }

        return queryString;
    }

}
