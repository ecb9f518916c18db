package com.oblatia.sdk.common.http.mountain;

/**
 * What the app gives the request layer: where background work runs, and the host a base host is
 * switched to (null keeps it).
 */
public interface IMountainMaker {

    void submitTask(String dispatcherName, String taskName, Runnable run);

    String getHost(String baseHost);
}
