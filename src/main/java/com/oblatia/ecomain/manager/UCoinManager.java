package com.oblatia.ecomain.manager;

import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.manager.UCoinBaseManager;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;

/**
 * The shared instance is made on the first getInstance call. Each request goes through
 * EcoHttpManager.o(), and submitCoinRequest returns no result.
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
        return EcoHttpManager.o().c0(type);
    }

    public HttpResult fetchCoinTasks(HttpHelper httpHelper, int type) {
        return EcoHttpManager.o().g0(type);
    }

    public HttpResult fetchCoinSummary(HttpHelper httpHelper) {
        return EcoHttpManager.o().d0();
    }

    public void submitCoinRequest(HttpHelper httpHelper, String business_id) {
        EcoHttpManager.o().o0(business_id);
    }
}
