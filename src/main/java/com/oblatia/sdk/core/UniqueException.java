package com.oblatia.sdk.core;

/**
 * A device identifier that can't be used (missing, or a value many devices share).
 */
public class UniqueException extends RuntimeException {

    public UniqueException(String message) {
        super(message);
    }
}
