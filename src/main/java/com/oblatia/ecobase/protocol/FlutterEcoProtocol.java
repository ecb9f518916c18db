package com.oblatia.ecobase.protocol;

import android.content.Context;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecobase.utils.BuildTypeUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;

/**
 * What the eco module answers the Flutter pages ("FlutterEcoProtocol"): the server environment the
 * app runs against, and requests through the eco http helper (signed as every eco request is).
 */
@Protocol("FlutterEcoProtocol")
public class FlutterEcoProtocol {

    /** "product", "pre", "test" or "dev", as the RN pages are told. */
    public String getEcoEnv() {
        return BuildTypeUtils.getEnv();
    }

    /**
     * Sends a GET (any method but "POST") or a POST off the UI thread and hands the response text
     * to the callback on the UI thread; a failed request hands back "", as the RN bridge's fetch
     * does. A url that is not http(s) is a path on the eco server.
     */
    public void request(final String method, String url, final String params, final String body,
                        final CommomCallBack callback) {
        final Context context = QuavolixFramework.getContext();
        if (url == null || !url.startsWith("http")) {
            url = EcoHttpServer.BASE_URL + (url == null ? "" : url.startsWith("/") ? url.substring(1) : url);
        }
        final String requestUrl = url;
        ThreadUtil.runTask(context, false, null, new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                HttpResult result;
                if ("POST".equalsIgnoreCase(method)) {
                    result = EcoHttpManager.getInstance().requestEcoPost(context, requestUrl, params, body);
                } else {
                    result = EcoHttpManager.getInstance().requestEcoGet(context, requestUrl, params);
                }
                return result != null && result.isSuccess() && result.getResult() != null
                        ? result.getResult().toString() : "";
            }

            @Override
            public void onFinish(Object result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }
}
