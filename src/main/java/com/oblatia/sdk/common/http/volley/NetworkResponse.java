/*
 * Holds one network reply as public final fields. The shorter constructors default to status 200,
 * notModified false and a network time of 0.
 */
package com.oblatia.sdk.common.http.volley;

import java.util.Collections;
import java.util.Map;

/**
 * The raw answer of the network to a request: status, body and headers.
 */
public class NetworkResponse {

    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    public final boolean notModified;
    public final long networkTimeMs;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified, long networkTimeMs) {
        this.statusCode = statusCode;
        this.data = data;
        // A null header map becomes an empty one, so readers of headers need no null check; data
        // is stored as given and may be null.
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
        this.notModified = notModified;
        this.networkTimeMs = networkTimeMs;
    }

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified) {
        this(statusCode, data, headers, notModified, 0);
    }

    public NetworkResponse(byte[] data, Map<String, String> headers) {
        this(200, data, headers, false, 0);
    }

    public NetworkResponse(byte[] data) {
        this(200, data, null, false, 0);
    }
}
