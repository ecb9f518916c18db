package com.oblatia.sdk.common.exception;

import com.oblatia.sdk.core.BaseException;

/**
 * An answer could not be read into the data wanted.
 */
public class ParseException extends BaseException {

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
