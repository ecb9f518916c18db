package com.oblatia.sdk.common.http.volley;

/**
 * How long a request waits for an answer and whether it is tried again after a failure.
 */
public interface RetryPolicy {

    int getCurrentTimeout();

    int getCurrentRetryCount();

    /** Prepares the next attempt; throws the error when no attempt is left. */
    void retry(VolleyError error) throws VolleyError;
}
