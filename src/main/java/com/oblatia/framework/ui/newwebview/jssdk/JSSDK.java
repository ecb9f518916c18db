/*
 * A singleton that decides whether a page in a QuavolixWebView may call a native method, and sends
 * results and events back to the page's JavaScript bridge. Permission checks read the
 * h5_native_token switch and its JSON config through DoorHelper. When the switch is off, every
 * method is allowed. Outgoing messages are JSON objects with a type field. They are sent only
 * after the view reports its bridge loaded, inside a script that waits for the bridge if it is not
 * there yet. checkMethodPermission joins the two halves by answering a refused call with a code
 * 401 callback.
 */
package com.oblatia.framework.ui.newwebview.jssdk;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.DomainManager;
import com.oblatia.framework.ui.newwebview.QuavolixWebView;
import com.oblatia.sdk.core.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description :用于处理接下来都会互动的功能
 */

public class JSSDK {
    private static final String TAG = "JSSDK";
    /**
     * volatile so a thread passing the unlocked null check in getInstance never sees a partly
     * built instance.
     */
    private static volatile JSSDK instance;


    public static JSSDK getInstance() {
        //防止反复判断，只有当没被实例化的时候，才会去加锁实例化 防止多线程在初始化前多次去拿锁判断，从而导致反复重建，降低效率
        if (null == instance) {
            //加锁 解决多线程冲突问题
            synchronized (JSSDK.class) {
                //这里是防止当多个线程同时执行到这个if同时进入的时候，能够让他们挨个进来， 但是只有第一个进来的对象可以完成初始化
                if (null == instance) {
                    instance = new JSSDK();
                }
            }
        }
        return instance;
    }

    /**
     * 是否允许调用方法
     */
    private boolean isMethodAllowed(QuavolixWebView webView, String methodName) {
        try {
            boolean fromH5 = DoorHelper.getStatusOrDefault(QuavolixFramework.getContext(), "h5_native_token", true);//开启了h5权限内置
            if (!fromH5) {//这里不开启内置token
                return true;
            }
            if (webView == null) {
                return false;
            }
            String url = webView.getUrl();
            //Android8的H5跳转url不能用getUrl()地址判断方法，需要用原始url才行
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and above, a URL not starting with http, such as a custom scheme, is
                // swapped for the origin URL when one was set.
                if (url != null && !url.startsWith("http") && !url.startsWith("https")) {
                    if (webView.getOriginUrl() != null) {
                        url = webView.getOriginUrl();
                    }
                }
            }
            // TextUtils.isEmpty is true for null, so a view with no URL yet is allowed.
            if (TextUtils.isEmpty(url) || DomainManager.getInstance().isAppDomainUrl(url) || "about:blank".equalsIgnoreCase(url) || (url != null && url.startsWith("file://"))) {//沃产品的默认支持所有excuteCommand方式
                return true;
            }
            if (url != null) {
                try {
                    Uri uri = Uri.parse(url);

                    JSONObject jsonObject = DoorHelper.getJsonObject(QuavolixFramework.getContext(), "h5_native_token");
                    if (jsonObject != null) {
                        JSONArray list = jsonObject.optJSONArray("list");
                        boolean isScopeHost = false;
                        String scopeHost = "";
                        if (list != null) {
                            for (int i = 0; i < list.length(); i++) {
                                // The first matching list entry wins and becomes the key for the
                                // scope lookup.
                                if (uri.getHost() != null && !TextUtils.isEmpty(list.optString(i)) && isHostInDomain(uri.getHost(), list.optString(i))) {
                                    isScopeHost = true;
                                    scopeHost = list.optString(i);
                                    break;
                                }
                            }
                        }
                        if (isScopeHost) {
                            JSONObject scope = jsonObject.optJSONObject("scope");
                            if (scope == null) {
                                return true;
                            }
                            // optString returns an empty string for a missing key, so a listed
                            // host with no scope entry of its own is allowed every method.
                            if (TextUtils.isEmpty(scope.optString(scopeHost))) {
                                return true;
                            }
                            return isMethodInScope(scope.optString(scopeHost), methodName);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Splits on runs of whitespace, commas, semicolons, pipes, quotes and brackets, so a
     * JSON-style array string also works. For example, ["share","login"] yields an empty first
     * token, then share and login. Matching is exact and case-sensitive, so login matches but
     * Login does not.
     */
    public static boolean isMethodInScope(String allowed, String methodName) {
        for (String item : allowed.split("[\\s,;|\"'\\[\\]]+")) {
            if (item.equals(methodName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Case-insensitive match on the exact host or any subdomain. For domain example.com,
     * m.example.com passes because it ends with .example.com, but badexample.com fails because of
     * the added dot. A domain given as .example.com is used as is, so the bare host example.com
     * does not match it.
     */
    private static boolean isHostInDomain(String host, String domain) {
        String h = host.toLowerCase();
        String d = domain.toLowerCase();
        if (h.equals(d)) {
            return true;
        }
        return h.endsWith(d.startsWith(".") ? d : "." + d);
    }

    /**
     * Builds {type:event, eventName, data}; data is left out when null.
     */
    public void sendEventCallback(QuavolixWebView webView, String eventName, Object data) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "event");
            jsonObject.put("eventName", eventName);
            if (data != null) {
                jsonObject.put("data", data);
            }
            if (webView != null && webView.isLoadJSBridgeFinish()) {
                LogUtils.log(TAG, "doEventCallback:" + jsonObject.toString());
                dispatchToBridge(webView, jsonObject);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds type callback to the caller's own object and forwards it with no other change.
     */
    public void sendCallback(QuavolixWebView webView, JSONObject jsonObject) {
        try {
            jsonObject.put("type", "callback");
            if (webView != null && webView.isLoadJSBridgeFinish()) {
                LogUtils.log(TAG, "1doEventCallback:" + jsonObject.toString());
                dispatchToBridge(webView, jsonObject);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * callback_id lets the page match this reply to the call that asked for it.
     */
    public void sendMethodCallback(QuavolixWebView webView, String method, int callback_id, Object resultData) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "callback");
            jsonObject.put("methodName", method);
            jsonObject.put("callback_id", callback_id);
            if (resultData != null) {
                jsonObject.put("data", resultData);
            }
            if (webView != null && webView.isLoadJSBridgeFinish()) {
                LogUtils.log(TAG, "doMethodCallback:" + jsonObject.toString());
                dispatchToBridge(webView, jsonObject);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dispatchToBridge(QuavolixWebView webView, JSONObject jsonObject) {
        // The JSON is placed directly into the script as an object literal. If
        // window.OblaTiaJSBridge exists, handleMessageFromNative is called on the next tick.
        // Otherwise the call waits for the OblaTiaJSBridgeReady event.
        String js = "javascript:setTimeout(function(){var func=function(){var result=" + jsonObject.toString()
                + ";window.OblaTiaJSBridge.handleMessageFromNative(result)};if(window.OblaTiaJSBridge){func()}else{window.addEventListener(\"OblaTiaJSBridgeReady\",function(){setTimeout(func,0)},false)}},0);";
        webView.evaluateJavascript(js);
    }

    /**
     * An empty method name or request skips the check and returns true, as does any exception. A
     * refused call is answered with data {code:401} under the same callback_id, and the method
     * returns false so the caller stops.
     */
    public boolean checkMethodPermission(QuavolixWebView webView, String method, int callback_id) {
        try {
            if (!TextUtils.isEmpty(method) && !TextUtils.equals(method, "request")) {
                if (!isMethodAllowed(webView, method)) {
                    LogUtils.log(TAG, "不允许该第三方:" + webView.getUrl() + " 调用该方法:" + method);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", 401);
                    sendMethodCallback(webView, method, callback_id, jsonObject);
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
