/*
 * Response executor that applies SeeyouDoubtfulUserInterceptor's code checks to mountain
 * Responses. It finds phone-verification and phone-binding codes in successful /v2 bodies or in
 * failed response bodies, and hands them to UserBindPhoneControl. Requests pass through untouched,
 * and responses are always returned as received.
 */
package com.oblatia.youzijie.http;

import android.content.Context;

import com.velmefen.seeyou.ui.activity.my.controller.UserBindPhoneControl;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;
import com.oblatia.sdk.common.http.mountain.RequestBuilderExecutor;
import com.oblatia.sdk.common.http.mountain.Response;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

public class SeeyouMountainDoubtfulUserInterceptor implements RequestBuilderExecutor {

    private static final String logTag = SeeyouMountainDoubtfulUserInterceptor.class.getName();
    public static final int CODE_PHONE_VERIFY_NEEDED = 10000110;
    public static final int CODE_PHONE_BIND_NEEDED = 10000111;

    Context context;

    public SeeyouMountainDoubtfulUserInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public int level() {
        return 5;
    }

    @Override
    public Response interceptResponse(Response response) {
        // Null and canceled responses return before getRequest is called on them.
        if (response == null || response.isCanceled()) return response;
        String url = response.getRequest().url().toString();
        // The whole URL string is searched, so "/v2" anywhere in it, including the query, selects
        // this branch.
        if (url.contains("/v2")) {
            // Needs a non-empty body and a successful response. Parse errors are logged as
            // warnings only.
            if (!StringUtils.isEmpty(response.getBody()) && response.isSuccessful()) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getBody());
                    if (jsonObject.has("code")) {
                        int code = jsonObject.optInt("code");
                        if (code == CODE_PHONE_VERIFY_NEEDED || code == CODE_PHONE_BIND_NEEDED) {
                            LogUtils.error(logTag, "error code :" + code);
                            handleBindPhoneError(jsonObject, code, url);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.warn(e.getLocalizedMessage());
                }
            }
            return response;
        }
        // For failures the JSON comes from the body itself, and an empty body returns early.
        if (!response.isSuccessful()) {
            String rawResult = response.getBody();
            if (!StringUtils.isNotEmpty(rawResult)) {
                return response;
            }
            try {
                JSONObject jsonObject = new JSONObject(rawResult);
                if (jsonObject.has("code")) {
                    int code = jsonObject.optInt("code");
                    // 412, 403 and 11111001 return without logging or handling. Other codes are
                    // logged, and the two bind codes are then handled.
                    if (code == 412
                            || code == 403
                            || code == 11111001
                    ) {
                        return response;
                    }
                    LogUtils.error("HttpInterceptor", "error code :" + code);
                    if (code == CODE_PHONE_VERIFY_NEEDED || code == CODE_PHONE_BIND_NEEDED) {
                        LogUtils.error(logTag, "error code :" + code);
                        handleBindPhoneError(jsonObject, code, url);
                    }
                }

            } catch (Exception e) {
                LogUtils.warn(e.getLocalizedMessage());
            }
        }
        return response;
    }

    @Override
    public RequestBuilder onRequest(RequestBuilder requestBuilder) {
        // Requests are returned unchanged, and no host replacement happens here.
        return requestBuilder;
    }

    /**
     * Same rule as the other interceptor: it needs a "message" field. The verify code then calls
     * validatePhone(context, false, true) and the bind code calls validatePhone(context, true,
     * false).
     */
    protected void handleBindPhoneError(JSONObject jsonObject, int code, String url) {
        if (jsonObject.has("message")) {
            String msg = jsonObject.optString("message");
            if (code == CODE_PHONE_VERIFY_NEEDED) {
                UserBindPhoneControl.getInstance().validatePhone(context, false, true);
            } else if (code == CODE_PHONE_BIND_NEEDED) {
                UserBindPhoneControl.getInstance().validatePhone(context, true, false);
            }
        }
    }
}
