/*
 * Sends an HTTP request described by JS through Mountain and resolves with the status code and
 * body text. Unlike create with a full URL, it builds from a host plus a separate relative path.
 * When no relative URL is given, the environment-rewritten host is split at its first "?". The
 * base part goes to Mountain.withHost and the rest to path(). Headers, the content-type choice
 * between form fields and a raw "string" body, and the result map follow.
 */
package com.quavolix.android.react.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.oblatia.framework.ui.utils.QuavolixReactUtils;
import com.oblatia.framework.ui.http.AppHost;
import com.oblatia.sdk.common.http.mountain.HttpResult;
import com.oblatia.sdk.common.http.mountain.Mountain;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.Map;

@ReactModule(name = AMYReactModule.TAG)
@Deprecated
public class AMYReactModule extends BaseVelmefenReactModule {
    /**
     * Serves as both the registered module name and the log tag.
     */
    public static final String TAG = "AMYReactModule";

    public AMYReactModule(int velmefenId, ReactApplicationContext reactContext) {
        super(velmefenId, reactContext);
    }

    /**
     * "string" is the params key used as the raw body, and "code" and "result" name the returned
     * values.
     */
    private static final String REQUEST_BODY_KEY_STRING = "string";
    private static final String REQUEST_BODY_KEY_CODE = "code";
    private static final String REQUEST_BODY_KEY_RESULT = "result";
    @ReactMethod
    public void request(
            String host,
            String relativeUrl,
            String requestMethod,
            ReadableMap readableMapHeaders,
            ReadableMap readableMapparams,
            final Promise promise
    ) {
        try {
            host = AppHost.rewriteUrlForEnv(host);
            if (StringUtils.isEmpty(relativeUrl)) {
                // 没有传相对路径时，从 "?" 处拆分出相对部分
                int index = host.indexOf("?");
                String temp = host.substring(index, host.length());
                host = host.substring(0, index);
                LogUtils.log(TAG, "host is :" + host + ",relativeUrl is " + temp);
                relativeUrl = temp;
            }
            RequestBuilder requestBuilder =
                    Mountain.withHost(host)
                            .newRequest()
                            .method(requestMethod);
            // path() is called only when a relative URL was passed in or split off above.
            if (!StringUtils.isEmpty(relativeUrl)) {
                requestBuilder.path(relativeUrl);
            }

            // Set only from a header whose key matches "content-type" under StringUtils.isEqual.
            // Null header values are sent as empty strings.
            String contentType = null;
            Map<String, Object> headers = QuavolixReactUtils.toMap(readableMapHeaders);
            Map<String, Object> params = QuavolixReactUtils.toMap(readableMapparams);
            if (headers != null && headers.size() > 0) {
                for (Map.Entry<String, Object> entry : headers.entrySet()) {
                    if (entry.getValue() == null) {
                        requestBuilder.addHeader(entry.getKey(), "");
                    } else {
                        requestBuilder.addHeader(entry.getKey(), (String) entry.getValue());
                    }
                    if (StringUtils.isEqual(entry.getKey(), "content-type")) {
                        contentType = (String) entry.getValue();
                    }
                }
            }
            // Any content type containing "form", such as "multipart/form-data", sends typed form
            // fields; every other type sends a raw body.
            if (StringUtils.contains(contentType, "form")) {
                if (params != null && params.size() > 0) {
                    // The exact getClass() check means any unlisted value type aborts the whole
                    // request with a failed promise before it is sent.
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        Object paramValue = entry.getValue();
                        if (paramValue == null) {
                            requestBuilder.addStringParam(entry.getKey(), null);
                        } else if (paramValue.getClass() == Integer.class) {
                            requestBuilder.addIntParam(entry.getKey(), (int) paramValue);
                        } else if (paramValue.getClass() == Long.class) {
                            requestBuilder.addLongParam(entry.getKey(), (long) paramValue);
                        } else if (paramValue.getClass() == Float.class) {
                            requestBuilder.addFloatParam(entry.getKey(), (float) paramValue);
                        } else if (paramValue.getClass() == Boolean.class) {
                            requestBuilder.addBooleanParam(entry.getKey(), (boolean) paramValue);
                        } else if (paramValue.getClass() == String.class) {
                            requestBuilder.addStringParam(entry.getKey(), (String) paramValue);
                        } else if (paramValue.getClass() == Double.class) {
                            requestBuilder.addDoubleParam(entry.getKey(), (double) paramValue);
                        } else {
                            LogUtils.i(TAG, "不识别的参数");
                            promiseFail(promise);
                            return;
                        }
                    }
                }
            } else {
                // Only params.get("string") is sent. An absent entry gives setBody null, and a
                // non-String value throws into the catch.
                if (params != null && params.size() > 0) {
                    requestBuilder.setBody((String) params.get(REQUEST_BODY_KEY_STRING));
                }
            }
            HttpResult httpResult = requestBuilder.build().execute();
            WritableNativeMap writableNativeMap = new WritableNativeMap();
            // JS receives the code as an int and the result as the response object cast to String.
            writableNativeMap.putInt(REQUEST_BODY_KEY_CODE, httpResult.getCode());
            writableNativeMap.putString(REQUEST_BODY_KEY_RESULT, (String) httpResult.getResult());
            promiseSuccess(promise, writableNativeMap);
        } catch (Exception e) {
            // The exception is printed, and JS gets the failure map without a cause.
            e.printStackTrace();
            promiseFail(promise);
        }
    }

    @Override
    public String getName() {
        return TAG;
    }
}
