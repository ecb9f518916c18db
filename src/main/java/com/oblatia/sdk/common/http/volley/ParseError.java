package com.oblatia.sdk.common.http.volley;

/**
 * The answer could not be read into the result the request wants.
 */
public class ParseError extends VolleyError {

    public ParseError() {
    }

    public ParseError(NetworkResponse response) {
        super(response);
    }

    public ParseError(String message) {
        super(message);
    }

    public ParseError(Throwable cause) {
        super(cause);
    }
}
