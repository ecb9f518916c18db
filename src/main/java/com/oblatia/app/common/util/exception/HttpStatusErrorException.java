package com.oblatia.app.common.util.exception;

/**
 * The server answered with an error code (or with code 0 and no data).
 */
public class HttpStatusErrorException extends Exception {

    private final int code;

    public HttpStatusErrorException(int code) {
        super("server code " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
