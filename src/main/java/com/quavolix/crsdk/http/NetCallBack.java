package com.quavolix.crsdk.http;

/**
 * Main-thread answer of an ApiManager request.
 */
public interface NetCallBack<T> {
    void onSuccess(Response<T> response);

    void onFailure(int code, String msg);
}
