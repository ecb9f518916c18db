/*
 * Keeps a timeout and a retry count for each request, and retry() advances both after each
 * failure, rethrowing the error once the retry budget is spent.
 */
package com.oblatia.sdk.common.http.volley;

/**
 * Tries a request up to 1 + maxNumRetries times; each retry waits longer by the backoff multiplier.
 */
public class DefaultRetryPolicy implements RetryPolicy {

    public static final int DEFAULT_TIMEOUT_MS = 15000;
    public static final int DEFAULT_MAX_RETRIES = 1;
    public static final float DEFAULT_BACKOFF_MULT = 1f;

    private int currentTimeoutMs;
    private int currentRetryCount;
    private final int maxNumRetries;
    private final float backoffMultiplier;

    public DefaultRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
    }

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.currentTimeoutMs = initialTimeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    @Override
    public int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    @Override
    public int getCurrentRetryCount() {
        return currentRetryCount;
    }

    public float getBackoffMultiplier() {
        return backoffMultiplier;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        currentRetryCount++;
        // The timeout grows by timeout × multiplier, so with the default multiplier of 1 it
        // doubles: 15000, then 30000, then 60000.
        currentTimeoutMs += (int) (currentTimeoutMs * backoffMultiplier);
        // With the defaults, the first retry() leaves the count at 1, which is not above 1, and
        // returns, so a second attempt runs. The next retry() raises the count to 2 and rethrows,
        // after the timeout has already grown.
        if (currentRetryCount > maxNumRetries) {
            throw error;
        }
    }
}
