package com.oblatia.youzijie.manager;

import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.youzijie.data.ShowMarkUsDO;
import com.oblatia.youzijie.http.API;

import java.util.HashMap;

/**
 * Requests of the main screens: the server config list ("door") read at start, and whether to
 * ask the user to rate the app.
 */
public class MainManager extends PsManager {
    private static final String TAG = "MainManager";

    /**
     * The raw config list; WelcomeController parses it as a JSON array.
     */
    public HttpResult requestConfigs(HttpHelper httpHelper) {
        try {
            return requestWithoutParse(httpHelper, API.DOOR.getUrl(), API.DOOR.getMethod(),
                    new RequestParams(new HashMap<String, String>()));
        } catch (Exception e) {
            LogUtils.e(TAG, "requestConfigs: " + e.getMessage());
            return new HttpResult();
        }
    }

    public HttpResult<ShowMarkUsDO> getShowMarkUs(HttpHelper httpHelper) {
        try {
            return requestWithinParseJson(httpHelper, API.CHECK_EVALUATE.getUrl(), API.CHECK_EVALUATE.getMethod(),
                    new RequestParams(new HashMap<String, String>()), ShowMarkUsDO.class);
        } catch (Exception e) {
            LogUtils.e(TAG, "getShowMarkUs: " + e.getMessage());
            return null;
        }
    }
}
