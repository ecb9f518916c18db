/*
 * Sends one HTTP request described by JS through the Mountain client and hands back the status
 * code and body text. The host is rewritten for the current environment and used whole as the
 * request URL. Each header is copied onto the builder, and the "content-type" header decides how
 * params are sent. A form content type turns each param into a typed form field. Any other type
 * sends only the params map's "string" entry as the raw body. Every outcome, including thrown
 * exceptions, ends in promiseSuccess or promiseFail.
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

@ReactModule(name = AMYNetworkingModule.TAG)
@Deprecated
public class AMYNetworkingModule extends BaseVelmefenReactModule {
    public final static String TAG = "AMYNetworkingModule";
    public AMYNetworkingModule(int velmefenId, ReactApplicationContext reactContext) {
        super(velmefenId, reactContext);
    }

    /**
     * "string" is the params key read as the raw body in non-form requests; "code" and "result"
     * are the keys of the map returned to JS.
     */
    private static final String REQUEST_BODY_KEY_STRING = "string";
    private static final String REQUEST_BODY_KEY_CODE = "code";
    private static final String REQUEST_BODY_KEY_RESULT = "result";

    @ReactMethod
    public void request(
            String host,
            String requestMethod,
            ReadableMap readableMapHeaders,
            ReadableMap readableMapparams,
            final Promise promise
    ) {
        try {
            // The full rewritten URL goes to Mountain.create with null as its second argument, and
            // no separate path is set.
            host = AppHost.rewriteUrlForEnv(host);
            RequestBuilder requestBuilder =
                    Mountain.create(host, null)
                            .newRequest()
                            .method(requestMethod);
            // Stays null unless a header key matches "content-type" under StringUtils.isEqual, in
            // which case that header's value is kept for the form test below.
            String contentType = null;
            Map<String, Object> headers = QuavolixReactUtils.toMap(readableMapHeaders);
            Map<String, Object> params = QuavolixReactUtils.toMap(readableMapparams);
            // A null header value is sent as an empty string, and a non-String value fails the
            // cast, so the catch below fails the promise.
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
            // For example, "application/x-www-form-urlencoded" and "multipart/form-data" both
            // contain "form" and take this branch, while "application/json" sends a raw body.
            if (StringUtils.contains(contentType, "form")) {
                if (params != null && params.size() > 0) {
                    // Types are matched with getClass() ==, so only these exact boxed types are
                    // accepted. Any other value, such as a nested map or list, logs a message,
                    // fails the promise and returns before the request runs, and the fields added
                    // so far are dropped with the builder.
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
                // Only the "string" entry is used and all other keys are ignored. A missing entry
                // passes null to setBody, and a non-String value throws into the catch.
                if (params != null && params.size() > 0) {
                    requestBuilder.setBody((String) params.get(REQUEST_BODY_KEY_STRING));
                }
            }
            // The result object is cast to String below, so a result of any other type ends in the
            // catch.
            HttpResult httpResult = requestBuilder.build().execute();
            WritableNativeMap writableNativeMap = new WritableNativeMap();
            writableNativeMap.putInt(REQUEST_BODY_KEY_CODE, httpResult.getCode());
            writableNativeMap.putString(REQUEST_BODY_KEY_RESULT, (String) httpResult.getResult());
            promiseSuccess(promise, writableNativeMap);
        } catch (Exception e) {
            e.printStackTrace();
            promiseFail(promise);
        }
    }

    @Override
    public String getName() {
        return AMYNetworkingModule.TAG;
    }
}
