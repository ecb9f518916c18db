package com.quavolix.eco.util;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.uriprotocol.UriInterpreter;
import com.oblatia.sdk.core.StringUtils;

import java.util.Map;

import org.json.JSONObject;

public class EcoStringUtils extends StringUtils {

    public static final String EMPTY_STRING = "";
    public static final String HTTPS_SCHEME = "https";
    public static final String HTTP_SCHEME = "http";


    /**
     * 分割字符串(同时保留分隔符)
     */
    public static String[] splitKeepSeparator(String src, String divider) {
        // Returns null for null src.
        if (src != null) {
            try {
                // Appending a space after each divider gives a new split point behind it, so each
                // divider stays at the end of its piece: "a,b" with "," gives ["a,", " b"];
                // divider is used as a regex by split.
                String replacement = divider + " ";
                src = src.replace(divider, replacement);
                String[] ret = src.split(divider);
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
        try {
            if (jSON.has(name))
                return jSON.getLong(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also 0 when the key is missing or not a number; a null jSON is caught and yields 0 too.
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
        // Always returns url unchanged, because the result of replace is discarded.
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
        // Null uri yields null instead of a parsed map.
        return uri == null ? null : UriInterpreter.getParamMap(parseUri(uri));
    }

    public static JSONObject getParamsJson(String uri) {
        if (uri == null)
            return null;
        JSONObject json = null;
        try {
            // The "params" query value is expected to hold a JSON object text; a missing value
            // yields null.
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
        // Empty key, empty uri, missing params or a failure all give "".
        String value = "";
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(uri)) {
            return value;
        }
        try {
            JSONObject paramJson = EcoStringUtils.getParamsJson(uri);
            if (paramJson != null) {
                value = EcoStringUtils.b(paramJson, key);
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
        // Non-digit text, such as "-3" or "1.5", gives 0; digits beyond int range make valueOf
        // throw NumberFormatException.
        return !TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value) ? Integer.valueOf(value) : 0;
    }

    /**
     * @param key
     * @param bundle
     * @return
     */
    public static String getCallParam(String key, Bundle bundle) {
        String param = "";
        try {
            // The bundle entry holds JSON whose "params" field is itself a JSON string, so it is
            // parsed twice.
            String p = bundle.getString("uri-call-param");
            if (!StringUtils.h(p)) {
                JSONObject jSON = new JSONObject(p);
                p = jSON.getString("params");

                if (!StringUtils.h(p)) {
                    jSON = new JSONObject(p);
                    // get throws for a missing key; the catch then leaves "".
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
        // Returned when digit or size is not positive, whatever size is; e.g. (7, 3) gives "007"
        // and (1234, 3) gives "1234".
        String ret = "000";
        if (digit > 0 && size > 0) {
            ret = String.valueOf(digit);
            while (ret.length() < size)
                ret = "0" + ret;
        }
        return ret;
    }


    public static String getStringRes(int res) {

        return BeanManager.a().r().getResources().getString(res);
    }

    /**
     * 过滤null值
     *
     * @param value
     * @return
     */
    public static String nullToEmpty(String value) {
        // Turns both null and "" into "".
        return TextUtils.isEmpty(value) ? EMPTY_STRING : value;
    }

}
