/*
 * Hosts the native module that JavaScript reaches as NativeModules.IMYRNBridgeManager: it
 * dispatches protocol URLs, closes the hosting activity, runs HTTP requests, reads boolean
 * switches and reports analytics events. JS calls arrive with plain arguments and get their
 * results back through the Callback objects passed in. Both fields are set once in the
 * constructor, so each instance is tied to the single activity it was created for.
 */
package com.quavolix.eco.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.quavolix.eco.controller.JumpManager;
import com.quavolix.eco.controller.ReactHttpController;
import com.quavolix.eco.http.EcoHttpServer;
import com.quavolix.eco.search.SearchResultActivity;
import com.quavolix.eco.statistics.EcoStatisticsUtil;
import com.oblatia.sdk.common.filestore.Pref;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * JS调用native接口
 */
public class IMYRNBridgeManager extends ReactContextBaseJavaModule {

    /**
     * Activity that bridge_pop and bridge_dismiss finish, fixed at construction time.
     */
    private Activity mActivity;
    /**
     * The React application context, not an Activity, used for navigation, preferences, HTTP and
     * analytics calls.
     */
    private Context mContext;

    public IMYRNBridgeManager(ReactApplicationContext reactContext, Activity activity) {
        super(reactContext);
        mActivity = activity;
        mContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript looks the module up under this exact string, so renaming it breaks every JS
        // caller.
        return "IMYRNBridgeManager";
    }

    /**
     * 运行一个协议格式的跳转
     *
     * @param url 协议跳转字符串
     */
    @ReactMethod
    public void bridge_runActionWithStr(String url) {
        JumpManager.dispatchUrl(mContext, url);
    }

    /**
     * @return true 测试环境 false正式环境
     */
    @ReactMethod
    public void bridge_isDebug(final Callback callback) {
        // Always reports false (release) to JS, whatever the build or ConfigManager setting.
        callback.invoke(false);
    }

    /**
     * 关闭页面，等于finish
     */
    @ReactMethod
    public void bridge_pop(boolean animation) {
        // The animation flag is not used; the page closes the same way either way.
        mActivity.finish();
    }

    @ReactMethod
    public void bridge_setGoodCategoryTopRightButton() {

    }

    /**
     * 请求网络数据
     *
     * @param httpMethod 请求地址，完整url或相对路径
     * @param httpFetchPath 未使用
     * @param httpParams fetch传入的参数
     * @param successCallback 成功的回调block
     * @param failureCallback 失败的回调block
     */
    @ReactMethod
    public void bridge_fetchUrl(String httpMethod, String httpFetchPath, ReadableMap httpParams, Callback successCallback, Callback failureCallback) {
        // Absolute URLs pass through unchanged; anything else is treated as a path on
        // EcoHttpServer.BASE_URL.
        if(httpMethod != null && httpMethod.startsWith("http")) {
            ReactHttpController.requestAsync(mContext, httpMethod, httpParams, successCallback, failureCallback);
        } else {
            // One leading slash is stripped so joining with BASE_URL does not double it, e.g.
            // "/goods/list" becomes BASE_URL + "goods/list".
            if(httpMethod != null && httpMethod.startsWith("/")) {
                httpMethod = httpMethod.substring(1, httpMethod.length());
            }
            ReactHttpController.requestAsync(mContext, EcoHttpServer.BASE_URL + httpMethod, httpParams, successCallback, failureCallback);
        }
    }

    /**
     *  根据key 返回开关
     */
    @ReactMethod
    public void bridge_switchWithKey(String key, final Callback callback) {
        // Replies with the stored flag for the key, passing false as the default.
        callback.invoke(Pref.getBoolean(mContext, key, false));
    }

    /**
     * 关闭页面并打开搜索结果页
     */
    @ReactMethod
    public void bridge_dismiss(boolean animated, String url, ReadableMap params) {
        // The current page is finished before the search results page is started, so the results
        // replace it rather than stacking on top.
        mActivity.finish();
        Intent intent = new Intent(mContext, SearchResultActivity.class);
        // mContext is not an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK when starting
        // an activity from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String intent_key_key_word = "keyword";
        // The same "keyword" string serves as both the key read from params and the extra name
        // SearchResultActivity receives.
        intent.putExtra(intent_key_key_word, params.getString(intent_key_key_word));

        mContext.startActivity(intent);
    }

    /**
     * 埋点统计事件
     *
     * @param eventName
     *            事件名称
     * @param eventData
     *            事件参数
     */
    @ReactMethod
    public void bridge_event(String eventName, ReadableMap eventData) {
        Log.i(getClass().getSimpleName(), "bridge_event: eventName = " + eventName + " params = " + eventData);

        Map<String, Object> map = null;
        if(eventData != null) {
            try {
                // If eventData is not a ReadableNativeMap, the cast fails and is caught, leaving
                // map null.
                map = ((ReadableNativeMap) eventData).toHashMap();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // A missing or unconvertible payload becomes an empty map, so the event is still sent,
            // just without parameters.
            if(map == null) map = new HashMap<>();

            Map<String, String> params = new HashMap<>();
            if(map != null && map.size() > 0) {
                Set<Map.Entry<String,Object>> set = map.entrySet();
                for (Iterator<Map.Entry<String,Object>> it = set.iterator(); it.hasNext();) {
                    Map.Entry<String,Object> entry = it.next();
                    // Every value is flattened to text, e.g. true becomes "true" and a null value
                    // becomes "null".
                    params.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            // Appending "" turns a null event name into the text "null" instead of passing null
            // on.
            MobclickAgent.onEvent(mContext, eventName + "", params);
        }  catch (Exception e) {
            e.printStackTrace();
        }

    }
    @ReactMethod
	public void bridge_setMobPathWithSource(int horE, int moduleID, int index, ReadableMap builder) {
        Log.i(getClass().getSimpleName(), "bridge_setMobPathWithSource: source = " + horE + " model = "
                + moduleID + " position = "+ index + " params = " + builder);
        String.valueOf(horE);

        // The raw ints and ReadableMap are forwarded unchanged; the log line above is the only
        // other effect.
        EcoStatisticsUtil.setMobPathWithSource(horE, moduleID, index, builder);
    }
}
