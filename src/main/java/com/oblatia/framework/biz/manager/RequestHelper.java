/*
 * Runs an API request as a ThreadUtil task and hands the result to an optional callback. The
 * five-argument sendRequest does the work: it takes the caller's protocol or the one from
 * getDefaultProtocol and turns the parameter map into request params according to the API's method
 * code. It then sends the request through VelmefenManager.executeRequest, which applies no further
 * adaptation. The shorter overloads pass a null protocol, and the shortest also passes a null
 * callback.
 */
package com.oblatia.framework.biz.manager;

import android.content.Context;

import com.oblatia.framework.http.CommonProtocolHelper;
import com.oblatia.framework.http.VelmefenProtocol;
import com.oblatia.framework.biz.http.host.APIBase;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.common.taskold.ThreadUtil;

import java.util.HashMap;
import java.util.Map;

public class RequestHelper {
    private static final String logTag = "PostHelper";

    /**
     * 网络请求
     */
    public static void sendRequest(final Context context, final VelmefenProtocol velmefenProtocol, final APIBase baseAPI,
            final HashMap paramMap,
            final HttpCallback callback) {
        ThreadUtil.addTask(context, new ThreadUtil.ITasker() {

            @Override
            public Object onExcute() {
                HttpResult result = null;
                HttpHelper httpHelper = new HttpHelper();
                try {
                    VelmefenProtocol protocol = velmefenProtocol;
                    if (protocol == null) {
                        protocol = getDefaultProtocol(context);
                    }
                    int method = baseAPI.getMethod();
                    RequestParams param = null;
                    if (paramMap != null) {
                        // Method 0 sends every entry converted to strings via RequestParams, and
                        // method 1 sends the map as JsonRequestParams. Any other code, or a null
                        // map, sends no params. A null key or value throws here and ends as a null
                        // result.
                        if (method == 0) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            for (Object o : paramMap.entrySet()) {
                                Map.Entry entry = (Map.Entry) o;
                                map.put(entry.getKey().toString(), entry.getValue().toString());
                            }

                            param = new RequestParams(map);
                        } else if (method == 1) {
                            param = new JsonRequestParams(paramMap);
                        }
                    }

                    result = VelmefenManager.executeRequest(httpHelper, baseAPI.getUrl(), method, protocol,
                            param);
                } catch (Exception e) {

                    e.printStackTrace();
                }
                // Exceptions are only printed, so a failed request reaches onFinish as null.
                return result;
            }

            @Override
            public void onFinish(Object result) {
                // The callback is optional; without one the result is dropped.
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    public static void sendRequest(final Context context, final APIBase baseAPI, final HashMap paramMap,
            final HttpCallback callback) {
        sendRequest(context, null, baseAPI, paramMap, callback);
    }

    public static void sendRequest(final Context context, final APIBase baseAPI, final HashMap paramMap) {
        sendRequest(context, null, baseAPI, paramMap, null);
    }

    public interface HttpCallback {
        void onResult(Object result);
    }

    public static VelmefenProtocol getDefaultProtocol(Context context) {
        return CommonProtocolHelper.createProtocol(context, new CommonProtocolHelper.CommonProtocol(context));
    }
}
