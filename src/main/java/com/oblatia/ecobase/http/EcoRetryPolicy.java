/*
 * A Volley retry policy with a 10-second default timeout. The zero- and one-argument constructors
 * allow no retries, with a backoff multiplier of 1; the three-argument constructor passes every
 * value through.
 */
package com.oblatia.ecobase.http;

import com.oblatia.sdk.common.http.volley.DefaultRetryPolicy;

public class EcoRetryPolicy extends DefaultRetryPolicy {

    /** 10s 超时 */
    public static final int DEFAULT_TIMEOUT_MS = 10000;


    public EcoRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS);
    }

    public EcoRetryPolicy(int initialTimeoutMs) {
        super(initialTimeoutMs, 0, 1f);
    }

    public EcoRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }
}
