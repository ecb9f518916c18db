package com.oblatia.period.base.net;

import com.oblatia.sdk.common.http.mountain.Response;

/**
 * A call that came back but did not succeed: an HTTP error status, or a body whose code is not a
 * success. Keeps the response so callers can read its status and body.
 */
public class NetWorkException extends Exception {
    private final Response<?> response;
    private final int code;

    public NetWorkException(Response<?> response, int code, String message) {
        super(message);
        this.response = response;
        this.code = code;
    }

    public Response<?> getResponse() {
        return response;
    }

    /** The HTTP status when the call failed there, else the body's code. */
    public int getCode() {
        return code;
    }
}
