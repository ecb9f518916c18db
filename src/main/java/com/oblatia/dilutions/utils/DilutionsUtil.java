/*
 * Helpers for reading URI-call parameters from an Intent or Bundle and for mapping type names to
 * classes and default values. Parameters arrive under the Bundle key "uri-call-param" as a JSON
 * string whose "params" field holds a second JSON string of key/value pairs. getParams returns
 * that inner string, while getParam and getParamValue look up one key in it; all three use
 * org.json, catch any failure and return "" or a default. decodeBase64 and parseParamsObject
 * reverse DilutionsUriBuilder's encoding and build a fastjson object.
 */
package com.oblatia.dilutions.utils;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.alibaba.fastjson.JSON;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class DilutionsUtil {

    /**
     * Charset decodeBase64 uses to turn bytes into text; being public and mutable, a change
     * affects every later decode.
     */
    public static String charset = "UTF-8";
    public static final String PARAMS_KEY = "params";

    /**
     * Maps null to an empty string; any other value, strings included, comes back with the same
     * content.
     */
    public static Object normalizeValue(Object paramObject) {
        if (paramObject == null) {
            return "";
        }
        if ((paramObject instanceof String)) {
            return String.valueOf(paramObject);
        }
        return paramObject;
    }

    /**
     * intent.getExtras() runs before any try block, so a null intent throws here. Null extras or a
     * missing key fall through to the "" default inside getParamValueOrDefault.
     */
    public static String getParam(String key, Intent intent) {
        return getParamValueOrDefault(key, "", intent.getExtras());
    }

    public static String getParams(Bundle params) {
        String result = "";
        try {
            // json.getString throws when "params" is absent; the catch turns that into an empty
            // result.
            String param = params.getString("uri-call-param");
            if (!DilutionsUtil.isEmpty(param)) {
                JSONObject json = new JSONObject(param);
                result = json.getString("params");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Example: "int" gives 0 and "boolean" gives false; "char", "byte" and any unlisted name give
     * null.
     */
    public static Object defaultValueForType(String paramString) {
        if ("boolean".equals(paramString)) {
            return Boolean.valueOf(false);
        }
        if ("char".equals(paramString)) {
            return null;
        }
        if ("short".equals(paramString)) {
            return Short.valueOf((short) 0);
        }
        if ("int".equals(paramString)) {
            return Integer.valueOf(0);
        }
        if ("float".equals(paramString)) {
            return Float.valueOf(0.0F);
        }
        if ("double".equals(paramString)) {
            return Double.valueOf(0.0D);
        }
        if ("long".equals(paramString)) {
            return Long.valueOf(0L);
        }
        if ("byte".equals(paramString)) {
            return null;
        }
        return null;
    }

    /**
     * Primitive names map to their TYPE class; any other name, such as "java.lang.String", goes to
     * Class.forName, which throws ClassNotFoundException when no such class exists.
     */
    public static Class<?> classForName(String paramString) throws Exception {
        if ("boolean".equals(paramString)) {
            return Boolean.TYPE;
        }
        if ("char".equals(paramString)) {
            return Character.TYPE;
        }
        if ("short".equals(paramString)) {
            return Short.TYPE;
        }
        if ("int".equals(paramString)) {
            return Integer.TYPE;
        }
        if ("float".equals(paramString)) {
            return Float.TYPE;
        }
        if ("double".equals(paramString)) {
            return Double.TYPE;
        }
        if ("long".equals(paramString)) {
            return Long.TYPE;
        }
        return Class.forName(paramString);
    }

    @TargetApi(8)
    public static String decodeBase64(String paramString) {
        String str = null;
        // Rewrites standard-alphabet '/' and '+' to the URL-safe '_' and '-' and drops '='
        // padding, so input in either alphabet decodes with flag 8, Base64.URL_SAFE.
        byte[] arrayOfByte = Base64.decode(paramString.replace("/", "_").replace("+", "-").replace("=", ""), 8);
        try {
            str = new String(arrayOfByte, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static com.alibaba.fastjson.JSONObject parseParamsObject(String paramString) throws Exception {
        // Everything after the first "params=" is taken as the Base64 value; a string without
        // "params=" splits into one piece and gives null.
        String[] arrayOfString = paramString.split("params=");
        if ((arrayOfString != null) && (arrayOfString.length > 1)) {
            return JSON.parseObject(DilutionsUtil.decodeBase64(arrayOfString[1]));
        }
        return null;
    }

    /**
     * Uses getString and get, which throw on a missing key; the catch returns "". Example: inner
     * params {"id":5} with key "id" gives "5". A JSON null comes back as JSONObject.NULL and turns
     * into the text "null".
     */
    public static String getParamValue(String key, Bundle params) {
        try {
            String param = params.getString("uri-call-param");
            if (!isEmpty(param)) {
                JSONObject jsonObject = new JSONObject(param);
                String paramsStr = jsonObject.getString(PARAMS_KEY);
                if (!isEmpty(paramsStr)) {
                    JSONObject paramsJsonObject = new JSONObject(paramsStr);
                    Object value = paramsJsonObject.get(key);
                    if (value != null) {
                        if (value instanceof Integer) {
                            return "" + value;
                        } else {
                            return value.toString();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Unlike getParamValue, optString and opt return "" or null for missing keys instead of
     * throwing, so absence reaches defaultParam without an exception.
     */
    private static String getParamValueOrDefault(String key, String defaultParam, Bundle params) {
        try {
            String param = params.getString("uri-call-param");
            if (!isEmpty(param)) {
                JSONObject paramsJsonObject = new JSONObject(param);
                String paramsStr = paramsJsonObject.optString(PARAMS_KEY);
                if (!isEmpty(paramsStr)) {
                    paramsJsonObject = new JSONObject(paramsStr);
                    Object value = paramsJsonObject.opt(key);
                    if (value != null) {
                        if (value instanceof Integer) {
                            return "" + value;
                        } else {
                            return value.toString();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultParam;
    }


    /**
     * Null counts as "", so isEqual(null, "") is true and isEqual(null, null) is true.
     */
    public static boolean isEqual(String paramString1, String paramString2) {
        try {
            if (paramString1 == null) {
                paramString1 = "";
            }
            if (paramString2 == null) {
                paramString2 = "";
            }
            return paramString1.equals(paramString2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean hasParams(Intent intent) {
        if (intent == null) {
            return false;
        }
        return hasParams(intent.getExtras());
    }

    /**
     * Bundle.getString returns null when the value under the key is not a String, so a non-string
     * entry gives false here.
     */
    public static boolean hasParams(Bundle paramBundle) {
        if (paramBundle == null) {
            return false;
        }
        return (!isEmpty(paramBundle.getString("uri-call-param")));
    }

    /**
     * Same rules as DilutionsUriBuilder.isEmpty: "[]" counts as empty only when untrimmed.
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
