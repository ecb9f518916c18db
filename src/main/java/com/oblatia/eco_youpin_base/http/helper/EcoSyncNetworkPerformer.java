package com.oblatia.eco_youpin_base.http.helper;

import com.oblatia.sdk.common.http.volley.Request;
import com.oblatia.sdk.common.http.volley.Response;
import com.oblatia.sdk.common.http.volley.SyncNetworkPerformer;
import com.oblatia.sdk.common.http.volley.toolbox.HttpConfig;
import com.oblatia.sdk.common.http.volley.toolbox.HttpStack;

public class EcoSyncNetworkPerformer extends SyncNetworkPerformer {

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
        // Replaces whatever retry policy the request was built with, by one of its own.
        request.setRetryPolicy(new EcoRetryPolicy());
        return super.perform(request);
    }
}
