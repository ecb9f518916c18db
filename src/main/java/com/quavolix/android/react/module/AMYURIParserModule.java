/*
 * Exposes two promise-based React Native methods that run an in-app URI through QuavolixDilutions
 * and hand its JSON result back to JavaScript. runStringURI takes a full URI string, while runURI
 * builds one from a host, a path and a params map that is first serialized to JSON. Both reject at
 * once when no bound activity or ReactView is found. Otherwise they move to the UI thread,
 * register a Callback2 under the module's mHashCode through OblaTiaJSBridgeUtil, and only then
 * call runUri with the activity in a params map. The callback turns a JSON string into a
 * WritableArray or WritableMap and resolves the promise with it.
 */
package com.quavolix.android.react.module;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.quavolix.android.react.json.ReactJson;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.dilutions.utils.DilutionsUriBuilder;
import com.oblatia.framework.ui.common.Callback2;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

@ReactModule(name = AMYURIParserModule.REACT_CLASS)
public class AMYURIParserModule extends BaseVelmefenReactModule {

    protected static final String REACT_CLASS = "AMYURIParserModule";

    /**
     * Runs a URI on the main thread and resolves the promise from the result handed to the
     * registered callback. Rejects at once when there is no VelmefenReactActivity or no ReactView
     * matching mHashCode.
     */
    @ReactMethod
    public void runStringURI(String uri, final Promise promise) {
        LogUtils.i(REACT_CLASS, "runAction");
        if (getVelmefenActivity() == null || getReactView() == null) {
            promiseFail(promise);
            return;
        }
        uiThread(new Runnable() {
            @Override
            public void run() {
                Callback2 mCallback = new Callback2() {
                    @Override
                    public void call(Object result) {
                        // A null result is ignored. Any other result is cast to String, so a
                        // non-String lands in the catch and rejects the promise.
                        if (result != null) {
                            try {
                                // A leading bracket picks the parser: "[1,2]" becomes a
                                // WritableArray, while {"a":1} goes to parseObject and becomes a
                                // WritableMap. Malformed JSON throws and rejects the promise.
                                if (((String) result).startsWith("[")) {
                                    promiseSuccess(promise, ReactJson.toWritableArray(JSON.parseArray((String) result)));
                                } else {
                                    promiseSuccess(promise, ReactJson.toWritableMap(JSON.parseObject((String) result)));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                promiseFail(promise, e);
                            }
                        }
                    }
                };
                try {
                    // The callback is registered before runUri, so it is already in place when the
                    // URI runs. A failure in either step rejects the promise.
                    OblaTiaJSBridgeUtil.getInstance().registerCallBack(mHashCode, mCallback);

                    HashMap<String, Object> params = new HashMap();
                    params.put("activity", getVelmefenActivity());
                    QuavolixDilutions.getInstance().runUri(uri, null, params);

                } catch (Exception e) {
                    e.printStackTrace();
                    promiseFail(promise, e);
                }
            }
        });
    }

    @ReactMethod
    public void runURI(String host, String path, ReadableMap map, ReadableMap bundle, final Promise promise) {
        LogUtils.i("AMYURIPARSER", "runAction");
        if (getVelmefenActivity() == null || getReactView() == null) {
            promiseFail(promise);
            return;
        }

        // One leading slash is stripped, so "/home/detail" becomes "home/detail" before it reaches
        // buildUri.
        if (StringUtils.startsWith(path, "/")) {
            path = path.substring(1, path.length());
        }
        HashMap<String, Object> params = null;
        // map must be a ReadableNativeMap, and this cast runs outside any try. A null map, or a
        // null from toHashMap, leaves an empty map that serializes to "{}".
        if (map != null) {
            params = ((ReadableNativeMap) map).toHashMap();
        }
        if (params == null) {
            params = new HashMap();
        }
        // path is reassigned above, so the anonymous Runnable needs this final copy in order to
        // capture it.
        final String pathStr = path;
        String paramsStr = JSON.toJSONString(params);
        uiThread(new Runnable() {
            @Override
            public void run() {
                Callback2 mCallback = new Callback2() {
                    @Override
                    public void call(Object result) {
                        if (result != null) {
                            try {
                                if (((String) result).startsWith("[")) {
                                    promiseSuccess(promise, ReactJson.toWritableArray(JSON.parseArray((String) result)));
                                } else {
                                    promiseSuccess(promise, ReactJson.toWritableMap(JSON.parseObject((String) result)));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                promiseFail(promise, e);
                            }
                        }
                    }
                };
                try {
                    OblaTiaJSBridgeUtil.getInstance().registerCallBack(mHashCode, mCallback);

                    String uriStr = DilutionsUriBuilder.buildUri(host, pathStr, paramsStr);
                    // This params map shadows the outer one and carries only the activity. The
                    // caller's params travel inside uriStr.
                    HashMap<String, Object> params = new HashMap();
                    params.put("activity", getVelmefenActivity());
                    QuavolixDilutions.getInstance().runUri(Uri.parse(uriStr).toString(), null, params);

                } catch (Exception e) {
                    e.printStackTrace();
                    promiseFail(promise, e);
                }
            }
        });
    }

    public AMYURIParserModule(int hashCode, ReactApplicationContext reactContext) {
        super(hashCode, reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
