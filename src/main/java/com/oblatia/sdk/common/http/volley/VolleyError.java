package com.oblatia.sdk.common.http.volley;

/**
 * A request that failed: no answer, an answer that can't be read, or an error status (then
 * networkResponse holds it).
 */
public class VolleyError extends Exception {

    public final NetworkResponse networkResponse;
    private long networkTimeMs;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(String message) {
        super(message);
        networkResponse = null;
    }

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public NetworkResponse getNetworkResponse() {
        return networkResponse;
    }

    /** The message, else the HTTP status of the error response, else the class name. */
    public String getErrorMsg() {
        if (getMessage() != null) {
            return getMessage();
        }
        if (networkResponse != null) {
            return "HTTP " + networkResponse.statusCode;
        }
        return getClass().getSimpleName();
    }

    void setNetworkTimeMs(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
    }

    public long getNetworkTimeMs() {
        return networkTimeMs;
    }
}
