package com.oblatia.sdk.common.http.mountain;

/**
 * Told on the main thread how an enqueued request ended.
 */
public interface QuavolixCallback<T> {

    void onResponse(IQuavolixCall<T> call, HttpResult<T> result);

    void onFailure(IQuavolixCall<T> call, Throwable t);
}
