package com.quavolix.crsdk.http;

/**
 * Hands a parsed answer to its callback (on the main thread in QuavoLixExecutorDelivery).
 */
public interface QuavoLixDelivery {
    <T> void postResponse(NetCallBack<T> callback, Response<T> response);
}
