/*
 * Object whose annotated methods a page's JavaScript can call. They open native pages through
 * EcoUriHelper, ask the registered EcoJsListener for the next order detail, log, show toasts, send
 * HTTP requests through EcoHttpManager and log posted messages. Two other methods fetch a remote
 * script on a ThreadUtil task and inject it into an Android or a Tencent SDK web view through a
 * javascript: URL. Each of the two keeps its own cached text, so later calls inject the cache
 * without fetching again.
 */
package com.oblatia.ecobase.base;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.DomainManager;
import com.oblatia.framework.share.sdk.util.SocializeUtils;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSInterFace {
    public static final String INTERFACE_NAME = "ecoJs"; // js接口
    private EcoJsListener jsListener;//js通知

    public EcoJsListener getJsListener() {
        return jsListener;
    }

    public void setJsListener(EcoJsListener jsListener) {
        this.jsListener = jsListener;
    }

    public Context getContext() {
        return QuavolixFramework.getContext();
    }

    /**
     * Script text from the first successful fetch in loadScript. It is reused for every web view
     * passed in later, whatever URL that call asks for.
     */
    private String loadedScript;
    /**
     * 加载 remote JS
     *
     * @param loadedWebView
     * @param url
     */
    public void loadScript(final WebView loadedWebView, final String url) {
        if (loadedWebView == null) {
            return;
        }
        // Once a non-empty script is cached, it is injected immediately and url is ignored.
        if (!TextUtils.isEmpty(loadedScript)) {
            loadedWebView.loadUrl(String.format("javascript:%s", loadedScript));
            return;
        }
        // Only URLs starting with "http" are fetched; anything else does nothing. The GET runs in
        // onExcute, and onFinish posts the injection to the web view's message queue.
        if (!StringUtils.isNull(url) && url.startsWith("http")) {
            ThreadUtil.addTaskMsg(QuavolixFramework.getContext(), "js", new ThreadUtil.ITasker() {
                @Override
                public Object onExcute() {
                    HttpResult httpResult = EcoHttpManager.getInstance().requestEcoGet(getContext(), url, "");
                    return httpResult;
                }

                @Override
                public void onFinish(Object result) {
                    if (result != null && result instanceof HttpResult) {
                        HttpResult httpResult = (HttpResult) result;
                        if (httpResult.isSuccess()) {
                            if (httpResult.getResult() != null) {
                                final String jsResult = httpResult.getResult().toString();
                                // The text is cached even when empty. Because of the emptiness
                                // checks, an empty result leaves later calls fetching again.
                                loadedScript = jsResult;
                                if (loadedWebView != null && !TextUtils.isEmpty(jsResult)) {
                                    loadedWebView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadedWebView.loadUrl(String.format("javascript:%s", jsResult));
                                        }
                                    });
                                }

                            }
                        }
                    }

                }
            });
        }
    }

    /**
     * Plays the same role as loadedScript, but for loadScriptSmtt, so the two web view types keep
     * separate caches.
     */
    private String fallbackScript;//已加载的js缓存

    /**
     * Same flow as loadScript for the Tencent SDK web view: inject the cache if set, otherwise
     * fetch an http URL and inject the result.
     */
    public void loadScriptSmtt(final com.tencent.smtt.sdk.WebView loadedWebView, final String url) {
        if (loadedWebView == null) {
            return;
        }
        if (!TextUtils.isEmpty(fallbackScript)) {
            loadedWebView.loadUrl(String.format("javascript:%s", fallbackScript));
            return;
        }
        if (!StringUtils.isNull(url) && url.startsWith("http")) {
            ThreadUtil.addTaskMsg(QuavolixFramework.getContext(), "js", new ThreadUtil.ITasker() {
                @Override
                public Object onExcute() {
                    HttpResult httpResult = EcoHttpManager.getInstance().requestEcoGet(getContext(), url, "");
                    return httpResult;
                }

                @Override
                public void onFinish(Object result) {
                    if (result != null && result instanceof HttpResult) {
                        HttpResult httpResult = (HttpResult) result;
                        if (httpResult.isSuccess()) {
                            if (httpResult.getResult() != null) {
                                final String jsResult = httpResult.getResult().toString();
                                fallbackScript = jsResult;
                                if (loadedWebView != null && !TextUtils.isEmpty(jsResult)) {
                                    loadedWebView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadedWebView.loadUrl(String.format("javascript:%s", jsResult));
                                        }
                                    });
                                }

                            }
                        }
                    }

                }
            });
        }
    }

    /***
     * oblatia js 跳转 native 接口
     *
     * @param uri
     */
    @JavascriptInterface
    @Keep
    public void gotoNative(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        // Any non-empty string is passed on, and EcoUriHelper decides what it opens.
        EcoUriHelper.handleUri(getContext(), uri);
    }

    private String tag = JSInterFace.class.getSimpleName();

    /**
     * 递归获取订单列表接口方法
     */
    @JavascriptInterface
    @Keep
    public void nextOrderDetail() {
        LogUtils.log(tag, "nextOrderDetail:JavascriptInterface ");
        // Dropped silently when no listener is set. The listener's boolean result is ignored.
        if (getJsListener() != null) {
            getJsListener().onNextOrderDetail();
        }
    }


    @JavascriptInterface
    @Keep
    public void print(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        LogUtils.log(tag, "printInfo: text = " + text);
    }

    @JavascriptInterface
    @Keep
    public void toast(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ToastUtils.show(getContext(), text);
    }

    /**
     * 请求接口
     *
     * @param apiJson json = { 'url':'http://abc/efg', 'method':'post', 'params':'{'a':'b'}' }
     */
    @JavascriptInterface
    @Keep
    public void fetchUrl(String apiJson) {
        LogUtils.log(tag, "printInfo:===== json = " + apiJson);
        if (TextUtils.isEmpty(apiJson)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(apiJson);
            String url = jsonObject.optString("url");
            String method = jsonObject.optString("method");
            String params = jsonObject.optString("params");
            // A missing or empty method means GET. The comparison is case-insensitive, so "POST"
            // posts and anything other than "post" sends a GET.
            boolean isPost = "post".equals(TextUtils.isEmpty(method) ? "get" : method.toLowerCase());
            JSONObject jsonParams = null;
            // Unparseable params are logged and treated as none: POST then sends an empty body,
            // and GET sends no parameters.
            try {
                jsonParams = new JSONObject(params);
            } catch (JSONException e1) {
                LogUtils.logException(tag, e1);
            }
            // Example: with url "/user/info" the request goes to apiServerAddress + "user/info",
            // with one leading slash removed. Absolute URLs outside the API server and the app
            // domains return without any request.
            if (!url.startsWith("http")) {
                url = EcoHttpServer.apiServerAddress + (url.startsWith("/") ? url.substring(1) : url);
            } else if (!url.startsWith(EcoHttpServer.apiServerAddress) && !DomainManager.getInstance().isAppDomainUrl(url)) {
                return;
            }
            EcoHttpManager.getInstance();
            if (isPost) {
                String formBody = jsonParams == null ? "" : jsonParams.toString();
                // The returned results are not used here, so the page gets no response through
                // this method.
                EcoHttpManager.getInstance().requestEcoPost(getContext(), url, "", formBody);
            } else {
                String formBody = "";
                if (jsonParams != null) {
                    // GET parameters are converted from the original params string, not from
                    // jsonParams, then encoded by encodeParams and passed as the third argument to
                    // requestEcoGet.
                    Map<String, String> paramMap = SocializeUtils.jsonToMap(params);
                    formBody = EcoHttpManager.getInstance().encodeParams(paramMap);
                }
                EcoHttpManager.getInstance().requestEcoGet(getContext(), url, formBody);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String sharedTextOne, sharedTextTwo;
    private static String sharedTextThree;

    /**
     * js 消息通信方法
     *
     * @param params
     */

    @JavascriptInterface
    public void postMessage(String params) {
        try {
            // Only logs the message and the calling thread; nothing is dispatched further.
            LogUtils.i(tag, "postMessage:" + params + "==>currentThread:" + Thread.currentThread());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知webwiewjs
     */
    public interface EcoJsListener {
        /**
         * 递归获取订单列表
         *
         * @return
         */
        public boolean onNextOrderDetail();

    }
}
