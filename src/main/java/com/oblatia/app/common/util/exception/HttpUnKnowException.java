package com.oblatia.app.common.util.exception;

/**
 * There is no result of the request at all.
 */
public class HttpUnKnowException extends Exception {

    public HttpUnKnowException() {
        super("There is no result of the request at all.");
    }
}
