package com.oblatia.sdk.common.http.mountain;

/**
 * Told on the main thread how an enqueued API call ended.
 */
public interface Callback<T> {

    void onSuccess(Call<T> call, Response<T> response);

    void onFailure(Call<T> call, Throwable t);
}
