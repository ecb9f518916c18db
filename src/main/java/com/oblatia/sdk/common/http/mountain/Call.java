package com.oblatia.sdk.common.http.mountain;

/**
 * A call of an API method made by {@link Mountain#create(Class)}: run now, or in the background
 * with a callback.
 */
public interface Call<T> {

    Response<T> execute() throws java.io.IOException;

    void enqueue(Callback<T> callback);

    void cancel();

    boolean isCanceled();
}
