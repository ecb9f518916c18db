/*
 * Fetches the top announcement from the server and wraps it in a TaeTopNotifyModel. The request
 * runs on the calling thread. The method returns null when offline, when the result is not
 * successful, when the payload is not a String, or when parsing throws.
 */
package com.quavolix.ecoucoin.ui;

import android.content.Context;

import com.quavolix.ecoucoin.http.EcoHttpManager;
import com.quavolix.ecoucoin.model.TaeTopNotifyModel;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetWorkStatusUtil;

import org.json.JSONObject;

/**
 * 公告
 */
public class TaeTopNotifyManager {
    static TaeTopNotifyManager instance;

    /**
     * Creates the shared instance on the first call.
     */
    public static TaeTopNotifyManager getInstance() {
        if (instance == null) {
            instance = new TaeTopNotifyManager();
        }
        return instance;
    }

    /**
     * 获取公告内容
     */
    public TaeTopNotifyModel fetchTopNotify(Context context) {
        TaeTopNotifyModel model = null;
        try {
            if (NetWorkStatusUtil.isConnected(context)) {
                HttpResult result = new EcoHttpManager(context)
                        .getTopNotify(new HttpHelper(), context);
                if (result.isSuccess()) {
                    Object data = result.getResult();
                    // Only a String payload is parsed as JSON; any other type leaves model null.
                    if (data instanceof String) {
                        JSONObject json = new JSONObject((String) data);
                        model = new TaeTopNotifyModel(json);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }
}
