/*
 * Runs a GET request for a React Native caller and turns the outcome into one of two JS callbacks.
 * onExcute builds the query string from the ReadableMap and returns the response body. It returns
 * an empty string when offline, when the response is not successful, or on any exception. onFinish
 * then sends a non-empty string to successCallback and the empty string to errorCallback.
 */
package com.quavolix.eco.controller;

import android.content.Context;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.quavolix.eco.http.EcoHttpManager;
import com.quavolix.eco.util.ParseUtils;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.NetWorkStatusUtil;

/*
* 在异步线程中执行RN发起的http请求，结果为空字符串时回调失败.
*/
final class RequestTask implements ThreadUtil.ITasker {
    final Context context;
    final String url;
    final ReadableMap params;
    final Callback successCallback;
    final Callback errorCallback;

    RequestTask(Context context, String url, ReadableMap params, Callback successCallback, Callback errorCallback) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public Object onExcute() {
        // The empty string is the only failure marker, so offline, unsuccessful and exception
        // cases all reach errorCallback the same way.
        Object result = "";
        try {
            if (NetWorkStatusUtil.isConnected(context)) {
                HttpResult httpResult = EcoHttpManager.getInstance().httpGet(
                        new HttpHelper(), context, url, ParseUtils.mapToQueryString(params));
                result = httpResult.isSuccess() ? httpResult
                        .getResult() : "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

	/*
	 * 非空字符串回调成功, 空字符串回调失败
	 */
    @Override
    public void onFinish(Object result) {
        // A null result invokes neither callback; the cast expects the String that onExcute
        // returns.
        if (result != null) {
            String strResult = (String) result;
            if (!"".equals(strResult)) {
                successCallback.invoke(strResult);
            } else {
                errorCallback.invoke(strResult);
            }
        }
    }
}
