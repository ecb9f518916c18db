package com.oblatia.ecobase.http;

import com.oblatia.sdk.common.http.volley.Cache;
import com.oblatia.sdk.common.http.volley.Request;
import com.oblatia.sdk.common.http.volley.Response;
import com.oblatia.sdk.common.http.volley.SyncNetworkPerformer;
import com.oblatia.sdk.common.http.volley.toolbox.HttpStack;

public class EcoSyncNetworkPerformer extends SyncNetworkPerformer {

    private EcoRetryPolicy retryPolicy;

    public EcoSyncNetworkPerformer(HttpStack httpStack, Cache cache) {
        super(httpStack, cache);
        retryPolicy = new EcoRetryPolicy();
    }

    /**
     * Every request passing through here gets this one shared policy, replacing any policy the
     * caller set. The null check covers a call arriving before the constructor assigns the field.
     */
    @Override
    public <T> Response<T> n(Request<?> request) {
        if(retryPolicy == null){
            retryPolicy = new EcoRetryPolicy();
        }
        request.setRetryPolicy(retryPolicy);
        return super.n(request);
    }

}
