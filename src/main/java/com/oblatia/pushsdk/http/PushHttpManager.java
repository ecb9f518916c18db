package com.oblatia.pushsdk.http;

import android.content.Context;

import com.oblatia.app.common.http.HttpProtocolHelper;
import com.oblatia.framework.base.FrameworkManager;
import com.oblatia.framework.ui.http.AppHost;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;

/**
 * The push server's requests of PushSDK, with the app's common headers (user token, device):
 * which push channel this device is to use, and the report of a new user. Each answers null when
 * the request could not be made.
 */
public class PushHttpManager extends FrameworkManager {
    private static final String TAG = "PushHttpManager";
    /** Answers {"data":{"channel":n,"base_channel":n}} with the push way codes of PushSDK. */
    static final String PUSH_WAY_PATH = "/v2/push_channel";
    static final String NEW_USER_PATH = "/v2/push_new_user";

    private final HttpProtocolHelper protocolHelper;

    public PushHttpManager(Context context) {
        protocolHelper = new HttpProtocolHelper(context);
    }

    public HttpResult requestPushWay() {
        return request(PUSH_WAY_PATH, HttpHelper.HttpMethod.METHOD_GET);
    }

    public HttpResult reportNewUser() {
        return request(NEW_USER_PATH, HttpHelper.HttpMethod.METHOD_POST);
    }

    private HttpResult request(String path, int method) {
        try {
            return requestWithoutParse(new HttpHelper(), AppHost.getPushLogHost() + path, method,
                    new RequestParams(new HashMap<String, String>()));
        } catch (Exception e) {
            LogUtils.e(TAG, "request " + path + " failed: " + e);
            return null;
        }
    }

    @Override
    public HttpBizProtocol getHttpBizProtocol() {
        return protocolHelper.getProtocol();
    }
}
