/*
 * Checked exception for a rejected chunk size; it adds no state of its own and only passes an
 * optional message or cause to Exception.
 */
package com.qiyukf.basesdk.net.http.upload.exception;

public class InvalidChunkSizeException extends Exception {
    private static final long serialVersionUID = -9081338843636519886L;

    public InvalidChunkSizeException() {
    }

    public InvalidChunkSizeException(String message) {
        super(message);
    }

    public InvalidChunkSizeException(Throwable cause) {
        super(cause);
    }

    public InvalidChunkSizeException(String message, Throwable cause) {
        super(message, cause);
    }
}
