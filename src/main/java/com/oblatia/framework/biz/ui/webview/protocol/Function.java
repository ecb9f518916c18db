/*
 * Base class for the handlers of web-page protocol calls. setField copies the context, and also
 * the web view, pull-to-refresh view, title bar and activity from a WebViewUriConfig, while
 * setInterpreter stores the interpreter. Subclasses implement call to read the URI's "params"
 * value, a JSON string in the shown handlers, and answer the page. Static helpers read query
 * parameters and single JSON fields, and getUserInfo2ECO gathers login and channel data into a
 * JSON object.
 */
package com.oblatia.framework.biz.ui.webview.protocol;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.RelativeLayout;

import com.velmefen.supportlib.BeanManager;
import com.velmefen.supportlib.UtilSaver;
import com.oblatia.framework.ui.webview.WebViewUriConfig;
import com.oblatia.framework.biz.ui.webview.WebViewUriInterpreter;
import com.oblatia.framework.biz.util.ChannelUtil;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.uriprotocol.UriInterpreter;
import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * eco h5 端 协议实现类 基类
 */
public abstract class Function implements Serializable {
    public Context context; //app上下文
    public CustomWebView webView;
    public PullToRefreshBase<CustomWebView> pullToRefresh;
    public Activity activity;
    // 标题bar
    public RelativeLayout titleBar;
    public WebViewUriInterpreter interpreter;
    public WebViewUriConfig config;
    public void setField(Context context, WebViewUriConfig config) {
        this.context = context;
        // A null config sets only context and leaves the view fields as they were.
        if (config != null) {
            this.webView = config.webView;
            this.pullToRefresh = config.pullToRefresh;
            this.titleBar = config.titleBar;
            this.activity = config.activity;
        }
    }

    /**
     * 用来提供给各个执行功能的实现类，需要对 url进行解析，进而传递相关参数
     *
     * @param uri  url/url2
     * @return
     */
    public abstract boolean call(Uri uri);

    public static Map<String, String> getParamMap(Uri uri) {
        return UriInterpreter.getParamMap(uri);
    }

    public static String getParamCommon(Uri uri) {
        // Map.get gives null when the URI has no "params" entry.
        return getParamMap(uri).get("params");
    }

    public static String getWebUrl(Uri uri) throws JSONException {
        String paramParse = getParamMap(uri).get("params");
        String url = "";
        if (!StringUtils.isNull(paramParse)) {
            JSONObject object = new JSONObject(paramParse);
            url = object.optString("url");
        }
        if (!StringUtils.isNull(url)) {
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                url = "http://" + url;
            }
        }
        return url;
    }


    /**
     * Copies every top-level key of the JSON text into map, replacing values already stored under
     * the same key, and returns that same map. Nested objects stay as JSONObject or JSONArray
     * values, and empty text leaves the map untouched.
     */
    public Map<String, Object> getParamsForHashMap(Map<String, Object> map, String paramParse) throws JSONException {
        if (!StringUtils.isNull(paramParse)) {
            JSONObject object = new JSONObject(paramParse);
            Iterator<String> it = object.keys();
            while (it.hasNext()) {
                String key = it.next();
                map.put(key, object.get(key));
            }
        }
        return map;
    }

    /**
     * 得到 用户基本信息
     *
     * @param mContext
     * @return
     */
    public JSONObject getUserInfo2ECO(Context mContext) {
        // hasLogin is true only when the user id is above 0. The user token, virtual token,
        // channel and app id are added only when non-empty. Any exception is printed, and the
        // fields put so far are still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            UtilSaver saver = BeanManager.getUtilSaver();
            jsonObject.put("userid", saver.getUserId(mContext));
            jsonObject.put("hasLogin", saver.getUserId(mContext) > 0);
            if (!StringUtils.isNull(saver.getUserToken(mContext))) {
                jsonObject.put("userToken", saver.getUserToken(mContext));
            }
            if (!StringUtils.isNull(saver.getVirtualToken(mContext))) {
                jsonObject.put("virtualToken", saver.getVirtualToken(mContext));
            }
            if (!StringUtils.isNull(ChannelUtil.getChannel(mContext))) {
                jsonObject.put("channelID", ChannelUtil.getChannel(mContext));
            }
            if (!StringUtils.isNull(saver.getAppId())) {
                jsonObject.put("app_id", saver.getAppId());
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return jsonObject;
    }

    public void setInterpreter(WebViewUriInterpreter interpreter) {
        this.interpreter = interpreter;
    }


    /**
     * Returns "" both when param is not valid JSON and when the key is absent.
     */
    public static String optString(String param, String key) {
        String result = "";
        try {
            JSONObject object = new JSONObject(param);
            result = object.optString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
