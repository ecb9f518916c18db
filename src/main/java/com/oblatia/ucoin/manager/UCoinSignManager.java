/*
 * Lazily created singleton for check-in calls, with the same pattern as UCoinManager. Each method
 * builds parameters, calls an inherited request helper with an endpoint from API, and returns an
 * empty HttpResult if anything throws. checkIn and checkInDetail both hit the CHECK_IN endpoint.
 * The first uses the helper that takes no target class, and the second asks for parsing into
 * UCoinSignInModel. The other two calls send a JSON array string as parameters instead of a map.
 */
package com.oblatia.ucoin.manager;

import com.oblatia.ucoin.data.UCoinSignInModel;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonArrayRequestParams;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.ucoin.data.SignModel;
import com.oblatia.ucoin.http.API;

import java.util.HashMap;

import org.json.JSONArray;

public class UCoinSignManager extends UCoinBaseManager {

    /**
     * volatile makes the double-checked creation below publish a fully constructed instance to
     * threads that skip the lock.
     */
    private static volatile UCoinSignManager instance;

    public static UCoinSignManager getInstance() {
        if (instance == null) {
            synchronized (UCoinSignManager.class) {
                if (instance == null) {
                    instance = new UCoinSignManager();
                }
            }
        }
        return instance;
    }

    /**
     * 签到接口，获取签到数据
     * @param helper HttpHelper
     * @return HttpResult
     */
    public HttpResult<UCoinSignInModel> checkIn(HttpHelper helper) {
        HttpResult<UCoinSignInModel> result = new HttpResult<>();
        HashMap<String, String> map = new HashMap<>();
        try {
            // No target class is passed here, unlike checkInDetail, which sends the same request
            // but asks for parsing into UCoinSignInModel.
            result = request(helper, API.CHECK_IN.getUrl(), API.CHECK_IN.getMethod(), new RequestParams(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 签到接口，获取签到数据
     * @param helper HttpHelper
     * @return HttpResult
     */
    public HttpResult<com.oblatia.ucoin.data.UCoinSignInModel> checkInDetail(HttpHelper helper) {
        HttpResult<com.oblatia.ucoin.data.UCoinSignInModel> result = new HttpResult<>();
        HashMap<String, String> map = new HashMap<>();
        try {
            result = requestOfClass(helper, API.CHECK_IN.getUrl(), API.CHECK_IN.getMethod(), new RequestParams(map), com.oblatia.ucoin.data.UCoinSignInModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取签到数据
     * @param httpHelper HttpHelper
     * @return HttpResult
     */
    public HttpResult<SignModel> getCheckInData(HttpHelper httpHelper) {
        HttpResult<SignModel> result = new HttpResult<SignModel>();
        JSONArray array = new JSONArray();
        // The array holds the single name "check_data", so the parameters sent are ["check_data"].
        array.put("check_data");
        try {
            result = requestOfClass(httpHelper, API.GET_CHECK_IN.getUrl(), API
                    .GET_CHECK_IN.getMethod(), new JsonArrayRequestParams(array
                    .toString(), null), SignModel.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取用户优币数量
     * @param httpHelper HttpHelper
     * @return HttpResult
     */
    public HttpResult getUserCoinCount(HttpHelper httpHelper) {
        HttpResult result = new HttpResult<String>();
        // The array stays empty, so the parameters sent are [], and the response is parsed as a
        // plain String.
        JSONArray array = new JSONArray();
        if (result != null) {
            try {
                result = requestOfClass(httpHelper, API.GET_USER_COIN_COUNT
                        .getUrl(), API.GET_USER_COIN_COUNT.getMethod(),
                        new JsonArrayRequestParams(array.toString(), null), String.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
