/*
 * HTTP interceptor that rewrites request hosts from a stored switch map and checks responses for
 * phone-verification and phone-binding codes. For URLs containing "/v2" the code is read from a
 * successful body, and for other URLs from the error message of a failed result. Either bind code
 * goes to UserBindPhoneControl through handleBindPhoneError. The result itself always comes back
 * unchanged.
 */
package com.oblatia.youzijie.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.velmefen.seeyou.ui.activity.my.controller.UserBindPhoneControl;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.FastPersistenceDAO;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

/**
 * 检验用户状态拦截器
 *
 */
public class SeeyouDoubtfulUserInterceptor extends HttpInterceptor {
    Context context;
    private static final String logTag = SeeyouDoubtfulUserInterceptor.class.getName();
    public static final int CODE_PHONE_VERIFY_NEEDED = 10000110;
    public static final int CODE_PHONE_BIND_NEEDED = 10000111;



    public SeeyouDoubtfulUserInterceptor(Context context) {
        this.context = context;
    }

    public static String replaceHost(String url) {
        try {
            Context context = QuavolixFramework.getContext();
            if (context == null) {
                return url;
            }
            if (EcoSPHepler.getInstance().getBoolean("host_switch_status", false)) {
                String hostKey = "FILE_host_switch";
                HashMap<String, String> hostContain = (HashMap) FastPersistenceDAO.getObject(context, hostKey, HashMap.class);
                if (hostContain == null) {
                    return url;
                }
                Set<String> hosts = hostContain.keySet();

                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                String oldHost = uri.getScheme() + "://" + host;
                // The first matching key wins. With no match, or on an exception such as a URL
                // with no host, the URL returns unchanged.
                for (String key : hosts) {
                    if (host.equals(key)) {
                        String newHost = hostContain.get(key);
                        url = url.replace(oldHost, newHost);
                        LogUtils.i(logTag, String.format("replace Host==> oldHost: %s, newHost: %s", oldHost, newHost));
                        return url;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    @Override
    public HttpResult interceptResult(InterceptorData interceptorData, HttpResult httpResult) {
        //v2 的业务错误在成功回调中返回
        if (interceptorData.url.contains("/v2")) {
            // Only a non-null successful result is parsed. Parse errors are logged as warnings and
            // the result is still returned.
            if (httpResult != null && httpResult.getResult() != null && httpResult.isSuccess()) {
                try {
                    JSONObject jsonObject = new JSONObject(httpResult.getResult().toString());
                    if (jsonObject.has("code")) {
                        int code = jsonObject.optInt("code");
                        if (code == CODE_PHONE_VERIFY_NEEDED || code == CODE_PHONE_BIND_NEEDED) {
                            LogUtils.error(logTag, "error code :" + code);
                            handleBindPhoneError(jsonObject, code, interceptorData.url);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.warn(e.getLocalizedMessage());
                }
            }
            return httpResult;
        }

        // For non-v2 URLs only failures are inspected, reading JSON from getErrorMsg. An empty
        // message returns early.
        if (httpResult != null && !httpResult.isSuccess()) {
            int statusCode = httpResult.getFailedStatusCode();
            String rawResult = httpResult.getErrorMsg();
            if (!StringUtils.isNotEmpty(rawResult)) {
                return httpResult;
            }

            try {
                JSONObject jsonObject = new JSONObject(rawResult);
                if (jsonObject.has("code")) {
                    int code = jsonObject.optInt("code");
                    // These three codes return before any logging or bind handling.
                    if (code == 412
                            || code == 403
                            || code == 11111001
                            ) {
                        return httpResult;
                    }
                    // Other codes are logged under the HttpInterceptor tag, and bind codes are
                    // logged again under this class's tag.
                    LogUtils.error("HttpInterceptor", "error code :" + code);
                    if (code == CODE_PHONE_VERIFY_NEEDED || code == CODE_PHONE_BIND_NEEDED) {
                        LogUtils.error(logTag, "error code :" + code);
                        handleBindPhoneError(jsonObject, code, interceptorData.url);
                    }
                }

            } catch (Exception e) {
                LogUtils.warn(e.getLocalizedMessage());
            }
        }

        return httpResult;
    }

    @Override
    public InterceptorData interceptRequest(InterceptorData interceptorData) {
        // A null or empty URL falls through to the base class. Otherwise the same data object is
        // returned with its URL rewritten in place.
        if (interceptorData != null && !TextUtils.isEmpty(interceptorData.url)) {
            try {
                interceptorData.url = replaceHost(interceptorData.url);
                return interceptorData;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.interceptRequest(interceptorData);
    }

    @Override
    public String getKey() {
        return logTag;
    }

    /**
     * Does nothing unless the body has a "message" field. The verify code calls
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
