/*
 * Exposes native capabilities to React Native JavaScript as one bridge module: HTTP requests,
 * title bar and loading-state control of the hosting view and activity, URI-dispatched native
 * actions, analytics events, file and zip operations, downloads, motion sensors and a file-backed
 * key-value cache. Every JS-facing method takes a viewId, which many of them resolve through the
 * base-class helpers getReactView and getVelmefenActivity. View work is posted through uiThread
 * and network work through submitNetworkTask. Results reach JS through a Promise, mostly via
 * promiseSuccess or promiseFail, while downloads report through "downloadfile" events. Sensor
 * helpers are created lazily and kept in fields, and all cache methods share getCache to turn a
 * cache name and key into a cache object under the app's files directory.
 */
package com.quavolix.android.react.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.facebook.infer.annotation.Assertions;
import com.facebook.react.MeetyouReactBridge;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.UIManagerModule;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.quavolix.android.react.R;
import com.quavolix.android.react.ReactLoader;
import com.quavolix.android.react.json.ReactJson;
import com.quavolix.android.react.manager.VelmefenReactManager;
import com.quavolix.android.react.sensors.AccelerometerSensorModule;
import com.quavolix.android.react.sensors.AccelerometerSensorSharkModule;
import com.quavolix.android.react.sensors.GyroSensorModule;
import com.quavolix.android.react.ui.VelmefenReactActivity;
import com.oblatia.framework.ui.utils.QuavolixReactUtils;
import com.quavolix.android.react.utils.SoundPoolUtils;
import com.quavolix.android.react.view.ReactView;
import com.oblatia.app.common.callback.CommomCallBack;
import com.quavolix.cache.AbstractQuavolixCache;
import com.quavolix.cache.QuavolixFileCache;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.dilutions.utils.DilutionsUriBuilder;
import com.oblatia.framework.base.FrameworkManager;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.CompatParams;
import com.oblatia.framework.http.DomainManager;
import com.oblatia.framework.http.VelmefenProtocol;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.ui.common.CallBackRN;
import com.oblatia.framework.ui.common.Callback2;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.framework.ui.http.AppHost;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.util.FileProviderUtil;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.common.http.StringRequestParams;
import com.oblatia.sdk.common.http.volley.toolbox.HttpUtils;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.cache.QuavolixCacheLoader;
import com.oblatia.sdk.wrapper.task.HttpRunnable;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.zeroturnaround.zip.ZipUtil;

/**
 * 面向js的module，业务可在此拓展接口
 */
@ReactModule(name = "VelmefenReactNativeModule")
public class VelmefenReactNativeModule extends BaseVelmefenReactNativeModule {

    /**
     * Log tag passed to every LogUtils call in this module.
     */
    private static final String TAG = "VelmefenReactNativeModule";

    /**
     * Shared by all requests and several other methods: it supplies the HTTP protocol template,
     * converts bridge maps and HTTP results, and provides errorCode and redirectCode for promise
     * rejections.
     */
    private VelmefenReactManager mVelmefenReactManager = new VelmefenReactManager(ReactLoader.getInstance().getContext());

    /**
     * Created on the first accelerometer call and then reused, so a stop call acts on the same
     * instance that a start call set running.
     */
    private AccelerometerSensorModule mAccelerometerSensorModule;

    /**
     * Same lazy, reused creation as the accelerometer helper, but for the shake-style
     * accelerometer methods.
     */
    private AccelerometerSensorSharkModule mAccelerometerSensorSharkModule;
    /**
     * Lazily created gyroscope helper; every gyro method reuses this one instance once it exists.
     */
    private GyroSensorModule mGyroSensorModule;

    public VelmefenReactNativeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // A static setter, so the switch applies to every ReadableNativeMap in the process, not
        // only to maps this module receives.
        ReadableNativeMap.setUseNativeAccessor(true);
    }

    @Override
    public String getName() {
        // Must match the @ReactModule name, because JS looks the module up under this string.
        return "VelmefenReactNativeModule";
    }

    /**
     * Returns the files directory path, a separator, the cache name and a trailing "_", e.g.
     * "<filesDir>/notes_" for "notes"; clearCache uses it as a prefix to pick out the loaded
     * caches that belong to one cache name.
     */
    private String getCachePre(String common) {
        return ReactLoader.getInstance().getContext().getFilesDir().getAbsolutePath() + File.separator + common + "_";
    }

    /**
     * Turns a native string reply into a JS value by its first character: "[" is parsed as a JSON
     * array, "{" as a JSON object, and anything else, including text with leading spaces, is
     * wrapped unparsed. A null txt throws at startsWith, and every caller catches that and fails
     * the promise.
     */
    final void handleResult(String txt, final Promise promise) {
        if (txt.startsWith("[")) {
            // Malformed JSON that starts with "[" throws from parseArray; the callers catch it and
            // reject instead of falling through to the plain-text branch.
            promiseSuccess(promise, ReactJson.toWritableArray(JSON.parseArray(txt)));
        } else if (txt.startsWith("{")) {
            promiseSuccess(promise, ReactJson.toWritableMap(JSON.parseObject(txt)));
        } else {
            // Plain text such as "ok" resolves as {data:"ok", code:0, message:"AMY_SUCCESS"}, so
            // JS receives one shape for non-JSON replies.
            WritableNativeMap m = new WritableNativeMap();
            m.putString("data", txt);
            m.putInt("code", 0);
            m.putString("message", "AMY_SUCCESS");
            if (promise != null)
                promise.resolve(m);
        }

    }

    /**
     * Same path as getCachePre without the trailing "_"; it is the directory handed to the cache
     * loader and the folder that clearCache deletes.
     */
    private String getCache(String common) {
        return ReactLoader.getInstance().getContext().getFilesDir().getAbsolutePath() + File.separator + common;
    }

    /**
     * Every cache method passes the item key as name, so the file name is "_" followed by
     * toCacheName(key); which keys end up sharing one cache object depends on what toCacheName
     * returns.
     */
    private AbstractQuavolixCache getCache(String common, String name) {
        return QuavolixCacheLoader.getInstance().getCache(getCache(common), "_" + QuavolixReactUtils.toCacheName(name), false);
    }

    private static final String REQUEST_BODY_KEY_STRING = "string";

    private static final String REQUEST_BODY_KEY_CODE = "code";

    private static final String REQUEST_BODY_KEY_RESULT = "result";


    /**
     * Runs the whole request off the calling thread: the URL is rewritten, headers and params are
     * converted, the body encoding is picked from the content-type, and the request is sent
     * unparsed. The promise resolves with a converted result map, or rejects with the HTTP status,
     * redirectCode or errorCode.
     */
    @ReactMethod
    public void request(final String viewId,
                        final String url, /*要请求的url*/
                        final String method,/* 使用的是网络请求方式*/
                        final ReadableMap headers,/*想被加入header里面的字段，nullable */
                        final ReadableMap params,/**请求的数据*/
                        final Promise promise) {
        LogUtils.i(TAG, "request");
        // The task name is "rn_request_" followed by the current millisecond count, so requests
        // issued in different milliseconds get different names.
        submitNetworkTask(StringUtils.buildString("rn_request_", Long.valueOf(System.currentTimeMillis())), new HttpRunnable() {
            @Override
            public void run() {
                LogUtils.i(TAG, "request is in run()");
                // The environment rewrite runs first and the host switch is applied to its output;
                // the order decides which host the request finally targets.
                String urlTemp = AppHost.replaceHostFromSwitch(AppHost.rewriteUrlForEnv(url));
                // Method code from the JS string; the GET branch below treats code 0 as GET.
                int m = QuavolixReactUtils.getRequestMethod(method);
                Map<String, String> headersTemp = VelmefenReactManager.toStringMap(headers);
                Map<String, Object> paramsTemp = QuavolixReactUtils.toMap(params);
                LogUtils.i(TAG, "request is in convertend()");
                RequestParams p = null;
                String contentType = null;
                // Finds the content-type header by a case-insensitive name match, e.g.
                // "Content-Type" or "content-type". Null values met before it are replaced with
                // "", and the loop stops at the first content-type key it reaches.
                if (headersTemp != null && headersTemp.size() > 0) {
                    for (String key : headersTemp.keySet()) {
                        if (headersTemp.get(key) == null) {
                            headersTemp.put(key, "");
                        }
                        if (StringUtils.equalsIgnoreCase(key, "content-type")) {
                            contentType = headersTemp.get(key);
                            break;
                        }
                    }
                }
                // A content-type containing "form", such as "application/x-www-form-urlencoded",
                // sends params as string form data; any other value, or no content-type at all,
                // sends JSON. Empty or null params leave p null, so no body object is built.
                if (StringUtils.contains(contentType, "form")) {
                    if (paramsTemp != null && paramsTemp.size() > 0) {
                        p = new StringRequestParams(paramsTemp);
                    }
                } else {
                    if (paramsTemp != null && paramsTemp.size() > 0) {
                        p = new JsonRequestParams(paramsTemp);
                    }
                }
                // Guarantees a map for the marker header; putting "rn_request"="true" afterwards
                // also overwrites any value JS sent under that name.
                if (headersTemp == null) {
                    headersTemp = new HashMap<>();
                }
                headersTemp.put("rn_request", "true");
                LogUtils.i(TAG, "put map is in end()");
                // This request's headers go into a clone instead of the manager's own protocol
                // object, which other requests also use.
                VelmefenProtocol protocol = ((VelmefenProtocol) mVelmefenReactManager.getHttpBizProtocol()).clone();

                if (headersTemp != null && headersTemp.size() > 0) {
                    protocol.generate().putAll(headersTemp);
                }
                // CompatParams gets the final URL and the protocol carrying the merged headers,
                // and may replace p.
                p = CompatParams.adaptParams(urlTemp, p, protocol);
                // Built from p before the GET branch changes urlTemp, so the protocol object does
                // not carry the rewritten query string.
                HttpBizProtocol bizProtocol = mVelmefenReactManager.createProtocol(p, protocol, m);
                try {
                    // 0: GET
                    if (QuavolixReactUtils.getRequestMethod(method) == 0) {
                        // For GET, params are appended to the URL as query text. The query is then
                        // re-read from the parsed Uri and rebuilt with each name and value passed
                        // through Uri.encode, keeping the first value of each name. For example,
                        // "x?a=1&a=2" becomes "x?a=1".
                        urlTemp = HttpUtils.appendParams(urlTemp, VelmefenReactManager.toStringMap(params), "utf-8");
                        Uri uri = Uri.parse(urlTemp);

                        Set<String> keys = uri.getQueryParameterNames();
                        if (keys != null && keys.size() > 0) {
                            Iterator<String> iterator = keys.iterator();
                            Map<String, String> map = new HashMap<>();
                            String query = "";
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                String value = uri.getQueryParameter(key);
                                if (!map.containsKey(key)) {
                                    map.put(key, value);
                                    if (!TextUtils.isEmpty(query)) {
                                        query += "&";
                                    }
                                    query += Uri.encode(key) + "=" + Uri.encode(value);
                                }

                            }
                            // Keeps everything before the first "?" and attaches the rebuilt
                            // query, which replaces the query that appendParams produced.
                            String url = urlTemp.split("\\?")[0];
                            url += "?" + query;
                            urlTemp = url;
                        }
                    }
                } catch (Exception e) {
                    // A failure while rebuilding the query is only printed; the request still goes
                    // out with urlTemp as far as it had been rewritten.
                    e.printStackTrace();
                }
                try {
                    LogUtils.i(TAG, "request is in requestwithoutparse()");
                    // requestWithoutParse returns the raw HttpResult; turning it into a JS map
                    // happens below, based on where the URL points.
                    HttpResult result = FrameworkManager.requestWithoutParse(getHttpHelper(), urlTemp, m, bizProtocol, p);
                    LogUtils.i(TAG, "request is in end requestwithoutparse()");
                    if (result != null && result.isSuccess()) {
                        LogUtils.i(TAG, "domain start");
                        boolean isQuavolixDomain = DomainManager.getInstance().isAppDomainUrl(urlTemp);
                        LogUtils.i(TAG, "domain end");
                        // App-domain URLs whose path contains "/v2/" go through the manager's
                        // toWritableMap; any other successful URL goes through buildHttpResultMap.
                        if (isQuavolixDomain && urlTemp.contains("/v2/")) {
                            LogUtils.i(TAG, "request is in end isQuavolixDomain");
                            promise.resolve(mVelmefenReactManager.toWritableMap(result));
                            LogUtils.i(TAG, "request is in end formatV2Result()");
                        } else {
                            LogUtils.i(TAG, "WritableNativeMap transform is start");
                            WritableNativeMap map = VelmefenReactManager.buildHttpResultMap(result);
                            LogUtils.i(TAG, "WritableNativeMap transform is end");
                            promise.resolve(map);
                        }
                    } else {
                        // An unsuccessful result rejects with its status code as a string, e.g.
                        // 404 gives code "404"; a null result rejects with the manager's
                        // redirectCode.
                        if (result != null)
                            promise.reject(String.valueOf(result.getStatusCode()), "网络请求错误", new Throwable());
                        else
                            promise.reject(mVelmefenReactManager.redirectCode, "网络请求错误", new Throwable());
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    // Any exception while sending or converting rejects with errorCode and the
                    // exception's own message.
                    promise.reject(mVelmefenReactManager.errorCode, e.getMessage(), e);
                }
                LogUtils.i(TAG, "request is in end()");
            }
        });
    }


    /**
     * 是否已登录
     *
     * @param viewId
     * @param promise
     */
    @ReactMethod
    public void hasLogin(String viewId, final Promise promise) {
        LogUtils.i(TAG, "hasLogin");
        // Resolves true only when the real user id is above zero, so 0 or a negative id reads as
        // not logged in.
        promiseSuccess(promise, FrameworkDocker.getInstance().getRealUserId() > 0);
    }

    /**
     * 设置是否拦截native返回
     *
     * @param viewId
     * @param isIntercept
     */
    @ReactMethod
    public void interceptBackPress(String viewId, boolean isIntercept) {
        // Runs on the calling thread rather than through uiThread; an unknown viewId makes the
        // call a silent no-op.
        if (getVelmefenActivity(viewId) == null) {
            return;
        }
        getVelmefenActivity(viewId).interceptNativeBack(isIntercept);
    }


    /**
     * 设置loading状态
     * <p>
     * 其中枚举如下,枚举可放置于使用者本地
     * <p>
     * kStatusLoading 加载中
     * kStatusLoadFail 加载错误
     * kStatusEmpty 加载为空
     * kStatusSuccess 加载成功
     * kStatusNoNetWork 是否网络
     * kStatusAuthentication 未登录
     *
     * @param viewId
     * @param status
     */
    @ReactMethod
    public void setLoadingState(final String viewId, final int status) {
        LogUtils.i(TAG, "setLoadingState");
        // The view is looked up inside the posted runnable, so a view that is gone by the time it
        // runs is skipped and nothing happens.
        uiThread(new Runnable() {
            @Override
            public void run() {
                ReactView reactView = getReactView(viewId);
                if (reactView == null) {
                    return;
                }
                // JS status values 0 to 5 map to fixed codes on the view, and getLoadingState maps
                // those same codes back, e.g. 1 is stored as 30300001 and read back as 1.
                switch (status) {
                    case 0: {
                        //加载成功
                        reactView.setLoadingStatus(0);
                        break;
                    }
                    case 1: {
                        //空数据状态
                        reactView.setLoadingStatus(30300001);
                        break;
                    }
                    case 2: {
                        //数据加载失败
                        reactView.setLoadingStatus(111101);
                        break;
                    }
                    case 3: {
                        //数据加载中
                        reactView.setLoadingStatus(50500001);
                        break;
                    }
                    case 4: {
                        //网络异常状态
                        reactView.setLoadingStatus(20200001);
                        break;
                    }
                    case 5: {
                        //登陆过期状态
                        reactView.setLoadingStatus(40400001);
                        break;
                    }
                    default: {
                        // Unknown values use the same code as status 4, so setting 9 reads back as
                        // 4 and not as 9.
                        reactView.setLoadingStatus(20200001);
                        break;
                    }
                }
            }
        });
    }

    /**
     * @param viewId
     * @param promise
     */
    @ReactMethod
    public void getLoadingState(String viewId, final Promise promise) {
        LogUtils.i(TAG, "getLoadingState");
        // Unlike the setter, this reads the view on the calling thread, without posting to the UI
        // thread.
        ReactView reactView = getReactView(viewId);
        if (reactView == null) {
            // An unknown viewId rejects, so JS can tell a missing view apart from an unknown
            // status.
            promise.reject(mVelmefenReactManager.errorCode, "view not found", new Throwable());
            return;
        }
        int status = -1;
        // Inverse of the mapping in setLoadingState; any code that mapping never writes resolves
        // as -1.
        switch (reactView.getLoadingStatus()) {
            case 40400001: {
                status = 5;
                break;
            }
            case 30300001: {
                status = 1;
                break;
            }
            case 111101: {
                status = 2;
                break;
            }
            case 50500001: {
                status = 3;
                break;
            }
            case 20200001: {
                status = 4;
                break;
            }
            case 0: {
                status = 0;
                break;
            }
            default: {
                status = -1;
                break;
            }
        }
        // Resolves with a map built by buildIntMap, which gets 200, an empty string and the mapped
        // status.
        promise.resolve(VelmefenReactManager.buildIntMap(200, "", status));
    }

    /**
     * 请求布局适配
     *
     * @param viewId
     */
    @ReactMethod
    public void requestLayout(final String viewId) {
        uiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Throws when getReactView returns null or the view has no React context; the
                    // catch below absorbs either case, and nothing is reported back to JS.
                    UIManagerModule uiManagerModule = Assertions.assertNotNull
                            (getReactView(viewId).getReactView().getReactContext())
                            .getNativeModule(UIManagerModule.class);
                    // resetView is asked of the UIManagerModule that belongs to this view's own
                    // React context.
                    uiManagerModule.resetView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 通知渲染开始
     *
     * @param viewId
     */
    @ReactMethod
    public void onRenderStart(final String viewId) {
        LogUtils.i(TAG, "onRenderStart");
        uiThread(new Runnable() {
            @Override
            public void run() {
                // Needs both the view and the activity; the activity's class name goes to the view
                // with the render notice.
                if (getReactView(viewId) != null && getVelmefenActivity(viewId) != null) {
                    getReactView(viewId).onRenderStart(getVelmefenActivity(viewId).getClass().getName());
                }
            }
        });
    }

    /**
     * 通知渲染结束
     *
     * @param viewId
     */
    @ReactMethod
    public void onRenderFinish(final String viewId) {
        LogUtils.i(TAG, "onRenderFinish");
        uiThread(new Runnable() {
            @Override
            public void run() {
                if (getReactView(viewId) != null && getVelmefenActivity(viewId) != null) {
                    // Same check and argument as onRenderStart, so start and finish reports carry
                    // the same activity class name.
                    getReactView(viewId).onRenderFinish(getVelmefenActivity(viewId).getClass().getName());
                }
            }
        });
    }

    /**
     * 设置标题栏TITLE
     *
     * @param viewId
     * @param title
     */
    @ReactMethod
    public void setTitle(final String viewId, final String title) {
        LogUtils.i(TAG, "setTitle");
        uiThread(new Runnable() {
            @Override
            public void run() {
                // An unknown viewId skips the update without error.
                if (getVelmefenActivity(viewId) != null) {
                    getVelmefenActivity(viewId).setTitleBarTitle(title);
                }
            }
        });

    }

    /**
     * 获取皮肤数据
     *
     * @param viewId
     * @param promise
     */
    @ReactMethod
    public void getSkinColors(String viewId, Promise promise) {
        // The color map is sent as a JSON string, and as "{}" when the skin manager returns null,
        // so JS always gets a string it can parse.
        Map<String, String> colors = SkinManager.getInstance().getColorMap();
        String colorJson = "{}";
        if (colors != null) {
            colorJson = JSON.toJSONString(colors);
        }
        WritableNativeMap map = new WritableNativeMap();
        map.putString("skinColors", colorJson);
        map.putString("viewId", viewId);
        promiseSuccess(promise, map);
    }

    /**
     * 设置右侧按钮 text
     *
     * @param viewId
     * @param rightBtnText
     */
    @ReactMethod
    public void setRightButtonText(final String viewId, final String rightBtnText) {
        LogUtils.i(TAG, "setRightButtonText");
        // Checked here to skip posting when there is no activity, and again inside the runnable
        // because the activity can be gone before it runs.
        if (getVelmefenActivity(viewId) == null) {
            return;
        }
        uiThread(new Runnable() {
            @Override
            public void run() {
                if (getVelmefenActivity(viewId) != null) {
                    getVelmefenActivity(viewId).setRightBtnText(rightBtnText);
                }
            }
        });
    }

    /**
     * 设置右侧按钮 imageUrl
     *
     * @param viewId
     * @param imageUrl
     */
    @ReactMethod
    public void setRightButtonImageUrl(final String viewId, final String imageUrl) {
        LogUtils.i(TAG, "setRightButtonImageUrl");
        uiThread(new Runnable() {
            @Override
            public void run() {
                // Any exception from setting the image is printed and swallowed; JS gets no result
                // either way.
                try {

                    VelmefenReactActivity velmefenActivity = getVelmefenActivity(viewId);
                    if (velmefenActivity != null) {
                        velmefenActivity.setRightBtnImageUrl(imageUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 设置右侧按钮 点击事件绑定
     * 在jsx文件里实现事件回调绑定名称,native将会调用此事件
     *
     * @param viewId
     * @param method
     */
    @ReactMethod
    public void setRightButtonOnClickListener(final String viewId, final String method) {
        LogUtils.i(TAG, "setRightBtn");
        // Same early exit and second check as setRightButtonText; the activity keeps the method
        // name that the native side later calls back on.
        if (getVelmefenActivity(viewId) == null) {
            return;
        }
        uiThread(new Runnable() {
            @Override
            public void run() {
                if (getVelmefenActivity(viewId) != null) {
                    getVelmefenActivity(viewId).setRightBtnOnClickListener(method);
                }
            }
        });
    }

    /**
     * 设置右侧按钮是否可点击
     *
     * @param viewId
     * @param enable
     */
    @ReactMethod
    public void setRightButtonEnable(final String viewId, final boolean enable) {
        LogUtils.i(TAG, "setRightBtnEnable");
        uiThread(new Runnable() {
            @Override
            public void run() {
                // Exceptions while toggling the button are printed and not passed on.
                try {
                    if (getVelmefenActivity(viewId) != null) {
                        getVelmefenActivity(viewId).setRightBtnTextEnable(enable);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置右侧按钮文字颜色
     *
     * @param viewId
     * @param color
     */
    @ReactMethod
    public void setRightButtonTextColor(final String viewId, final int color) {
        LogUtils.i(TAG, "setRightButtonTextColor");
        uiThread(new Runnable() {
            @Override
            public void run() {
                if (getVelmefenActivity(viewId) != null) {
                    // When the bridge has a listener, the color comes from its getInt("color",
                    // color), so the JS value is used only as the fallback; without a listener the
                    // JS value is applied as is.
                    if (MeetyouReactBridge.getBridge().getListener() != null) {
                        getVelmefenActivity(viewId).setRightBtnTextColor(MeetyouReactBridge.getBridge().
                                getListener().getInt("color", color));
                    } else {
                        getVelmefenActivity(viewId).setRightBtnTextColor(color);
                    }
                }
            }
        });
    }

    /**
     * 调用 Native API 请求
     *
     * @param viewId
     * @param api
     * @param params
     * @param promise
     */
    @ReactMethod
    public void runAction(final String viewId, final String api,
                          final ReadableMap params,
                          final ReadableMap extraParams,
                          final Promise promise) {
        // Removes exactly one leading "/", so "/userInfo/get" and "userInfo/get" name the same
        // action.
        final String path = StringUtils.startsWith(api, "/") ? api.substring(1, api.length()) : api;
        Map<String, Object> map = null;
        if (params != null) {
            // Casts to the native map type to get a HashMap; null params become an empty map, so
            // paramsJson is "{}" at the least.
            map = ((ReadableNativeMap) params).toHashMap();
        }
        if (map == null) {
            map = new HashMap<>();
        }
        final String paramsJson = JSON.toJSONString(map);
        // Only the presence of the key matters: {"isSync": false} still takes the direct-callback
        // route.
        final boolean isSync = map.containsKey("isSync");
        LogUtils.d(TAG, "RN runAction path:" + path + "参数为：" + paramsJson + " ==>isSync:" + isSync);
        uiThread(new Runnable() {
            @Override
            public void run() {
                // Chooses one of three routes. Paths containing "userInfo/get" or "appInfo/get",
                // or calls with isSync, pass the callback directly in the dispatch extras.
                // Otherwise, unless config "disable_rn_uri_opt" is enabled, a path-filtered
                // CallBackRN is registered for the viewId; when it is enabled, an unfiltered
                // Callback2 is registered.
                if (path != null && (path.contains("userInfo/get") || path.contains("appInfo/get") || isSync)) {
                    try {
                        CommomCallBack callback = new CommomCallBack() {
                            @Override
                            public void onResult(Object response) {
                                try {
                                    // Only String responses reach handleResult; a null or
                                    // non-string response leaves the promise unsettled.
                                    if (response != null && response instanceof String) {
                                        LogUtils.d(TAG, "RN runAction path:" + path + "执行直接形式回调结果：" + (String) response);
                                        handleResult((String) response, promise);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    promiseFail(promise, e);
                                }
                            }
                        };
                        LogUtils.d(TAG, "RN runAction path:" + path + "走直接回调形式");
                        ReactView reactView = getReactView(viewId);
                        Map<String, Object> params = new HashMap<>();
                        params.put("view", reactView);
                        params.put("callback", callback);
                        // The URI is built from the stripped path and the params JSON; the extras
                        // map carries the view and, on this route only, the callback.
                        QuavolixDilutions.getInstance().handleUri(Uri.parse(DilutionsUriBuilder.buildUri("oblatia", path, paramsJson)).toString(), null, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                        promiseFail(promise, e);
                    }

                } else if (!ConfigHelper.Companion.isEnabled(QuavolixFramework.getContext(), "disable_rn_uri_opt")) {
                    LogUtils.d(TAG, "RN runAction path:" + path + "走注册回调形式");
                    //注册回调方式
                    CallBackRN callback = new CallBackRN() {
                        @Override
                        public void onCallBack(String path1, Object response) {
                            try {
                                // The callback is registered per viewId, so it can receive replies
                                // for other actions on the same view; a reply for "c/d" is ignored
                                // while this call waits for "a/b".
                                if (!path.equals(path1)) {
                                    LogUtils.d(TAG, "当前监听path为" + path + " 但是回调的path为" + path1 + " 所以 不执行此回调");
                                    return;
                                }

                                if (response != null) {
                                    LogUtils.d(TAG, "RN runAction path:" + path + "执行注册形式回调结果：" + (String) response);
                                    // The String cast throws for a non-string reply; the catch
                                    // turns that into promiseFail.
                                    handleResult((String) response, promise);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                promiseFail(promise, e);
                            }
                        }
                    };
                    try {
                        // Registered before handleUri so that a reply produced during the dispatch
                        // can already reach the callback.
                        OblaTiaJSBridgeUtil.getInstance().registerRNCallBack(viewId, callback);
                        ReactView reactView = getReactView(viewId);
                        Map<String, Object> params = new HashMap<>();
                        params.put("view", reactView);
                        QuavolixDilutions.getInstance().handleUri(Uri.parse(DilutionsUriBuilder.buildUri("oblatia", path, paramsJson)).toString(), null, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                        promiseFail(promise, e);
                    }

                } else {
                    LogUtils.d(TAG, "1RN runAction path:" + path + "走注册回调形式");
                    //注册回调方式
                    Callback2 callback = new Callback2() {
                        @Override
                        public void call(Object response) {
                            if (response != null) {
                                try {
                                    LogUtils.d(TAG, "1RN runAction path:" + path + "执行注册形式回调结果：" + (String) response);
                                    handleResult((String) response, promise);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    promiseFail(promise, e);
                                }
                            }
                        }
                    };
                    try {
                        // Uses registerCallBack instead of registerRNCallBack, the same
                        // registration that runStringURI uses.
                        OblaTiaJSBridgeUtil.getInstance().registerCallBack(viewId, callback);
                        ReactView reactView = getReactView(viewId);
                        Map<String, Object> params = new HashMap<>();
                        params.put("view", reactView);
                        QuavolixDilutions.getInstance().handleUri(Uri.parse(DilutionsUriBuilder.buildUri("oblatia", path, paramsJson)).toString(), null, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                        promiseFail(promise, e);
                    }
                }
            }
        });
    }

    /**
     * 调用 Native API 请求
     *
     * @param viewId
     * @param stringURI
     * @param promise
     */
    @ReactMethod
    public void runStringURI(final String viewId,
                             final String stringURI,
                             final Promise promise) {
        LogUtils.i(TAG, "runStringURI");
        uiThread(new Runnable() {
            @Override
            public void run() {
                // A reply starting with "[" becomes an array; anything else is parsed as an
                // object, so non-JSON text fails the promise, which differs from handleResult's
                // plain-text wrapping.
                Callback2 callback2 = new Callback2() {
                    @Override
                    public void call(Object response) {
                        if (response != null) {
                            try {
                                String prefix = "[";
                                if (((String) response).startsWith(prefix)) {
                                    promiseSuccess(promise, ReactJson.toWritableArray(JSON.parseArray((String) response)));
                                } else {
                                    promiseSuccess(promise, ReactJson.toWritableMap(JSON.parseObject((String) response)));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                promiseFail(promise, e);
                            }
                        }
                    }
                };
                try {
                    // The callback is registered first, then the caller's URI string is dispatched
                    // unchanged, without the path handling or params JSON that runAction adds.
                    OblaTiaJSBridgeUtil.getInstance().registerCallBack(viewId, callback2);
                    ReactView reactView = getReactView(viewId);
                    Map<String, Object> params = new HashMap<>();
                    params.put("view", reactView);
                    QuavolixDilutions.getInstance().handleUri(stringURI, null, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    promiseFail(promise, e);
                }
            }
        });
    }

    /**
     * Toast提示消息
     *
     * @param viewId
     * @param msg
     */
    @ReactMethod
    public void showToast(String viewId, String msg) {
        LogUtils.i(TAG, "showToast");
        // The toast uses the current foreground activity; viewId plays no part.
        Activity activity = getCurrentActivity();
        ToastUtils.showToastDefault(activity, msg);
    }

    /**
     * 埋点
     *
     * @param viewId
     * @param key
     * @param params
     */
    @ReactMethod
    public void onGaEvent(String viewId, String key, ReadableMap params) {
        // Null params are forwarded as a null map rather than an empty one.
        GaController.getInstance(getContext()).onEvent(
                key,
                (params == null ? null : ((ReadableNativeMap) params).toHashMap())
        );
    }

    /**
     * 自定义埋点
     *
     * @param viewId
     * @param params
     */
    @ReactMethod
    public void onUmengEvent(String viewId,String key, ReadableMap params) {
        // Params are flattened to a string map by toStringMap before tracking.
        AnalysisClickAgent.trackEvent(getContext(), key, VelmefenReactManager.toStringMap(params));
    }

    /**
     * 多个埋点
     *
     * @param viewId
     * @param params
     */
    @ReactMethod
    public void onMultiUmengEvent(String viewId,ReadableArray params) {
        try {
            String key = "";
            ReadableMap map;
            // Each element is [key] or [key, map], e.g. [["open"],["tap",{"id":"1"}]] sends "open"
            // with no params and "tap" with its map. An exception stops the loop, and the events
            // already sent stay sent.
            for (int i = 0; i < params.size(); i++) {
                ReadableArray readableArray = params.getArray(i);
                key = readableArray.getString(0);
                if (readableArray.size() > 1) {
                    map = readableArray.getMap(1);
                } else {
                    map = null;
                }
                AnalysisClickAgent.trackEvent(getContext(), key, VelmefenReactManager.toStringMap(map));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 多个埋点
     *
     * @param params
     * @param viewId
     */
    @ReactMethod
    public void onMultiGaEvent(String viewId,ReadableArray params) {
        try {
            String key = "";
            ReadableMap map;
            // Same [key] or [key, map] layout as onMultiUmengEvent, with each map cast to the
            // native type before forwarding to GaController.
            for (int i = 0; i < params.size(); i++) {
                ReadableArray readableArray = params.getArray(i);
                key = readableArray.getString(0);
                if (readableArray.size() > 1) {
                    map = readableArray.getMap(1);
                } else {
                    map = null;
                }
                GaController.getInstance(getContext()).onEvent(
                        key,
                        (map == null ? null : ((ReadableNativeMap) map).toHashMap())
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void vibrateWithStyle(String viewId, int style, float v, boolean play_sound) throws Throwable {
        // Style 0 lasts 500 ms and any other style 2000 ms; play_sound chooses between sound with
        // vibration and vibration alone.
        if (play_sound) {
            SoundPoolUtils.getInstance(getContext()).playWithVibration(R.raw.exercisecomplete, style != 0 ? 2000L : 500L);
        } else {
            SoundPoolUtils.getInstance(getContext()).vibrate(style != 0 ? 2000L : 500L);
        }
    }

    /**
     * 获取路径下的文件列表
     *
     * @param viewId
     * @param filepath
     * @param promise
     */
    @ReactMethod
    public void getFileList(String viewId, final String filepath, Promise promise) {

        // Always resolves, never rejects; any failure shows up only as default field values in the
        // map.
        WritableNativeMap map = new WritableNativeMap();
        map.putString("filepath", filepath);

        WritableNativeArray fileList = new WritableNativeArray();

        long s = 0;
        long t = 0;
        boolean isDirectory = false;
        boolean isExist = false;
        // For a missing path, File reports exists false, length 0 and lastModified 0, so JS gets
        // isExist false, size 0 and lastModify 0.
        try {
            File f = new File(filepath);
            isExist = f.exists();
            isDirectory = f.isDirectory();
            s = f.length();
            t = f.lastModified();
            if (isDirectory) {
                // If list() returns null, the loop throws and the catch absorbs it; the flags read
                // before it are still reported, with an empty fileList.
                String[] fileNames = f.list();
                for (String name : fileNames) {
                    fileList.pushString(name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.putBoolean("isExist", isExist);
        map.putBoolean("isDirectory", isDirectory);
        // Longs go in as doubles because bridge maps have no long type; millisecond timestamps and
        // normal file sizes stay exact, being far below 2^53.
        map.putDouble("size", s);
        map.putDouble("lastModify", t);
        map.putArray("fileList", fileList);

        promiseSuccess(promise, map);

    }

    /**
     * 获取文件
     *
     * @param viewId
     * @param filepath 文件路径
     * @param promise
     */
    @ReactMethod
    public void getFile(String viewId, final String filepath, Promise promise) {

        // Same fields as getFileList without the directory listing, and likewise resolves on every
        // path.
        WritableNativeMap map = new WritableNativeMap();
        map.putString("filepath", filepath);

        long s = 0;
        long t = 0;
        boolean isDirectory = false;
        boolean isExist = false;
        try {
            File f = new File(filepath);
            isExist = f.exists();
            isDirectory = f.isDirectory();
            s = f.length();
            t = f.lastModified();

        } catch (Exception e) {
            e.printStackTrace();
        }
        map.putBoolean("isExist", isExist);
        map.putBoolean("isDirectory", isDirectory);
        map.putDouble("size", s);
        map.putDouble("lastModify", t);

        promiseSuccess(promise, map);

    }


    /**
     * 安装Apk
     *
     * @param viewId
     * @param filepath
     * @param promise
     */
    @ReactMethod
    public void installApk(String viewId, final String filepath, Promise promise) {
        WritableNativeMap map = new WritableNativeMap();
        try {
            // ACTION_VIEW with the APK mime type, with data set through FileProviderUtil;
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
            // non-activity context.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            FileProviderUtil.setIntentDataAndType(QuavolixFramework.getContext(), intent, "application/vnd.android.package-archive", new File(filepath), true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            QuavolixFramework.getContext().startActivity(intent);
            map.putBoolean("result", true);

            promiseSuccess(promise, map);
        } catch (Exception e) {
            e.printStackTrace();
            map.putBoolean("result", false);
            promiseSuccess(promise, map);
        }
    }

    /**
     * 压缩文件或者目录
     *
     * @param viewId
     * @param packSource
     * @param packDestination
     * @param promise
     */
    @ReactMethod
    public void pack(String viewId, String packSource, String packDestination, Promise promise) {
        WritableNativeMap map = new WritableNativeMap();
        map.putString("packSource", packSource);
        map.putString("packDestination", packDestination);
        try {
            // zt-zip packs the source file or directory into the destination zip; any exception
            // resolves with result false.
            ZipUtil.pack(new File(packSource), new File(packDestination));
            map.putBoolean("result", true);

            promiseSuccess(promise, map);
        } catch (Exception e) {
            e.printStackTrace();
            map.putBoolean("result", false);
            promiseSuccess(promise, map);
        }
    }

    /**
     * 解压
     *
     * @param viewId
     * @param unpackSource
     * @param unpackDestination
     * @param promise
     */
    @ReactMethod
    public void unpack(String viewId, String unpackSource, String unpackDestination, Promise promise) {
        WritableNativeMap map = new WritableNativeMap();
        map.putString("unpackSource", unpackSource);
        map.putString("unpackDestination", unpackDestination);
        try {
            // Extracts the zip at unpackSource into unpackDestination; failures resolve with
            // result false, like pack.
            ZipUtil.unpack(new File(unpackSource), new File(unpackDestination));
            map.putBoolean("result", true);

            promiseSuccess(promise, map);
        } catch (Exception e) {
            e.printStackTrace();
            map.putBoolean("result", false);
            promiseSuccess(promise, map);
        }
    }

    /**
     * 创建文件夹
     *
     * @param viewId
     * @param dirpath 路径
     * @param promise
     */
    @ReactMethod
    public void mkdir(String viewId, String dirpath, Promise promise) {
        WritableNativeMap map = new WritableNativeMap();
        map.putString("filepath", dirpath);
        try {
            File f = new File(dirpath);
            // mkdirs' return value is not read, so result reports only that no exception occurred;
            // an existing directory also yields true.
            f.mkdirs();

            map.putBoolean("result", true);

            promiseSuccess(promise, map);
        } catch (Exception e) {
            e.printStackTrace();
            map.putBoolean("result", false);
            promiseSuccess(promise, map);
        }
    }

    /**
     * 创建文件
     *
     * @param viewId
     * @param filepath 路径
     * @param promise
     */
    @ReactMethod
    public void newFile(String viewId, String filepath, Promise promise) {
        WritableNativeMap map = new WritableNativeMap();
        map.putString("filepath", filepath);
        try {
            File f = new File(filepath);
            // createNewFile returns false for an existing file, and that value is not read either,
            // so result is true in that case too.
            f.createNewFile();
            map.putBoolean("result", true);

            promiseSuccess(promise, map);
        } catch (Exception e) {
            e.printStackTrace();
            map.putBoolean("result", false);
            promiseSuccess(promise, map);
        }
    }

    /**
     * 删除文件或者文件夹
     *
     * @param viewId
     * @param filepath
     * @param promise
     */
    @ReactMethod
    public void deleteFile(String viewId, String filepath, Promise promise) {
        WritableNativeMap map = new WritableNativeMap();
        map.putString("filepath", filepath);
        try {
            File f = new File(filepath);
            // Directories go to FileUtils.deleteFolder and files to File.delete; a missing path
            // takes the file branch and still resolves true.
            if (f.isDirectory()) {
                FileUtils.deleteFolder(filepath);
            } else {
                f.delete();
            }

            map.putBoolean("result", true);

            promiseSuccess(promise, map);
        } catch (Exception e) {
            e.printStackTrace();
            map.putBoolean("result", false);
            promiseSuccess(promise, map);
        }
    }

    /**
     * 下载文件
     *
     * @param viewId
     * @param url            文件地址
     * @param destination    本地地址
     * @param progressUpdate 是否更新进度
     */
    @ReactMethod
    public void downloadFile(final String viewId, final String url, final String destination, final boolean progressUpdate) {
        // Progress and outcome reach JS only as "downloadfile" events carrying type, url,
        // destination, status and viewId, since the method has no promise; listeners match events
        // to a call by these fields.
        BaseDownloadTask task = new FileDownloader().create(url);
        task.setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                // Progress events are sent only when progressUpdate is true; byte counts are ints,
                // as the listener gives them.
                if (progressUpdate) {
                    WritableNativeMap map = new WritableNativeMap();
                    map.putString("type", "downloadFile");
                    map.putString("url", url);
                    map.putString("destination", destination);
                    map.putInt("soFarBytes", soFarBytes);
                    map.putInt("totalBytes", totalBytes);
                    map.putString("status", "downloading");
                    map.putString("viewId", viewId);

                    ReactLoader.getInstance().sendEvent(getReactApplicationContext(), "downloadfile", map);
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // Status "finish" is sent whatever the progressUpdate flag was.
                WritableNativeMap map = new WritableNativeMap();
                map.putString("type", "downloadFile");
                map.putString("url", url);
                map.putString("destination", destination);
                map.putString("status", "finish");
                map.putString("viewId", viewId);

                ReactLoader.getInstance().sendEvent(getReactApplicationContext(), "downloadfile", map);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // Status "fail" carries no error detail; the Throwable is not forwarded to JS.
                WritableNativeMap map = new WritableNativeMap();
                map.putString("type", "downloadFile");
                map.putString("url", url);
                map.putString("destination", destination);
                map.putString("status", "fail");
                map.putString("viewId", viewId);

                ReactLoader.getInstance().sendEvent(getReactApplicationContext(), "downloadfile", map);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        });
        // The target path is set before start, so the task writes to destination.
        task.setPath(destination);
        task.start();
    }

    /**
     * 获取缓存路径
     *
     * @param viewId
     * @param promise
     */
    @ReactMethod
    public void getCacheDir(String viewId, Promise promise) {
        WritableNativeMap map = new WritableNativeMap();
        try {
            // On failure the map holds an explicit null for cacheDir and still resolves, so JS
            // should check the value rather than expect a rejection.
            map.putString("cacheDir", QuavolixFramework.getApplication().getCacheDir().getAbsolutePath());

            promiseSuccess(promise, map);
        } catch (Exception e) {
            e.printStackTrace();
            map.putNull("cacheDir");
            promiseSuccess(promise, map);
        }
    }

    @ReactMethod
    public void isAccelerometerRunning(String viewId, Promise promise) throws Throwable {
        // Each accelerometer method creates the helper if absent, so any of them may be the first
        // call.
        if (mAccelerometerSensorModule == null) mAccelerometerSensorModule = new AccelerometerSensorModule(getReactApplicationContext());
        mAccelerometerSensorModule.isRunning(promise);
    }

    @ReactMethod
    public void startAccelerometerUpdates(String viewId, Promise promise) throws Throwable {
        if (mAccelerometerSensorModule == null) mAccelerometerSensorModule = new AccelerometerSensorModule(getReactApplicationContext());
        mAccelerometerSensorModule.startAccelerometerUpdates(promise);
    }

    @ReactMethod
    public void stopAccelerometerUpdates(String viewId) throws Throwable {
        // Even stop creates the helper when none exists, and then stops that fresh instance.
        if (mAccelerometerSensorModule == null) mAccelerometerSensorModule = new AccelerometerSensorModule(getReactApplicationContext());
        mAccelerometerSensorModule.stopAccelerometerUpdates();
    }

    @ReactMethod
    public void setAccelerometerUpdateInterval(String viewId, int interval, Promise promise) throws Throwable {
        if (mAccelerometerSensorModule == null) mAccelerometerSensorModule = new AccelerometerSensorModule(getReactApplicationContext());
        mAccelerometerSensorModule.setAccelerometerUpdateInterval(interval, promise);
    }

    @ReactMethod
    public void getAccelerometerUpdateInterval(String viewId, Promise promise) throws Throwable {
        if (mAccelerometerSensorModule == null) mAccelerometerSensorModule = new AccelerometerSensorModule(getReactApplicationContext());
        mAccelerometerSensorModule.getAccelerometerUpdateInterval(promise);
    }

    @ReactMethod
    public void isShakeAccelerometerRunning(String viewId, Promise promise) throws Throwable {
        // The shake helper is separate from the plain accelerometer helper, so the two run and
        // stop independently.
        if (mAccelerometerSensorSharkModule == null) mAccelerometerSensorSharkModule = new AccelerometerSensorSharkModule(getReactApplicationContext());
        mAccelerometerSensorSharkModule.isRunning(promise);
    }

    @ReactMethod
    public void startShakeAccelerometerUpdates(String viewId, Promise promise) throws Throwable {
        if (mAccelerometerSensorSharkModule == null) mAccelerometerSensorSharkModule = new AccelerometerSensorSharkModule(getReactApplicationContext());
        mAccelerometerSensorSharkModule.startAccelerometerUpdates(promise);
    }

    @ReactMethod
    public void stopShakeAccelerometerUpdates(String viewId) throws Throwable {
        if (mAccelerometerSensorSharkModule == null) mAccelerometerSensorSharkModule = new AccelerometerSensorSharkModule(getReactApplicationContext());
        mAccelerometerSensorSharkModule.stopAccelerometerUpdates();
    }

    @ReactMethod
    public void isGyroRunning(String viewId, Promise promise) throws Throwable {
        // Gyro methods follow the same lazy pattern with their own helper.
        if (mGyroSensorModule == null) mGyroSensorModule = new GyroSensorModule(getReactApplicationContext());
        mGyroSensorModule.isRunning(promise);
    }

    @ReactMethod
    public void startGyroUpdates(String viewId, Promise promise) throws Throwable {
        if (mGyroSensorModule == null) mGyroSensorModule = new GyroSensorModule(getReactApplicationContext());
        mGyroSensorModule.startGyroUpdates(promise);
    }

    @ReactMethod
    public void stopGyroUpdates(String viewId) throws Throwable {
        if (mGyroSensorModule == null) mGyroSensorModule = new GyroSensorModule(getReactApplicationContext());
        mGyroSensorModule.stopGyroUpdates();
    }

    @ReactMethod
    public void setGyroUpdateInterval(String viewId, int interval, Promise promise) throws Throwable {
        if (mGyroSensorModule == null) mGyroSensorModule = new GyroSensorModule(getReactApplicationContext());
        mGyroSensorModule.setGyroUpdateInterval(interval, promise);
    }

    @ReactMethod
    public void getGyroUpdateInterval(String viewId, Promise promise) throws Throwable {
        if (mGyroSensorModule == null) mGyroSensorModule = new GyroSensorModule(getReactApplicationContext());
        mGyroSensorModule.getGyroUpdateInterval(promise);
    }

/*****************************************************************
 * cache about
 */

    @ReactMethod
    public void getCacheItem(String viewId, String cacheName, String key, String defVal, Promise promise) {
        // Returns defVal when the key is absent; any exception rejects.
        try {
            AbstractQuavolixCache cache = getCache(cacheName, key);
            String value = cache.getString(key, defVal);
            promiseSuccess(promise, value);
        } catch (Exception e) {
            promiseFail(promise, e);
        }
    }

    @ReactMethod
    public void removeCacheItem(String viewId, String cacheName, String key, Promise promise) {
        try {
            AbstractQuavolixCache cache = getCache(cacheName, key);
            // save after remove writes the change out; both run on the cache object chosen for
            // this key.
            cache.remove(key);
            cache.save();
            promiseSuccess(promise);
        } catch (Exception e) {
            promiseFail(promise, e);
        }
    }

    @ReactMethod
    public void setCacheItem(String viewId, String cacheName, String key, String value, Promise promise) {
        try {
            AbstractQuavolixCache cache = getCache(cacheName, key);
            // Put and save go to the cache object picked by this cacheName and key pair.
            cache.put(key, value);
            cache.save();
            promiseSuccess(promise);
        } catch (Exception e) {
            promiseFail(promise, e);
        }
    }

    @ReactMethod
    public void clearCache(String viewId, String cacheName, Promise promise) {
        try {
            // Walks every file cache the loader holds and deletes those whose key starts with
            // getCachePre(cacheName); the folder getCache(cacheName) is removed afterwards.
            HashMap<String, QuavolixFileCache> cacheMap = QuavolixCacheLoader.getInstance().getFileCaches();
            Iterator<String> iterator = cacheMap.keySet().iterator();
            String temp = getCachePre(cacheName);
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.startsWith(temp)) {
                    cacheMap.get(key).delete();
                }
            }
            FileUtils.deleteFolder(getCache(cacheName));
            promiseSuccess(promise);
        } catch (Exception e) {
            promiseFail(promise, e);
        }
    }

    @ReactMethod
    public void multiCacheSet(String viewId, String cacheName, ReadableArray pairs, Promise promise) {
        try {
            // Each element is [key, value], and each pair is saved before the next, so a failure
            // partway leaves earlier pairs stored while the promise rejects.
            for (int i = 0; i < pairs.size(); ++i) {
                ReadableArray pair = pairs.getArray(i);
                String key = pair.getString(0);
                String value = pair.getString(1);
                AbstractQuavolixCache cache = getCache(cacheName, key);
                cache.put(key, value);
                cache.save();
            }

            promiseSuccess(promise);
        } catch (Exception e) {
            promiseFail(promise, e);
        }
    }

    @ReactMethod
    public void multiCacheGet(String viewId, String cacheName, ReadableArray keys, Promise promise) {
        try {
            WritableNativeArray results = new WritableNativeArray();
            // Resolves as [[key, value or null], ...] in input order, e.g. keys ["a","b"] with
            // only "a" set to "1" gives [["a","1"],["b",null]].
            for (int i = 0; i < keys.size(); ++i) {
                String key = keys.getString(i);
                AbstractQuavolixCache cache = getCache(cacheName, key);
                String value = cache.getString(key, null);

                WritableNativeArray pair = new WritableNativeArray();
                pair.pushString(key);
                if (value == null) {
                    pair.pushNull();
                } else {
                    pair.pushString(value);
                }
                results.pushArray(pair);
            }

            promiseSuccess(promise, results);
        } catch (Exception e) {
            promiseFail(promise, e);
        }
    }

    @ReactMethod
    public void multiCacheRemove(String viewId, String cacheName, ReadableArray keys, Promise promise) {
        try {
            // Each key is removed and saved in turn, so a failure partway keeps earlier removals
            // and rejects the promise.
            for (int i = 0; i < keys.size(); ++i) {
                String key = keys.getString(i);
                AbstractQuavolixCache cache = getCache(cacheName, key);
                cache.remove(key);
                cache.save();
            }
            promiseSuccess(promise);
        } catch (Exception e) {
            promiseFail(promise, e);
        }
    }
}
