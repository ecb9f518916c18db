package com.oblatia.sdk.common.http.mountain;

/**
 * Sees each request before it is sent and each response before the caller does, in the order of
 * level (lower first). Implementers override one of each pair, under the name they use.
 */
public interface RequestBuilderExecutor {

    default int level() {
        return 0;
    }

    default RequestBuilder preprocessRequest(RequestBuilder request) {
        return onRequest(request);
    }

    default RequestBuilder onRequest(RequestBuilder request) {
        return request;
    }

    default Response interceptResponse(Response response) {
        return onResponse(response);
    }

    default Response onResponse(Response response) {
        return response;
    }
}
