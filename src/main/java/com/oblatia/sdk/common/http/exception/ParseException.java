package com.oblatia.sdk.common.http.exception;

/**
 * An answer of the request layer could not be read into the data wanted. It is a
 * {@link com.oblatia.sdk.common.exception.ParseException}, so either name catches it.
 */
public class ParseException extends com.oblatia.sdk.common.exception.ParseException {

    private static final long serialVersionUID = 1L;

    public ParseException() {
    }

    public ParseException(String message) {
        super(message);
    }

    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }

    public ParseException(Throwable cause) {
        super(cause);
    }
}
