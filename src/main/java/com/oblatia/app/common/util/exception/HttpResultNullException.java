package com.oblatia.app.common.util.exception;

/**
 * The request succeeded but brought no result.
 */
public class HttpResultNullException extends Exception {

    public HttpResultNullException() {
        super("The request succeeded but brought no result.");
    }
}
