/*
 * Gathers null-tolerant helpers for text, JSON and URLs on top of StringUtils, many of which
 * swallow exceptions and fall back to "", 0, false, null or an empty collection. Routed-screen
 * arguments flow through getBundleString, which reads a Bundle extra, then the "uri-call-params"
 * JSON, then the query of "uri-call-all", whose params member may be plain or Base64 JSON via
 * parseUriParamsJson. Query handling rests on parseUriParams, which decodes into a key-sorted
 * TreeMap; replaceUrlParam, purifyUrl and buildQueryString rewrite or build query strings, and
 * createSign hashes a URL with a key. Many public methods are one-line aliases of getJsonString,
 * getBundleString, parseUriParams or orEmptyString, so changing those changes every alias.
 */
package com.oblatia.ecobase.utils;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.uriprotocol.UriInterpreter;
import com.oblatia.sdk.core.StringUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class EcoStringUtils extends StringUtils {

    public static final String EMPTY_STRING = "";
    public static final String HTTPS_SCHEME = "https";
    public static final String HTTP_SCHEME = "http";


    /** The text of a string resource, in the app's language. */
    public static String getString(int resId) {
        // Resolves through QuavolixFramework's context, whereas getStringRes goes through
        // BeanManager's context.
        return QuavolixFramework.getContext().getString(resId);
    }

    /**
     * 分割字符串(同时保留分隔符)
     */
    public static String[] splitKeepSeparator(String src, String divider) {
        // A null src gives null rather than an empty array, and any failure inside the try also
        // ends in null.
        if (src != null) {
            try {
                // Appending a space after each divider gives a new split point behind it, so each
                // divider stays at the end of its piece: "a,b" with "," gives ["a,", " b"];
                // divider is quoted, so split treats it literally.
                String replacement = divider + " ";
                src = src.replace(divider, replacement);
                String[] ret = src.split("(?<=" + java.util.regex.Pattern.quote(divider) + ")");
                return ret;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 取long
     *
     * @param jSON
     * @param name
     * @return
     */
    public static long getJsonLong(JSONObject jSON, String name) {
        // A missing key, a null object (its NullPointerException is caught) or a value getLong
        // cannot read as a number all give 0.
        try {
            if (jSON.has(name))
                return jSON.getLong(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 安全调用：检查https前缀，返回原url
     *
     * @param url
     * @return
     */
    public static String toHttpScheme(String url) {
        try {
            if (url.startsWith(HTTPS_SCHEME)) {
                url.replace(HTTPS_SCHEME, HTTP_SCHEME);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 将字符串解析成Uri
     *
     * @param uri
     * @return
     */
    public static Uri parseUri(String uri) {
        return Uri.parse(uri);
    }

    public static Map<String, String> getParamMap(String uri) {
        // A null uri gives a null map; otherwise the Uri.parse result is handed to
        // UriInterpreter.getParamMap.
        return uri == null ? null : UriInterpreter.getParamMap(parseUri(uri));
    }

    public static JSONObject getParamsJson(String uri) {
        if (uri == null)
            return null;
        JSONObject json = null;
        try {
            // Reads the "params" entry of the URI's parameter map and parses it as a JSON object;
            // a null map, an empty value or text that is not a JSON object all end as null.
            String params = getParamMap(uri).get("params");
            if (!TextUtils.isEmpty(params))
                json = new JSONObject(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 获取uri中params的于key对应的value值
     *
     * @return
     */
    public static String getParamsString(String key, String uri) {
        // Starts as "" so an empty key or uri, a missing params JSON and any exception all return
        // "".
        String value = "";
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(uri)) {
            return value;
        }
        try {
            JSONObject paramJson = EcoStringUtils.getParamsJson(uri);
            if (paramJson != null) {
                value = StringUtils.getString(paramJson, key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取uri中params的于key对应的int值
     *
     * @param key
     * @param uri
     * @return
     */
    public static int getParamsInt(String key, String uri) {
        String value = getParamsString(key, uri);
        // Non-digit text, such as "-3" or "1.5", gives 0; digits beyond int range give 0 as well.
        try {
            return !TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value) ? Integer.valueOf(value) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * @param key
     * @param bundle
     * @return
     */
    public static String getCallParam(String key, Bundle bundle) {
        String param = "";
        try {
            // Reads the extra "uri-call-param" and unwraps two JSON layers, because its "params"
            // member is itself JSON text holding key, e.g. {"params":"{\"id\":5}"} with key "id"
            // gives "5"; a missing key makes get throw, which the catch turns into "".
            String p = bundle.getString("uri-call-param");
            if (!StringUtils.isEmpty(p)) {
                JSONObject jSON = new JSONObject(p);
                p = jSON.getString("params");

                if (!StringUtils.isEmpty(p)) {
                    jSON = new JSONObject(p);
                    Object v = jSON.get(key);
                    if (v != null) {
                        if (v instanceof Integer) {
                            param = (Integer) v + "";
                        } else {
                            param = v.toString();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * 将整数数字转化为指定位数字符串。
     * 不足的在前面补0，超过的按实际值输出
     *
     * @param digit
     * @param size
     * @return
     */
    public static String padWithZeros(int digit, int size) {
        // A non-positive digit or size returns the literal "000"; otherwise zeros are prepended
        // until size is reached, e.g. 7 with size 3 gives "007" and 1234 with size 3 stays "1234".
        String ret = "000";
        if (digit > 0 && size > 0) {
            ret = String.valueOf(digit);
            while (ret.length() < size)
                ret = "0" + ret;
        }
        return ret;
    }


    public static String getStringRes(int res) {

        // Uses BeanManager's context, not QuavolixFramework's as getString(int) does.
        return BeanManager.getInstance().getContext().getResources().getString(res);
    }

    /**
     * 过滤null值
     *
     * @param value
     * @return
     */
    public static String nullToEmpty(String value) {
        // TextUtils.isEmpty covers both null and "", so either gives EMPTY_STRING.
        return TextUtils.isEmpty(value) ? EMPTY_STRING : value;
    }

    /** The key's int, 0 when the object or the key is missing. */
    public static int getJsonInt(JSONObject json, String key) {
        // optInt also coerces a numeric string such as "12" to 12 and returns 0 for text that is
        // not a number.
        return json == null ? 0 : json.optInt(key, 0);
    }

    public static int getInt(JSONObject json, String key) {
        return getJsonInt(json, key);
    }

    public static int getIntOrZero(JSONObject json, String key) {
        return getJsonInt(json, key);
    }

    /**
     * Same lookup as getJsonInt, but the caller's fallback covers a null object, a missing key and
     * a non-numeric value.
     */
    public static int getIntOrDefault(JSONObject json, String key, int defaultValue) {
        return json == null ? defaultValue : json.optInt(key, defaultValue);
    }

    public static long getLong(JSONObject json, String key) {
        return json == null ? 0 : json.optLong(key, 0);
    }

    public static float getJsonNumber(JSONObject json, String key) {
        // optDouble is narrowed to float, so values needing more precision than a float holds are
        // rounded.
        return json == null ? 0 : (float) json.optDouble(key, 0);
    }

    /** The key's text, "" when the object or the key is missing or null. */
    public static String getJsonString(JSONObject json, String key) {
        // isNull is true for a missing key and for JSON null; checking it first keeps a JSON null
        // from coming back as the text "null" through optString.
        if (json == null || json.isNull(key)) {
            return EMPTY_STRING;
        }
        return json.optString(key, EMPTY_STRING);
    }

    public static String getString(JSONObject json, String key) {
        return getJsonString(json, key);
    }

    public static String getStringOrEmpty(JSONObject json, String key) {
        return getJsonString(json, key);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        // optBoolean accepts a boolean or the strings "true"/"false" in any case; anything else
        // gives false.
        return json != null && json.optBoolean(key, false);
    }

    public static boolean getBooleanOrFalse(JSONObject json, String key) {
        return getBoolean(json, key);
    }

    public static boolean getJsonBoolean(JSONObject json, String key) {
        return getBoolean(json, key);
    }

    public static boolean getBooleanOrDefault(JSONObject json, String key, boolean defaultValue) {
        return json == null ? defaultValue : json.optBoolean(key, defaultValue);
    }

    public static JSONObject getJsonObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    public static JSONArray optJsonArray(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }

    /** Parses JSON text; null when it is empty or not a JSON object. */
    public static JSONObject parseJson(String text) {
        // Blank text returns before reaching the parser, and surrounding whitespace is trimmed
        // before parsing.
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(text.trim());
        } catch (Exception e) {
            // Any parse failure, including text holding a JSON array, gives null, so callers check
            // for null instead of catching.
            return null;
        }
    }

    /** The key's text in the JSON text json, trimmed; "" when missing. */
    public static String getTrimmedStringFromJson(String json, String key) {
        // A null parse result becomes "" inside getJsonString, so trim never sees null.
        return getJsonString(parseJson(json), key).trim();
    }

    public static String getTrimmedStringFromJson(Map<String, String> params, String key) {
        // This overload reads the map directly; no JSON is parsed.
        String value = params == null ? null : params.get(key);
        return value == null ? EMPTY_STRING : value.trim();
    }

    public static String getJsonValue(String json, String key) {
        return getJsonString(parseJson(json), key);
    }

    public static String getJsonValue(JSONObject json, String key) {
        return getJsonString(json, key);
    }

    public static String getJsonString(String json, String key) {
        return getJsonString(parseJson(json), key);
    }

    public static boolean getBooleanFromJson(String json, String key, boolean defaultValue) {
        return getBooleanOrDefault(parseJson(json), key, defaultValue);
    }

    public static boolean getJsonBoolean(String json, String key, boolean defaultValue) {
        return getBooleanFromJson(json, key, defaultValue);
    }

    public static int getIntFromJson(String json, String key, int defaultValue) {
        return getIntOrDefault(parseJson(json), key, defaultValue);
    }

    /** The members of a JSON object text as a map (nested objects and arrays stay JSON). */
    public static Map<String, Object> parseJsonToMap(String json) {
        // Returns an empty, never null, map when the text does not parse; a JSON null member is
        // kept as JSONObject.NULL.
        Map<String, Object> map = new HashMap<>();
        JSONObject object = parseJson(json);
        if (object != null) {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.opt(key));
            }
        }
        return map;
    }

    /** The query parameters of url, decoded, in key order; empty when there are none. */
    public static TreeMap<String, String> parseUriParams(String url) {
        TreeMap<String, String> map = new TreeMap<>();
        if (url == null) {
            return map;
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return map;
        }
        String query = url.substring(q + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? EMPTY_STRING : pair.substring(eq + 1);
            try {
                // URLDecoder also turns "+" into a space; if either part holds a malformed escape
                // such as "%zz", the pair is stored undecoded instead.
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (Exception e) {
                map.put(key, value);
            }
        }
        return map;
    }

    public static Map<String, String> parseUrlParams(String url) {
        return parseUriParams(url);
    }

    public static Map<String, String> parseQueryParams(String url) {
        return parseUriParams(url);
    }

    public static Map parseUriParamsMap(String uri) {
        return parseUriParams(uri);
    }

    public static String getUrlParam(String key, String url) {
        // A missing key gives "" rather than null.
        String value = parseUriParams(url).get(key);
        return value == null ? EMPTY_STRING : value;
    }

    /** url with the query parameter key set to value: its value replaced where it stands, else appended. */
    public static String replaceUrlParam(String url, String key, String value) {
        if (url == null || key == null) {
            return url;
        }
        // The fragment is set aside first so "#..." is not read as part of the last parameter,
        // then appended again at the end.
        String fragment = EMPTY_STRING;
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        String encoded;
        try {
            // Only the value is URL-encoded; key is written as given and matched against the raw,
            // still encoded, names in the URL.
            encoded = java.net.URLEncoder.encode(value == null ? EMPTY_STRING : value, "UTF-8");
        } catch (Exception e) {
            encoded = value == null ? EMPTY_STRING : value;
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return url + "?" + key + "=" + encoded + fragment;
        }
        StringBuilder sb = new StringBuilder(url.substring(0, q + 1));
        boolean replaced = false;
        boolean first = true;
        for (String pair : url.substring(q + 1).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            if (!first) {
                sb.append('&');
            }
            first = false;
            if (name.equals(key)) {
                sb.append(key).append('=').append(encoded);
                replaced = true;
            } else {
                sb.append(pair);
            }
        }
        if (!replaced) {
            sb.append(first ? "" : "&").append(key).append('=').append(encoded);
        }
        return sb.append(fragment).toString();
    }

    public static String getParamValue(String url, String key) {
        String value = parseUriParams(url).get(key);
        return value == null ? EMPTY_STRING : value;
    }

    /**
     * The "params" parameter of an app URI as JSON: plain JSON text, or Base64 of it.
     */
    public static JSONObject parseUriParamsJson(String uri) {
        // parseUriParams has already URL-decoded the value, so the decoded form is what gets
        // parsed here.
        String params = parseUriParams(uri).get("params");
        if (params == null || params.isEmpty()) {
            // Never returns null: missing params, unparseable text and failed Base64 all yield an
            // empty JSONObject.
            return new JSONObject();
        }
        JSONObject json = parseJson(params);
        if (json == null) {
            try {
                // Base64.decode throws IllegalArgumentException on bad input, caught below; the
                // decoded bytes are read as UTF-8 and must still form a JSON object.
                json = parseJson(new String(android.util.Base64.decode(params, android.util.Base64.DEFAULT), "UTF-8"));
            } catch (Exception e) {
                json = null;
            }
        }
        return json == null ? new JSONObject() : json;
    }

    /** key=value pairs joined by "&", values URL-encoded. */
    public static String buildQueryString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            // Pair order follows the map's iteration order and keys are not encoded, e.g. {a="1
            // 2"} gives "a=1+2" and a null value gives "a=".
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = e.getValue() == null ? EMPTY_STRING : e.getValue();
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (Exception ignored) {
                }
                sb.append(e.getKey()).append('=').append(value);
            }
        }
        return sb.toString();
    }

    /** value in decimal, padded with zeros on the left to length digits. */
    public static String padLeftZero(int value, int length) {
        StringBuilder sb = new StringBuilder(String.valueOf(value));
        // Longer numbers are left as they are, e.g. 42 with length 5 gives "00042" and 123456 with
        // length 3 stays "123456".
        while (sb.length() < length) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    public static String formatNumber(Integer value, int length) {
        return padLeftZero(value == null ? 0 : value, length);
    }

    public static boolean getBundleBoolean(String key, Bundle bundle) {
        String value = getBundleString(key, bundle);
        // Only "true" in any case or "1" count as true; "", "yes" and "0" give false.
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /**
     * A routed screen's argument: the extra itself, else the key in the router's "uri-call-params"
     * JSON, else the query parameter of "uri-call-all"; "" when none has it.
     */
    public static String getBundleString(String key, Bundle bundle) {
        if (bundle == null || key == null) {
            return EMPTY_STRING;
        }
        // An extra of any type is accepted and turned to text, e.g. an Integer 5 gives "5".
        Object direct = bundle.get(key);
        if (direct != null) {
            return String.valueOf(direct);
        }
        JSONObject params = parseJson(bundle.getString("uri-call-params"));
        // has(key) ends the search here even when the member is JSON null, which getJsonString
        // returns as "".
        if (params != null && params.has(key)) {
            return getJsonString(params, key);
        }
        String all = bundle.getString("uri-call-all");
        if (all != null) {
            // Inside "uri-call-all" a plain query parameter wins over a member of its params JSON.
            String value = parseUriParams(all).get(key);
            if (value != null) {
                return value;
            }
            // The routed URI's params may be plain JSON or Base64 of it; parseUriParamsJson
            // returns an empty object otherwise, so has is always called on a non-null object.
            JSONObject json = parseUriParamsJson(all);
            if (json.has(key)) {
                return getJsonString(json, key);
            }
        }
        return EMPTY_STRING;
    }

    public static String getUriCallParamString(String key, Bundle bundle) {
        return getBundleString(key, bundle);
    }

    public static String getStringFromBundle(String key, Bundle bundle) {
        return getBundleString(key, bundle);
    }

    public static String getStringParam(String key, Bundle bundle) {
        return getBundleString(key, bundle);
    }

    public static String getProtocolParam(String key, Bundle bundle) {
        return getBundleString(key, bundle);
    }

    public static String getProtocolString(String key, Bundle bundle) {
        return getBundleString(key, bundle);
    }

    public static String getParamValue(String key, Bundle bundle) {
        return getBundleString(key, bundle);
    }

    public static String getBundleValue(String key, Bundle bundle) {
        return getBundleString(key, bundle);
    }

    public static String getParamFromBundle(String key, Bundle bundle) {
        return getBundleString(key, bundle);
    }

    public static boolean getBooleanParam(String key, Bundle bundle) {
        return getBundleBoolean(key, bundle);
    }

    public static boolean getProtocolBoolean(String key, Bundle bundle) {
        return getBundleBoolean(key, bundle);
    }

    /**
     * The members of a JSON object text, as text, in key order. A routed URI (the callers pass
     * uri-call-all) gives its query values, with its params=BASE64(JSON) members in place of params.
     */
    public static TreeMap<String, String> paramsJsonToSortedStrings(String json) {
        TreeMap<String, String> map = new TreeMap<>();
        for (Map.Entry<String, Object> e : paramsJsonToSortedObjects(json).entrySet()) {
            // Values become text via String.valueOf, so a nested object gives its JSON text and a
            // JSON null gives "null".
            map.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return map;
    }

    public static TreeMap<String, Object> paramsJsonToSortedObjects(String json) {
        // Text that parses as a JSON object is returned as its members directly; only other text
        // is treated as a URI.
        if (parseJson(json) != null) {
            return new TreeMap<>(parseJsonToMap(json));
        }
        TreeMap<String, Object> map = new TreeMap<>(parseUriParams(json));
        // The encoded params entry is removed so its raw text does not sit beside the members it
        // decodes to.
        Object params = map.remove(com.oblatia.dilutions.utils.DilutionsUtil.PARAMS_KEY);
        try {
            if (params != null) {
                // putAll lets a decoded member replace a query parameter of the same name; decoded
                // text that is not a JSON object adds nothing, because parseJsonToMap then returns
                // an empty map.
                map.putAll(parseJsonToMap(com.oblatia.dilutions.utils.DilutionsUtil.decodeBase64(String.valueOf(params))));
            }
        } catch (IllegalArgumentException e) {
            // not base64: the URI's other values stand alone
        }
        return map;
    }

    public static TreeMap<String, Object> getUrlParams(String uri) {
        return new TreeMap<>(parseUriParams(uri));
    }

    public static Map<String, String> parseParamsMap(String uri) {
        return parseUriParams(uri);
    }

    public static Bundle toBundle(Map map) {
        Bundle bundle = new Bundle();
        if (map != null) {
            for (Object o : map.entrySet()) {
                Map.Entry e = (Map.Entry) o;
                // Every value is stored as a String extra, null staying null, so readers must use
                // getString even for numbers.
                bundle.putString(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        }
        return bundle;
    }

    public static Bundle jsonToBundle(String json) {
        // Members end up as string extras, e.g. {"n":3} gives the extra "n" = "3".
        return toBundle(paramsJsonToSortedStrings(json));
    }

    /** MD5 (lower-case hex) of url followed by the key. */
    public static String createSign(String url, String signKey) {
        // A null part counts as "", so createSign(null, "k") hashes "k" alone.
        String text = (url == null ? EMPTY_STRING : url) + (signKey == null ? EMPTY_STRING : signKey);
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest(text.getBytes("UTF-8"))) {
                // b & 0xff widens the signed byte to 0-255 so negative bytes still print as two
                // hex digits, giving 32 characters in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure returns "" instead of throwing.
            return EMPTY_STRING;
        }
    }

    public static String getUrlSign(String url, String signKey) {
        return createSign(url, signKey);
    }

    /** url without empty query parameters and without a trailing "?" or "&". */
    public static String purifyUrl(String url) {
        if (url == null) {
            return EMPTY_STRING;
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url.substring(0, q));
        String sep = "?";
        for (String pair : url.substring(q + 1).split("&")) {
            if (pair.isEmpty() || pair.endsWith("=")) {
                continue;
            }
            sb.append(sep).append(pair);
            sep = "&";
        }
        return sb.toString();
    }

    public static android.text.Spanned htmlToSpanned(String html) {
        // null becomes "" so fromHtml always receives a string.
        return android.text.Html.fromHtml(html == null ? EMPTY_STRING : html);
    }

    public static String orEmptyString(String value) {
        return value == null ? EMPTY_STRING : value;
    }

    public static String safeText(String value) {
        return orEmptyString(value);
    }

    public static String getNonNullString(String value) {
        return orEmptyString(value);
    }

    public static String toSafeString(String value) {
        return orEmptyString(value);
    }

    public static String toDisplayString(String value) {
        return orEmptyString(value).trim();
    }

    public static String normalize(String value) {
        return orEmptyString(value).trim();
    }

    public static long toLong(String value) {
        try {
            // null (through its NullPointerException), non-numeric text and values beyond long
            // range all give 0; " 42 " gives 42.
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String optString(JSONObject json, String key) {
        return getJsonString(json, key);
    }

    public static long optLong(JSONObject json, String key) {
        return getLong(json, key);
    }

    public static String getValueByKey(String json, String key) {
        return getJsonValue(json, key);
    }

    public static String[] split(String text, String divider) {
        // The divider is quoted so it matches literally; String.split drops trailing empty pieces,
        // so "a,,b,," with "," gives ["a", "", "b"].
        return text == null ? new String[0] : text.split(java.util.regex.Pattern.quote(divider));
    }

    /** title with each {key} replaced by the value of key in params. */
    public static String appendParams(String title, Map<String, Object> params) {
        if (title == null || params == null) {
            return title;
        }
        String result = title;
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // Placeholders with no matching key stay in the text and a null value is inserted as
            // "null", e.g. "Hi {n}" with n = Ann gives "Hi Ann".
            result = result.replace("{" + e.getKey() + "}", String.valueOf(e.getValue()));
        }
        return result;
    }

    /** Whole days from the date "yyyy-MM-dd" from to the date to; 0 when either does not parse. */
    public static int getDaysBetween(String from, String to) {
        try {
            // Dates are read in the default time zone; a negative result means to is earlier than
            // from.
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
            long diff = f.parse(to).getTime() - f.parse(from).getTime();
            // Rounding instead of truncating absorbs a 23 or 25 hour day, e.g. a 47 hour gap gives
            // 2.
            return (int) Math.round(diff / 86400000.0);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int daysBetween(String from, String to) {
        return getDaysBetween(from, to);
    }

    public static String getStringFromContext(int res) {
        return getStringRes(res);
    }
}
