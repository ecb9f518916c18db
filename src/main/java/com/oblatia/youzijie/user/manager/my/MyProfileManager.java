/*
 * Fetches the profile and changes its screen name through the inherited request helper, taking the
 * URL and method from the GET_PROFILE and POST_PROFILE entries of API. Both methods return null
 * when an HttpException, ParseException or IOException is caught and printed.
 */
package com.oblatia.youzijie.user.manager.my;

import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.youzijie.common.app.API;
import com.oblatia.youzijie.user.manager.PsUserManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileManager extends PsUserManager {
    @Inject
    public MyProfileManager() {
    }

    public HttpResult fetchProfile(HttpHelper httpHelper) {
        HttpResult<String> result = null;
        // No parameters are sent; the empty map still gives RequestParams a non-null map.
        Map<String, String> params = new HashMap<>();
        try {
            result = request(
                    httpHelper,
                    API.GET_PROFILE.getUrl(),
                    API.GET_PROFILE.getMethod(),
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

    public HttpResult updateProfile(HttpHelper httpHelper, String name) {
        HttpResult<String> result = null;
        Map<String, String> params = new HashMap<>();
        // The name goes into a JSON body as screen_name. If put throws, the body sent is the empty
        // object "{}".
        JSONObject obj = new JSONObject();
        try {
            obj.put("screen_name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonRequestParams jsonRequestParams = new JsonRequestParams(obj.toString(), params);
        try {
            result = request(
                    httpHelper,
                    API.POST_PROFILE.getUrl(),
                    API.POST_PROFILE.getMethod(),
                    jsonRequestParams);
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
