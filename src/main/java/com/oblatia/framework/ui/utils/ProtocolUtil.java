/*
 * Reads and rewrites route parameters carried in a Bundle under "uri-call-param". Its value is a
 * JSON object whose "params" field is itself a JSON string. The read methods parse this two-level
 * JSON and turn any parse or lookup failure into an empty string or a default. The hasUriCallParam
 * overloads and their aliases only test that the outer string is non-empty. appendParams works on
 * a URI string instead: it merges extra values into its params and re-encodes them.
 */
package com.oblatia.framework.ui.utils;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.oblatia.dilutions.utils.DilutionsUtil;
import com.oblatia.framework.ui.safe.SafeBase64Util;

import java.util.HashMap;

/**
 * 协议解析
 *
 */
public class ProtocolUtil {

    public static final String PARAMS = "params";

    /**
     * 安全拼接参
     * （即类似：uri?params=123）
     */
    public static String appendParams(String params, HashMap<String, Object> maps) {
        try {
            String pattern = "params=";
            String[] arr = params.split(pattern);
            if (arr.length > 0 && maps.size() > 0) {
                String pa = arr[0] + pattern;
                JSONObject pObj = DilutionsUtil.parseParamsObject(params);
                pObj.putAll(maps);
                pa = pa + SafeBase64Util.encodeStringToBase64(pObj.toString());
                return pa;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 从intent中获取参数
     */
    public static String getParamFromIntent(String key, Intent intent) {
        // intent itself must be non-null. Null extras reach getParamOrDefault, where the failed
        // lookup is caught and "" is returned.
        return getParamOrDefault(key, "", intent.getExtras());
    }


    /**
     * 获取跳转的参数
     */
    public static String getParams(Bundle bundle) {
        try {
            String uriCallParam = bundle.getString("uri-call-param");
            if (!com.oblatia.sdk.core.StringUtils.isEmpty(uriCallParam)) {
                org.json.JSONObject jsonObject = new org.json.JSONObject(uriCallParam);
                // getString throws when "params" is absent, and the catch turns that into "".
                return jsonObject.getString("params");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取跳转参数中的对应字段值
     */
    public static String getParam(String key, Bundle bundle) {
        try {
            String uriCallParam = bundle.getString("uri-call-param");
            if (!com.oblatia.sdk.core.StringUtils.isEmpty(uriCallParam)) {
                org.json.JSONObject jsonObject = new org.json.JSONObject(uriCallParam);
                String params = jsonObject.getString("params");
                if (!com.oblatia.sdk.core.StringUtils.isEmpty(params)) {
                    org.json.JSONObject json = new org.json.JSONObject(params);
                    // Both branches return the value's string form. A JSON null comes back from
                    // org.json as JSONObject.NULL rather than null, so it is returned as "null".
                    if (json.has(key)) {
                        Object obj = json.get(key);
                        if (obj != null) {
                            if (obj instanceof Integer) {
                                return obj + "";
                            } else {
                                return obj.toString();
                            }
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
     * 从bundle中获取参数
     *
     * @param key          要取的key
     * @param defaultValue 默认值
     */
    private static String getParamOrDefault(String key, String defaultValue, Bundle bundle) {
        try {
            String uriCallParam = bundle.getString("uri-call-param");
            if (!com.oblatia.sdk.core.StringUtils.isEmpty(uriCallParam)) {
                org.json.JSONObject jsonObject = new org.json.JSONObject(uriCallParam);
                // Unlike getParam, optString and opt return empty or null for absent keys instead
                // of throwing. A missing key therefore yields defaultValue without going through
                // the catch.
                String params = jsonObject.optString("params");
                if (!com.oblatia.sdk.core.StringUtils.isEmpty(params)) {
                    org.json.JSONObject json = new org.json.JSONObject(params);
                    Object obj = json.opt(key);
                    if (obj != null) {
                        if (obj instanceof Integer) {
                            return (int) obj + "";
                        } else {
                            return obj.toString();
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static boolean hasUriCallParam(Intent intent) {
        if(intent == null) return false;
        return hasUriCallParam(intent.getExtras());
    }

    public static boolean hasUriCallParam(Bundle bundle) {
        // Only presence is checked; the string is not parsed, so malformed JSON still counts as a
        // protocol bundle.
        if (bundle == null) return false;
        return !com.oblatia.sdk.core.StringUtils.isEmpty(bundle.getString("uri-call-param"));
    }

    /* The names other modules call the same checks and reads by. */
    public static boolean isProtocolBundle(Bundle bundle) {
        return hasUriCallParam(bundle);
    }

    public static boolean isFromProtocol(Bundle bundle) {
        return hasUriCallParam(bundle);
    }

    public static boolean isFromProtocol(Intent intent) {
        return hasUriCallParam(intent);
    }

    public static String getParamValue(String key, Bundle bundle) {
        return getParam(key, bundle);
    }
}
