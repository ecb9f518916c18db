package com.oblatia.ecobase.utils;

import com.google.gson.Gson;
import com.oblatia.dilutions.utils.DilutionsUriBuilder;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Map;

/**
 * JSON for the app URIs ("...?params=" + JSON) and for parsing answers into models.
 */
public class JSONUtils {
    private static final Gson GSON = new Gson();

    public static JSONObject toJSONObject(Map<String, ?> map) {
        return map == null ? new JSONObject() : new JSONObject(map);
    }

    /** map as JSON text, encoded as the router reads a URI's params when encode is true. */
    public static String toJsonString(Map<String, ?> map, boolean encode) {
        String json = toJSONObject(map).toString();
        return encode ? encodeUrlParam(json) : json;
    }

    public static String toJson(Map<String, ?> map, boolean encode) {
        return toJsonString(map, encode);
    }

    public static String mapToJson(Map<String, ?> map, boolean encode) {
        return toJsonString(map, encode);
    }

    /** {"key":"value"}, encoded as the router reads a URI's params. */
    public static String buildJson(String key, Object value) {
        JSONObject json = new JSONObject();
        try {
            json.put(key, value);
        } catch (Exception ignored) {
        }
        return encodeUrlParam(json.toString());
    }

    public static String buildParamJson(String key, String value) {
        return buildJson(key, value);
    }

    /** Parses JSON text into cls; null when the text is empty or does not fit. */
    public static <T> T parseObject(String json, Class<T> cls) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return parseObject(json, cls);
    }

    /** text URL-encoded as UTF-8; "" for null. */
    public static String urlEncode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    public static String encodeJson(String json) {
        return urlEncode(json);
    }

    public static String encode(String text) {
        return encodeUrlParam(text);
    }

    public static String encodeParams(String text) {
        return encodeUrlParam(text);
    }

    /** text as the app URIs carry their params: URL-safe Base64, which the router decodes. */
    public static String encodeUrlParam(String text) {
        return DilutionsUriBuilder.encodeBase64(text);
    }
}
