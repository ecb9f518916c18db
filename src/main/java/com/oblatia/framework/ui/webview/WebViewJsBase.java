/*
 * Helpers for an older reply style. getPayload extracts the "payload" object from a JSON request,
 * and handleJsBack calls the page's recv_native with the request id and a result object.
 */
package com.oblatia.framework.ui.webview;

import com.oblatia.sdk.core.LogUtils;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

public class WebViewJsBase {
    /**
     * Returns an empty JSONObject when params is not valid JSON or has no "payload" object, so
     * callers never get null.
     */
    protected JSONObject getPayload(String params) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(params);
            JSONObject payload = jsonObject.optJSONObject("payload");
            if (null != payload) {
                return payload;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    private static final String TAG = "WebViewJsBase";

    /**
     * A missing "id" becomes an empty string. The result object is inserted into the javascript:
     * URL as a literal, as recv_native("id", {"data":...,"code":...,"message":...}). If param is
     * not JSON, nothing is sent.
     */
    protected void handleJsBack(WebView webView, String param, String data, int code, String message) {
        try {
            JSONObject json = new JSONObject(param);
            String id = json.optString("id");
            JSONObject result = new JSONObject();
            /*{
                "id":"xxx",
                "data":{
                     "zoo":1
                }
            }
            code是status code
            */
            result.put("data", data);
            result.put("code", code);
            result.put("message", message);
            LogUtils.i(TAG, "==》result:" + result.toString());
            webView.loadUrl("javascript:recv_native(\"" + id + "\"," + result.toString() + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
