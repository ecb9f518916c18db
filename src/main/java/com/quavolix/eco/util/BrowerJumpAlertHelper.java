/*
 * Shows a toast with a message carried in a URI query. showJumpAlert splits the query into
 * key/value pairs and Base64-decodes each value. It then parses the value under the params key as
 * JSON and takes its alertMessage field. When any step yields no message, no toast is shown, and
 * decode and parse failures are logged or printed rather than thrown.
 */
package com.quavolix.eco.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从Uri的params参数中读取alertMessage并以Toast提示
 */
public class BrowerJumpAlertHelper {

    /**
     * Show jump alert.
     */
    public static void showJumpAlert(Uri uri, Context activity) {
        String alertMessage = getAlertMessage(uri);
        // Null and empty both mean no alert, for example when params is absent or lacks
        // alertMessage.
        if (TextUtils.isEmpty(alertMessage)) {// 没有
            return;
        }
        // A null context skips the toast silently.
        if (activity != null) {
            ToastUtils.show(activity, alertMessage);
        }
    }

    /**
     * 得到提示信息.
     */
    private static String getAlertMessage(Uri uri) {
        String alertMessage = null;
        String config = null;
        Map<String, String> map = parseQueryParams(uri);
        if (map != null && map.size() > 0 && map.containsKey("params")) {
            config = map.get("params");
            try {
                // The params value must be a JSON object; when alertMessage is missing, getString
                // throws and the message stays null.
                JSONObject json = new JSONObject(config);
                alertMessage = json.getString("alertMessage");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return alertMessage;
    }

    /**
     * Parses the query params.
     *
     * @return the map
     */
    private static Map<String, String> parseQueryParams(Uri uri) {
        // LinkedHashMap keeps parameters in query order; a repeated key keeps its first position
        // but takes the last value.
        Map<String, String> mapParams = new LinkedHashMap<String, String>();
        try {
            // A null uri throws here and lands in the outer catch, so the method returns an empty
            // map rather than null.
            String query = uri.getQuery();
            if (!StringUtils.isEmpty(query)) {
                // Splitting on the first = only means a value may itself contain =, as Base64
                // padding does; for example "a=b==" gives key "a" and value "b==".
                String[] querys = query.split("&");
                for (String s : querys) {
                    // A part without "=" is skipped.
                    int flagIndex = s.indexOf("=");
                    if (flagIndex < 0) {
                        continue;
                    }
                    // Keys are URL-decoded, values are not; values are Base64-decoded instead. A
                    // part that fails to decode is skipped and parsing goes on with the next one.
                    try {
                        String key = URLDecoder.decode(s.substring(0, flagIndex), "UTF-8");
                        String value = s.substring(flagIndex + 1);
                        String decodeBase64 = decodeBase64(value);
                        mapParams.put(key, decodeBase64);
                    } catch (IllegalArgumentException e) {
                        LogUtils.d(e.getLocalizedMessage());
                    }
                }
            }

        } catch (Exception ex) {
            LogUtils.d(ex.getLocalizedMessage());
        }
        return mapParams;
    }

    /**
     * Decode base64.
     *
     * @return the string
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    private static String decodeBase64(String value) {
        // URL_SAFE uses - and _ in place of + and /; Base64.decode throws IllegalArgumentException
        // on bad input, which parseQueryParams catches per part.
        byte[] temp = Base64.decode(value, Base64.URL_SAFE);
        String decodeValue = null;
        try {
            decodeValue = new String(temp, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decodeValue;
    }
}
