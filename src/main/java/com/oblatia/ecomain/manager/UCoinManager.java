/*
 * Gives coin screens four thin pass-throughs to EcoHttpManager: records use requestTypeList(type),
 * tasks use requestTypeTwo(type), the summary uses requestDefaultApi() and submission posts the
 * business id raw. The HttpHelper argument is not passed on to any of these calls.
 */
package com.oblatia.ecomain.manager;

import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.manager.UCoinBaseManager;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;

/**
 * The shared instance is made on the first getInstance call. Each request goes through
 * EcoHttpManager.getInstance(), and submitCoinRequest returns no result.
 */
public class UCoinManager extends UCoinBaseManager {
    private static UCoinManager instance;

    public static UCoinManager getInstance() {
        if(instance == null){
            instance = new UCoinManager();
        }
        return instance;
    }

    public HttpResult fetchCoinRecords(HttpHelper httpHelper, int type) {
        return EcoHttpManager.getInstance().requestTypeList(type);
    }

    public HttpResult fetchCoinTasks(HttpHelper httpHelper, int type) {
        return EcoHttpManager.getInstance().requestTypeTwo(type);
    }

    public HttpResult fetchCoinSummary(HttpHelper httpHelper) {
        return EcoHttpManager.getInstance().requestDefaultApi();
    }

    public void submitCoinRequest(HttpHelper httpHelper, String business_id) {
        EcoHttpManager.getInstance().requestPostRaw(business_id);
    }
}
