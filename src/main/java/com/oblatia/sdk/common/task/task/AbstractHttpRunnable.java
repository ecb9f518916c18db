package com.oblatia.sdk.common.task.task;

import com.oblatia.sdk.common.http.HttpHelper;

/**
 * Work that makes requests with its own {@link HttpHelper}, so the request in flight can be
 * cancelled with the task.
 */
public abstract class AbstractHttpRunnable implements Runnable {

    private HttpHelper httpHelper;

    public synchronized HttpHelper getHttpHelper() {
        if (httpHelper == null) {
            httpHelper = new HttpHelper();
        }
        return httpHelper;
    }

    /** Cancels the request in flight, if one was made. */
    public synchronized boolean cancel() {
        return httpHelper == null || httpHelper.cancel();
    }
}
