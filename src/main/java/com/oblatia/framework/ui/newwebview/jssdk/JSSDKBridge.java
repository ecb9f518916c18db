package com.oblatia.framework.ui.newwebview.jssdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.ui.newwebview.QuavolixWebView;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSSDKBridge {
    private static final String TAG          = "JSSDKWebViewBridge";
    private              Handler mainHandler = null;
    private Activity      activity;
    private QuavolixWebView webView;


    public JSSDKBridge(Activity activity, QuavolixWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    private Handler getMainHandler() {
        // Created on first use and bound to the main looper; later calls reuse it.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }


    /**
     * Expects JSON such as {"methodName":"share","callback_id":3,"data":{}}. JavascriptInterface
     * calls arrive off the UI thread, so all work is posted to the main handler.
     */
    @JavascriptInterface
    public void postMessage(final String message) {
        try {

            LogUtils.log(TAG, "postMessage:" + message);
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        String methodName = jsonObject.optString("methodName");
                        // optInt gives 0 when callback_id is absent.
                        int callback_id = jsonObject.optInt("callback_id");
                        boolean check = JSSDK.getInstance().checkMethodPermission(webView, methodName, callback_id);
                        if (!check) {//没有命中权限就不执行了
                            return;
                        }
                        String eventName = jsonObject.optString("eventName");
                        if (!StringUtils.isNullOrEmpty(eventName)) {
                            // The event name is checked on its own, and a refusal is answered as a
                            // method callback named after the event.
                            boolean eventCheck = JSSDK.getInstance().checkMethodPermission(webView, eventName, callback_id);
                            if (!eventCheck) {
                                return;
                            }
                        }
                        boolean result = dispatchMessage(message);
                        if (result) {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //消息分发
    private boolean dispatchMessage(String message) {
        // A null message is dropped with false.
        if (message == null) {
            return false;
        }
        try {
            boolean hasCallbackForMethod = false;
            boolean hasCallbackForEvent = false;
            JSONObject jsonObject = new JSONObject(message);
            String methodName = jsonObject.optString("methodName");
            String eventName = jsonObject.optString("eventName");
            int callback_id = jsonObject.optInt("callback_id");
            JSONObject data = jsonObject.optJSONObject("data");
            // A missing or non-object data field becomes an empty object, so params always encodes
            // a JSON object.
            if(data == null){
                data = new JSONObject();
            }
            if (StringUtils.isNullOrEmpty(methodName) && StringUtils.isNullOrEmpty(eventName)) {
                return false;
            }
            if (!StringUtils.isNullOrEmpty(methodName)) {//只有当methodName不为空才走这里
                if (!methodName.startsWith("/")) {
                    methodName = "/" + methodName;
                }
                hasCallbackForMethod = true;
            }
            if (!StringUtils.isNullOrEmpty(eventName)) {//只有当eventName不为空才走这里
                if (!eventName.startsWith("/")) {
                    eventName = "/" + eventName;
                }
                hasCallbackForEvent = true;
                // The incoming message is echoed to the page straight away as type callback,
                // before the handler runs.
                JSSDK.getInstance().sendCallback(webView, jsonObject);
            }
            LogUtils.log(TAG, "走callback模式");
            //有eventName时优先用eventName作为路径
            String path = methodName;
            // When both names are set, the event path wins, and the method callback below then
            // also reports the event name.
            if(!StringUtils.isNullOrEmpty(eventName)){
                path = eventName;
            }
            // getBytes uses the platform default charset before encoding.
            String action = "oblatia://" +path
                    + "?params=" + new String(Base64Str.encode(data.toString().getBytes()));
            HashMap<String, Object> map = new HashMap<>();
            // The soft reference is read at once, so this only tests whether activity is non-null;
            // if it is null, handlers get neither activity nor webview.
            if (new SoftReference<>(activity).get() != null) {
                map.put("activity", activity);
                map.put("webview", webView);
            }
            final boolean finalHasCallBackForMethod = hasCallbackForMethod;
            final boolean finalHasCallBackForEvent = hasCallbackForEvent;
            final String finalMethodName = path;
            map.put("callback", new CommomCallBack() {
                @Override
                public void onResult(Object o) {
                    try {
                        String result = "";
                        // Only a String, an org.json JSONObject or a fastjson JSONObject produce
                        // text; any other result type leaves result empty.
                        if (o != null) {//防止第三方插件回调出现null，避免导致崩溃
                            if (o instanceof String) {
                                result = (String) o;
                            }

                            if (o instanceof JSONObject) {
                                result = o.toString();
                            }

                            if (o instanceof com.alibaba.fastjson.JSONObject) {
                                result = o.toString();
                            }
                        }


                        String methodName = finalMethodName;
                        // Strips the leading slash, so /share is reported back as share.
                        if (methodName.startsWith("/")) {
                            methodName = methodName.substring(methodName.indexOf("/") + 1);
                        }
                        Object resultData = new JSONObject();
                        // Parsed as an object first, then as an array. If both fail, or result is
                        // empty, the page receives an empty JSON object.
                        if (!StringUtils.isNullOrEmpty(result)) {
                            try {
                                resultData = new JSONObject(result);
                            } catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    resultData = new JSONArray(result);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                        if (finalHasCallBackForMethod) {
                            JSSDK.getInstance().sendMethodCallback(webView, methodName, callback_id, resultData);
                        }
                        if (finalHasCallBackForEvent) {
                            JSSDK.getInstance().sendEventCallback(webView, methodName, resultData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The map carries activity, webview and the callback to whichever handler matches the
            // URI.
            QuavolixDilutions.getInstance().handleUri(action, null, map);
            // true only means the URI was handed off; the handler's outcome arrives later through
            // the callback.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
