/*
 * Performs HTTP requests for React Native and answers through the bridge's success or error
 * callback. sendRequest turns a bare path into a full URL on EcoHttpServer.BASE_URL, and request
 * builds a GET query from a map. Both hand off to sendRequestAsync, which runs performRequest as a
 * task and reports the body string. An empty string stands for every failure, so the error
 * callback always receives "" and a successful empty body is reported as an error too.
 */
package com.oblatia.ecobase.manager;

import android.content.Context;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecobase.utils.RnParseUtils;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.NetWorkStatusUtils;

public class ReactHttpController {
    public static ChangeQuickRedirect patchRedirect;

    public static void sendRequest(Context context, String type, String url, String params, Callback successCallback, Callback errorCallback) {
        if (PatchProxy.proxy(new Object[]{context, type, url, params, successCallback, errorCallback}, null, patchRedirect, true, 1014, new Class[]{Context.class, String.class, String.class, String.class, Callback.class, Callback.class}, Void.TYPE).isSupported) {
            return;
        }
        // Anything starting with http, including https, is used as given. Example: "/pregnancy"
        // loses its slash and becomes BASE_URL + "pregnancy", while "pregnancy" is simply
        // prefixed.
        if (url == null || !url.startsWith("http")) {  //传入的不是url，而是协议，需要从配置中取
            if (url != null && url.startsWith("/")) { //传入是协议/pregnancy  过滤/
                url = url.substring(1, url.length());
            }
            url = EcoHttpServer.BASE_URL + url;
        }
        sendRequestAsync(context, type, url, params, successCallback, errorCallback);
    }

    /**
     * The older bridge's form: a GET whose parameters come as a map.
     */
    public static void request(Context context, String url, ReadableMap params, Callback successCallback, Callback errorCallback) {
        // Unlike sendRequest, this passes the URL on unchanged, without resolving it against
        // BASE_URL.
        sendRequestAsync(context, "GET", url, RnParseUtils.toQueryString(params), successCallback, errorCallback);
    }

    public static void sendRequestAsync(final Context context, final String type, final String url, final String param,
                                        final Callback successCallback, final Callback errorCallback) {
        if (PatchProxy.proxy(new Object[]{context, type, url, param, successCallback, errorCallback}, null, patchRedirect, true, 1015, new Class[]{Context.class, String.class, String.class, String.class, Callback.class, Callback.class}, Void.TYPE).isSupported) {
            return;
        }
        ThreadUtil.runTask(context, false, null, new ThreadUtil.ITasker() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public Object onExcute() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1017, new Class[0], Object.class);
                if (proxyResult.isSupported) {
                    return proxyResult.result;
                }
                Object result = "";
                try {
                    // With no network no request is made and the result stays "", which onFinish
                    // reports as an error. A thrown exception, including one from a null type or a
                    // null HttpResult, ends the same way.
                    if (NetWorkStatusUtils.isNetworkAvailable(context)) {
                        HttpResult httpResult = performRequest(context, type, url, param);
                        result = httpResult.isSuccess() ? httpResult.getResult() : "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onFinish(Object result) {
                if (PatchProxy.proxy(new Object[]{result}, this, patchRedirect, false, 1018, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A success whose body is null skips both callbacks, so JavaScript gets no answer;
                // every other path invokes exactly one callback, once.
                if (result != null) {
                    String string = (String) result;
                    if ("".equals(string)) {
                        errorCallback.invoke(string);
                    } else {
                        successCallback.invoke(string);
                    }
                }
            }
        });
    }


    private static HttpResult performRequest(Context context, String type, String url, String param) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, type, url, param}, null, patchRedirect, true, 1016, new Class[]{Context.class, String.class, String.class, String.class}, HttpResult.class);
        if (proxyResult.isSupported) {
            return (HttpResult) proxyResult.result;
        }
        HttpResult httpResult;
        HttpHelper httpHelper = new HttpHelper();
        // Only POST, in any letter case, goes to requestEcoPost; every other type, such as PUT,
        // goes to requestEcoGet.
        if (type.equalsIgnoreCase("POST")) {
            httpResult = EcoHttpManager.getInstance().requestEcoPost(context, url, "", param);
        } else {
            httpResult = EcoHttpManager.getInstance().requestEcoGet(context, url, param);
        }
        return httpResult;
    }


}
