/*
 * Bridges native code to H5 pages and to native listeners: dispatchEvent and dispatchListener wrap
 * a payload as a type:event message, while dispatchWait and the four-argument
 * handleMessageFromNative wrap it as a type:callback message with a callback id. Both kinds are
 * handled on the main thread and injected into the WebView as a JavaScript call. Callback replies
 * also fan out to three native registries: a plain Callback2 list, Callback2 lists keyed by
 * string, and CallBackRN lists keyed by string. Events go to a single DispatchEventListener, and
 * loadJSBridgeFinish gates every WebView injection. All state lives in one lazily created
 * instance.
 */
package com.oblatia.framework.ui.webview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.ui.common.CallBackRN;
import com.oblatia.framework.ui.common.Callback2;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JavaScript Bridge 工具类(H5通信能力)
 */
public class OblaTiaJSBridgeUtil {

    private static final String TAG = "OblaTiaJSBridgeUtil";
    private static OblaTiaJSBridgeUtil instance;
    /**
     * Callbacks registered without a key; every callback reply and every network-change event is
     * passed to each of them.
     */
    private List<Callback2> mCallback2s = new ArrayList<>();
    /**
     * Callback2 lists keyed by string, where int callback ids are stored as their decimal text;
     * invokeCallBackBeta calls every list regardless of key.
     */
    private HashMap<String, List<Callback2>> mHashMap = new HashMap<>();
    /**
     * CallBackRN lists keyed by string; invokeCallBackRN calls every list and passes the method or
     * event name along with the data.
     */
    private HashMap<String, List<CallBackRN>> mHashMapRN = new HashMap<>();

    public static OblaTiaJSBridgeUtil getInstance() {
        if (instance != null)
            return instance;
        instance = new OblaTiaJSBridgeUtil();
        return instance;
    }

    /**
     * 分发事件
     *
     * @param webView
     * @param eventName
     * @param jsonObject
     */
    public void dispatchEvent(final WebView webView, final String eventName, final Object jsonObject) {
        try {
            LogUtils.d(TAG, "dispatchEvent eventName:  " + eventName + " ; jsonObject:  " + (jsonObject != null ? jsonObject.toString() : "") + ";webView.hashCode:" + (webView != null ? webView.hashCode() : 0));
            // All work is posted to the main thread, so the method returns before anything is
            // delivered and the WebView is touched only there.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Builds {type:event, eventName, data}; the data key is omitted when
                        // jsonObject is null.
                        JSONObject j = new JSONObject();
                        j.put("type", "event");
                        j.put("eventName", eventName);
                        if (jsonObject != null) {
                            j.put("data", jsonObject);
                        }
                        if (webView != null && isLoadJSBridgeFinish()) {
                            // JavaScript is switched on at each injection so the bridge script is
                            // able to run.
                            webView.getSettings().setJavaScriptEnabled(true);
                            handleMessageFromNative(webView, j);
                        }
                        // Network-change events reach native listeners only when the current
                        // activity's class name contains ReactActivity; in any other activity the
                        // method returns here, after the WebView injection, so
                        // dispatchEventListener is not called either.
                        if (eventName != null && eventName.contains("register/networkchange")) {//网络变化 :直接走rn
                            Activity currentActivity = QuavolixWatcher.getInstance().getActivityWatcher().getCurrentActivity();
                            if (currentActivity == null || !currentActivity.getClass().getSimpleName().contains("ReactActivity")) {//不处于RN环境
                                return;
                            }
                            // The same string goes to the RN registry, the plain list and the
                            // keyed lists, and then to the listener.
                            invokeCallBackRN(eventName, jsonObject.toString());
                            invokeCallBack(jsonObject.toString());//兼容两套
                            invokeCallBackBeta(jsonObject.toString());
                            if (dispatchEventListener != null) {
                                dispatchEventListener.dispatchEvent("event", eventName, jsonObject.toString());
                            }
                        } else {
                            if (dispatchEventListener != null) {
                                // Other events reach only the listener, with an empty string for
                                // null data; the callback registries are not notified.
                                dispatchEventListener.dispatchEvent("event", eventName, jsonObject != null ? jsonObject.toString() : "");
                            }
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

    /**
     * 分发监听
     *
     * @param webView
     * @param path
     * @param info
     */
    public void dispatchListener(final WebView webView, final String path, final String info) {
        try {
            LogUtils.i(TAG+"-WebModule", "dispatchListener path:  " + path + " ; info:  " + info + ";webView.hashCode:" + (webView != null ? webView.hashCode() : 0));
            // Strips one leading slash, e.g. "/register/networkchange" becomes
            // "register/networkchange"; the untrimmed path is tested and cut, so " /a" is only
            // trimmed and keeps its slash.
            String methodName = path.trim();
            if (path.startsWith("/")) {
                methodName = path.substring(path.indexOf("/") + 1);
            }
            // Null or empty info sends an empty JSON object; non-JSON info throws, is caught
            // below, and nothing is dispatched.
            JSONObject infoObject = new JSONObject();
            if (!StringUtils.isEmpty(info)) {
                infoObject = new JSONObject(info);
            }
            dispatchEvent(webView, methodName, infoObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 以 type:callback 的形式把 info 回传给前端
     *
     * @param webView
     * @param path
     * @param info
     */
    @Deprecated
    public void dispatchWait(CustomWebView webView, final String path, final String info) {
        try {
            LogUtils.i(TAG, "dispatchWait path:  " + path + " ; info:  " + info + ";webView.hashCode:" + (webView != null ? webView.hashCode() : 0));
            String methodName = path.trim();
            if (path.startsWith("/")) {
                methodName = path.substring(path.indexOf("/") + 1);
            }

            // info is tried as a JSONObject, then a JSONArray, then an int, and the first parse
            // that succeeds decides the data type, otherwise the raw string is sent: "{}" becomes
            // an object, "[1]" an array, "42" the int 42, "ok" stays a string.
            boolean jsEvent = false;
            boolean jsonArray = false;
            boolean stringInfo = false;
            JSONObject infoObject = null;
            JSONArray infoArray = null;
            int infoString = -1;
            int callbackId = 0;
            if (!StringUtils.isEmpty(info)) {
                try {
                    infoObject = new JSONObject(info);
                    jsEvent = true;
                } catch (Exception e) {
                }
            }
            if (!jsEvent && !StringUtils.isEmpty(info)) {
                try {
                    infoArray = new JSONArray(info);
                    jsonArray = true;
                } catch (Exception e) {
                }
            }
            // parseInt on null or empty info throws and is swallowed, leaving the raw info as
            // data.
            if (!jsEvent && !jsonArray) {
                try {
                    infoString = Integer.parseInt(info);
                    stringInfo = true;
                } catch (Exception e) {
                }
            }

            if (webView != null) {
                // The callback id is looked up by method name from the web view's JS SDK helper;
                // without a web view it stays 0.
                callbackId = webView.getJsSdkHelper().getJssdkCallbackId(methodName);
            }

            Object data = info;
            if (jsonArray) {
                data = infoArray;
            } else if (jsEvent) {
                data = infoObject;
            } else if (stringInfo) {
                data = infoString;
            }
            // With a null webView, doCallBack skips the injection but still notifies the native
            // registries.
            handleMessageFromNative(webView, methodName, callbackId, data);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从原生直接 与前端进行交互
     *
     * @param webView
     * @param methodName 原生主动调用方法名
     * @param jsonData   参数内容
     */
    public void handleMessageFromNative(final WebView webView, final String methodName, final int callbackId, final Object jsonData) {
        try {
            // Runs inline when already on the main thread, so delivery is synchronous there; from
            // any other thread it is posted and runs later.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                doCallBack(webView, methodName, callbackId, jsonData);
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        doCallBack(webView, methodName, callbackId, jsonData);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doCallBack(WebView webView, String methodName, final int callbackId, Object jsonData) {
        try {
            // Builds {type:callback, methodName, callback_id, data}; the data key is left out when
            // jsonData is null.
            JSONObject j = new JSONObject();
            j.put("type", "callback");
            j.put("methodName", methodName);
            j.put("callback_id", callbackId);
            if (jsonData != null) j.put("data", jsonData);
            // 1、原生向h5发请求
            if (webView != null && isLoadJSBridgeFinish()) {
                webView.getSettings().setJavaScriptEnabled(true);
                handleMessageFromNative(webView, j);
            }
            // 2、原生向原生发请求
            String dataString = jsonData != null ? jsonData.toString() : "";
            invokeCallBackRN(methodName, dataString);
            invokeCallBack(dataString);
            invokeCallBackBeta(dataString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 在主线程把 jsonData 以 type:callback 发送给前端
     *
     * @param jsonData
     */
    public void handleMessageFromNativeForReceiveEvent(final WebView webView, final JSONObject jsonData) {
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (webView != null && isLoadJSBridgeFinish()) {
                            // Adds type:callback into the caller's own JSONObject, so the caller
                            // sees that key afterwards; no methodName or callback_id is added.
                            jsonData.put("type", "callback");
                            handleMessageFromNative(webView, jsonData);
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


    public void handleMessageFromNative(WebView webView, JSONObject jsonData) {
        // setTimeout 0 defers the call. If window.OblaTiaJSBridge is not defined yet, the script
        // waits for the "OblaTiaJSBridgeReady" event before delivering. Callers in this class reach
        // it on the main thread.
        String js = "javascript:setTimeout(function(){var func=function(){var result=" + jsonData.toString()
                + ";window.OblaTiaJSBridge.handleMessageFromNative(result)};if(window.OblaTiaJSBridge){func()}else{window.addEventListener(\"OblaTiaJSBridgeReady\",function(){setTimeout(func,0)},false)}},0);";
        // The result callback is null, so nothing the page returns comes back to native code.
        webView.evaluateJavascript(js, null);
    }


    /**
     * 通知所有已注册的回调
     *
     * @param jsonData
     */
    @Deprecated
    private void invokeCallBack(final Object jsonData) {
        try {
            // Each callback runs in its own try, so one failing callback does not stop the rest;
            // registering or unregistering from inside a callback would break the iteration, which
            // the outer catch absorbs.
            for (Callback2 callBack : mCallback2s) {
                if (callBack != null) {
                    try {
                        callBack.call(jsonData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 通知所有按 key 注册的回调
     *
     * @param jsonData
     */
    @Deprecated
    public void invokeCallBackBeta(final Object jsonData) {
        try {
            // Every callback under every key is called, so a keyed registration receives all
            // replies, not only the ones for its own key.
            Iterator iterator = mHashMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                List<Callback2> callBacks = (List<Callback2>) entry.getValue();
                for (Callback2 callBack : callBacks) {
                    if (callBack != null) {
                        try {
                            callBack.call(jsonData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void invokeCallBackRN(String methodName, final Object jsonData) {
        try {
            Iterator iterator = mHashMapRN.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                List<CallBackRN> callBacks = (List<CallBackRN>) entry.getValue();
                for (CallBackRN callBack : callBacks) {
                    if (callBack != null) {

                        try {
                            // Each callback receives the method or event name so it can pick out
                            // the calls it cares about.
                            callBack.onCallBack(methodName, jsonData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isLoadJSBridgeFinish() {
        return loadJSBridgeFinish;
    }

    /**
     * Starts true, so WebView injection happens until setLoadJSBridgeFinish(false) is called.
     */
    private boolean loadJSBridgeFinish = true;


    @Deprecated
    public void registerCallBack(Callback2 callBack) {
        // contains compares by equals, so an equal callback is not added twice.
        if (callBack != null && !mCallback2s.contains(callBack)) {
            mCallback2s.add(callBack);
        }
    }

    @Deprecated
    public void registerCallBack(int callbackId, Callback2 callback2) {
        // An id of 12 becomes the key "12" and shares its list with registerCallBack("12", ...).
        String key = callbackId + "";
        registerCallBack(key, callback2);
    }

    @Deprecated
    public void registerCallBack(String key, Callback2 callback2) {
        try {
            if (StringUtils.isEmpty(key)) {
                return;
            }
            // Appends to the existing list, so the same callback can sit twice under one key and
            // is then called twice; a null callback is stored but skipped at call time.
            if (mHashMap.containsKey(key)) {
                mHashMap.get(key).add(callback2);
            } else {
                List<Callback2> mCallback2s = new ArrayList<>();
                mCallback2s.add(callback2);
                mHashMap.put(key, mCallback2s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    public void registerRNCallBack(String key, CallBackRN CallBackRN) {
        try {
            if (StringUtils.isEmpty(key)) {
                return;
            }
            if (mHashMapRN.containsKey(key)) {
                // Same appending rule as the Callback2 registry: duplicates are kept and each copy
                // is called.
                mHashMapRN.get(key).add(CallBackRN);
            } else {
                List<CallBackRN> mCallback2s = new ArrayList<>();
                mCallback2s.add(CallBackRN);
                mHashMapRN.put(key, mCallback2s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Deprecated
    public void unRegisterCallBack(int callbackId) {
        String key = callbackId + "";
        unRegisterCallBack(key);
    }

    @Deprecated
    public void unRegisterCallBack(String key) {
        try {
            if (StringUtils.isEmpty(key)) {
                return;
            }
            // Drops every callback under the key at once.
            if (mHashMap.containsKey(key)) {
                mHashMap.remove(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void unRegisterCallBackRN(String key) {
        try {
            if (StringUtils.isEmpty(key)) {
                return;
            }
            if (mHashMapRN.containsKey(key)) {
                mHashMapRN.remove(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Deprecated
    public void unRegisterCallBack(int callbackId, Callback2 callback2) {
        String key = callbackId + "";
        unRegisterCallBack(key, callback2);
    }

    @Deprecated
    public void unRegisterCallBack(Callback2 callBack) {
        if (callBack != null) {
            for (Callback2 currentCallBack : mCallback2s) {
                // Matches by identity and removes only the first match; the break right after
                // remove stops the loop from continuing over the list it just changed.
                if (currentCallBack == callBack) {
                    mCallback2s.remove(currentCallBack);
                    break;
                }
            }
        }
    }

    @Deprecated
    public void unRegisterCallBack(String key, Callback2 callback2) {
        try {
            if (StringUtils.isEmpty(key) || callback2 == null) {
                return;
            }
            if (mHashMap.containsKey(key)) {
                List<Callback2> callback2s = mHashMap.get(key);
                for (Callback2 back2 : callback2s) {
                    // Matches by hashCode rather than identity and removes only the first callback
                    // with an equal hash; the key keeps its list even when it becomes empty.
                    if (back2.hashCode() == callback2.hashCode()) {
                        callback2s.remove(back2);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclasses override dispatchEvent, whose default does nothing; this class always passes
     * "event" as the type.
     */
    public static abstract class DispatchEventListener {
        public void dispatchEvent(String type, String eventName, String message) {
        }

    }

    /**
     * Holds a single listener: setting a new one replaces the old, and null turns event delivery
     * off.
     */
    private DispatchEventListener dispatchEventListener;

    public void setDispatchEventListener(DispatchEventListener dispatchEventListener) {
        this.dispatchEventListener = dispatchEventListener;
    }

    public void setLoadJSBridgeFinish(boolean loadJSBridgeFinish) {
        this.loadJSBridgeFinish = loadJSBridgeFinish;
    }
}
