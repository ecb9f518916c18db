package com.oblatia.ecobase.http;

import com.oblatia.sdk.common.http.volley.Cache;
import com.oblatia.sdk.common.http.volley.Request;
import com.oblatia.sdk.common.http.volley.Response;
import com.oblatia.sdk.common.http.volley.SyncNetworkPerformer;
import com.oblatia.sdk.common.http.volley.toolbox.HttpStack;

public class EcoSyncNetworkPerformer extends SyncNetworkPerformer {

    public EcoSyncNetworkPerformer(HttpStack httpStack, Cache cache) {
        super(httpStack, cache);
    }

    /**
     * Every request passing through here gets its own new policy, replacing any policy the
     * caller set.
     */
    @Override
    public <T> Response<T> perform(Request<?> request) {
        request.setRetryPolicy(new EcoRetryPolicy());
        return super.perform(request);
    }

}
