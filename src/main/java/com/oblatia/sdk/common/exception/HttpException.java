package com.oblatia.sdk.common.exception;

import com.oblatia.sdk.core.BaseException;

/**
 * A request failed: no answer, or an answer with an error status.
 */
public class HttpException extends BaseException {

    private static final long serialVersionUID = 1L;

    public HttpException() {
    }

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
