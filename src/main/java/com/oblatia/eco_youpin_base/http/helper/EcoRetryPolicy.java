package com.oblatia.eco_youpin_base.http.helper;

import com.oblatia.sdk.common.http.volley.DefaultRetryPolicy;

/**
 * The default is a 10000 ms timeout with zero retries and multiplier 1, so a request fails after a
 * single 10 s attempt.
 */
public class EcoRetryPolicy extends DefaultRetryPolicy {

    /** The default socket timeout in milliseconds */
    public static final int DEFAULT_TIMEOUT_MS = 10000;

    /**
     * Constructs a new retry policy using the default timeouts.
     */
    public EcoRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS);
    }

    /**
     * Constructs a new retry policy.
     * @param initialTimeoutMs The initial timeout for the policy.
     * @param maxNumRetries The maximum number of retries.
     * @param backoffMultiplier Backoff multiplier for the policy.
     */
    public EcoRetryPolicy(int initialTimeoutMs, int maxNumRetries,  float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }

    /**
     * Constructs a new retry policy with the given timeout and no retries.
     * @param initialTimeoutMs Socket timeout in milliseconds
     */
    public EcoRetryPolicy(int initialTimeoutMs) {
        // Zero retries; with a multiplier of 1f the timeout would not grow on retry.
        super(initialTimeoutMs, 0, 1f);
    }
}
