/*
 * Sends profile requests through the inherited requestWithoutParse and returns the raw HttpResult
 * without parsing it. Each method builds its parameters, calls one API endpoint and prints any
 * failure instead of throwing. After a failure, requestUserProfile and requestByScreenName return
 * null, while requestUserInfo returns an empty HttpResult.
 */
package com.oblatia.youzijie.manager.my;

import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.common.http.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.youzijie.http.API;
import com.oblatia.youzijie.manager.PsUserManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的资料管理器
 *
 */
public class MyProfileManager extends PsUserManager {

    /**
     * 请求用户信息，并且返回未解析的数据
     */
    public HttpResult requestUserProfile(HttpHelper helper) {
        // The empty map produces a request to API.ME with no parameters.
        Map<String, String> params = new HashMap<>();
        HttpResult result = null;
        try {
            result = requestWithoutParse(helper, API.ME.getUrl(), API.ME.getMethod(),
                    new RequestParams(params));
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends an empty JSON object with no query parameters to the WECHAT_REVOKE_CLEAR endpoint,
     * using that endpoint's own method.
     */
    public HttpResult requestUserInfo(HttpHelper helper) {
        // Starting from an empty HttpResult means callers get a non-null object even when the
        // request throws.
        HttpResult result = new HttpResult();

        try {
            Map<String, String> params = new HashMap<>();

            JSONObject jo = new JSONObject();

            JsonRequestParams rp = new JsonRequestParams(jo.toString(),
                    params);

            result = requestWithoutParse(helper, API.WECHAT_REVOKE_CLEAR.getUrl(),
                    API.WECHAT_REVOKE_CLEAR.getMethod(), rp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 修改姓名
     */
    public HttpResult requestByScreenName(HttpHelper helper, String screenName) {
        Map<String, String> params = new HashMap<>();

        JSONObject jo = new JSONObject();
        try {
            // If put fails, the error is printed and the request is still sent with whatever jo
            // holds.
            jo.put("screen_name", screenName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The new name is sent as the JSON body {"screen_name": ...} to API.ME_ALT, with no query
        // parameters.
        JsonRequestParams rp = new JsonRequestParams(jo.toString(), params);

        HttpResult result = null;
        try {
            result = requestWithoutParse(helper, API.ME_ALT.getUrl(), API.ME_ALT.getMethod(),
                    rp);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }



}
