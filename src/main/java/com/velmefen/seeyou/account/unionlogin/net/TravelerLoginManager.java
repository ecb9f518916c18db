/*
 * Sends the union-login request to the LOGIN_APP endpoint with a JSON body holding a sign and an
 * auth value. It returns the raw HttpResult without parsing it. Each time the base manager asks
 * for headers, it refreshes the helper's protocol with the current tokens.
 */
package com.velmefen.seeyou.account.unionlogin.net;

import android.content.Context;

import com.oblatia.framework.ui.base.VelmefenManager;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;

import org.json.JSONObject;

/**
 * 与密游服务器登陆接口
 */

public class TravelerLoginManager extends VelmefenManager {
    private Context context;
    private TravelerHttpProtocolHelper protocolHelper;

    public TravelerLoginManager(Context context) {
        this.context = context;
        protocolHelper = new TravelerHttpProtocolHelper(this.context);
    }

    public HttpResult requestUnionLogin(HttpHelper httpHelper, String sign, String auth) {
        // Pre-set so that a failure inside the try returns an empty HttpResult instead of null.
        HttpResult result = new HttpResult();
        try {
            JSONObject jo = new JSONObject();
            // The "" prefix turns a null sign into the text "null".
            jo.put("sign", "" + sign);
            // The server expects the token after the scheme word "XDS" and a space.
            jo.put("auth", "XDS " + auth);

            TravelerLoginAPI api = TravelerLoginAPI.LOGIN_APP;
            JsonRequestParams params = new JsonRequestParams(jo.toString(), null);
            result = this.requestWithoutParse(httpHelper, api.getUrl(), api.getMethod(), params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public HttpBizProtocol getHttpBizProtocol() {
        // Refilled on every call, so the headers follow whatever tokens FrameworkDocker holds at
        // request time.
        TravelerHttpProtocolHelper.fillCommonProtocol(context, protocolHelper.getProtocol());
        return protocolHelper.getProtocol();
    }
}
