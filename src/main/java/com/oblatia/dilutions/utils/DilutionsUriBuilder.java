package com.oblatia.dilutions.utils;

import android.annotation.TargetApi;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;

public class DilutionsUriBuilder {

    @TargetApi(8)
    public static String encodeBase64(String paramString) {
        // Flag 8 is Base64.URL_SAFE, which emits '-' and '_' in place of '+' and '/'; '=' padding
        // is kept.
        byte[] arrayOfByte = Base64.encode(paramString.getBytes(), 8);
        String str = null;
        try {
            str = new String(arrayOfByte, "UTF-8");
            // Without NO_WRAP the encoder adds line breaks, including a trailing one; they are
            // removed so the value stays on one line inside a URI.
            str = str.replaceAll("\n", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * A null object gives an empty query part rather than the text "null".
     */
    private static String paramsFromJson(JSONObject json) {
        if (json == null) {
            return "";
        }
        return buildParamsQuery(json.toString());
    }

    private static String buildParamsQuery(String paramsJsonString) {
        // TextUtils.isEmpty is true for null or "", so no parameters leave the URI ending in a
        // bare "?".
        if (TextUtils.isEmpty(paramsJsonString)) {
            return "";
        }
        return "params=" + encodeBase64(paramsJsonString);
    }

    public static String buildUriWithJson(String scheme, String path, JSONObject params) {
        if (params != null) {
            return buildUri(scheme, path, params.toString());
        }
        return buildUri(scheme, path, "");
    }

    public static String buildUri(String scheme, String path, String params) {
        String _path = path;
        if (!isEmpty(path) && path.startsWith("/")) {
            _path = path.substring(1, path.length());
        }
        String _scheme = scheme;
        if (!isEmpty(scheme) && scheme.endsWith("://")) {
            _scheme = scheme.substring(0, scheme.length() - 3);
        }
        return _scheme + ":///" + _path + "?" + buildParamsQuery(params);
    }

    /**
     * Treats null, blank strings and the literal "null" (trimmed or not) as empty; "[]" counts
     * only when untrimmed, so " [] " is not empty.
     */
    public static boolean isEmpty(String checkStr) {
        boolean isEmpty = true;
        try {
            if (checkStr == null) {
                return true;
            }
            if (checkStr != null) {
                isEmpty = checkStr.equals("")
                        || checkStr.equals("null")
                        || checkStr.equals("[]")
                        || checkStr.trim().equals("")
                        || checkStr.trim().equals("null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEmpty;
    }
}
