package com.oblatia.framework.share;

/**
 * Why signing in with a platform failed.
 */
public class AuthException extends Exception {

    public AuthException(String message) {
        super(message);
    }

    public AuthException(String message, Throwable cause) {
        super(message, cause);
    }
}
