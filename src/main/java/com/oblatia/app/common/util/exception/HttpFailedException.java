package com.oblatia.app.common.util.exception;

/**
 * The request did not succeed.
 */
public class HttpFailedException extends Exception {

    public HttpFailedException() {
        super("The request did not succeed.");
    }
}
