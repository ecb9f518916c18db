package com.oblatia.eco_youpin_base.http.helper;

import com.oblatia.sdk.common.http.volley.Request;
import com.oblatia.sdk.common.http.volley.Response;
import com.oblatia.sdk.common.http.volley.SyncNetworkPerformer;
import com.oblatia.sdk.common.http.volley.toolbox.HttpConfig;
import com.oblatia.sdk.common.http.volley.toolbox.HttpStack;

public class EcoSyncNetworkPerformer extends SyncNetworkPerformer {

    /**
     * One policy instance is shared by every request this performer runs.
     */
    private EcoRetryPolicy retryPolicy = new EcoRetryPolicy();

    /**
     * Creates a new network with the specified HTTP stack.
     *
     * @param httpStack HTTP stack to be used
     * @param config settings of the requests
     */
    public EcoSyncNetworkPerformer(HttpStack httpStack, HttpConfig config) {
        super(httpStack, config);
    }

    @Override
    public <T> Response<T> perform(Request<?> request) {
        if(retryPolicy==null){
            retryPolicy = new EcoRetryPolicy();
        }
        // Replaces whatever retry policy the request was built with.
        request.setRetryPolicy(retryPolicy);
        return super.perform(request);
    }
}
