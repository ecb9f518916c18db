/*
 * Checked exception for a rejected offset; it adds no state of its own and only passes an optional
 * message or cause to Exception.
 */
package com.qiyukf.basesdk.net.http.upload.exception;

public class InvalidOffsetException extends Exception {
    private static final long serialVersionUID = -2354050554608013051L;

    public InvalidOffsetException() {
    }

    public InvalidOffsetException(String message) {
        super(message);
    }

    public InvalidOffsetException(Throwable cause) {
        super(cause);
    }

    public InvalidOffsetException(String message, Throwable cause) {
        super(message, cause);
    }
}
