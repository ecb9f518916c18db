/*
 * Fetches the top notification over HTTP and parses the JSON body into a TaeTopNotifyModel,
 * returning null on any failure.
 */
package com.quavolix.eco.ui;

import android.content.Context;

import com.quavolix.eco.http.EcoHttpHelper;
import com.quavolix.eco.model.TaeTopNotifyModel;
import com.oblatia.app.common.httpold.HttpResult;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

public class TaeTopNotifyManager {
    static TaeTopNotifyManager instance;

    /**
     * Created lazily on first call, with no synchronization.
     */
    public static TaeTopNotifyManager getInstance() {
        if (instance == null) {
            instance = new TaeTopNotifyManager();
        }
        return instance;
    }

    public TaeTopNotifyModel fetchTopNotify(Context context) {
        // Returns null when the network is unavailable, the request is not successful, the body is
        // empty, or an exception is thrown, including a JSON parse error.
        try {
            if (NetWorkStatusUtil.isNetworkAvailable(context)) {
                EcoHttpHelper ecoHttpHelper = new EcoHttpHelper();
                HttpResult result = ecoHttpHelper.getTopNotify(context);
                if (result.isSuccess()) {
                    String content = result.content;
                    if (!StringUtils.isNull(content)) {
                        JSONObject dataJson = new JSONObject(content);
                        return new TaeTopNotifyModel(dataJson);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
