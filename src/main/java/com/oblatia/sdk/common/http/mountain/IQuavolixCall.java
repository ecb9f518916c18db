package com.oblatia.sdk.common.http.mountain;

/**
 * A request built by {@link RequestBuilder}: run now, or in the background with a callback.
 */
public interface IQuavolixCall<T> {

    HttpResult<T> execute() throws java.io.IOException;

    void enqueue(QuavolixCallback<T> callback);

    void cancel();

    boolean isCanceled();
}
