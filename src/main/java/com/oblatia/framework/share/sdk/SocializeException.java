package com.oblatia.framework.share.sdk;

/**
 * A share or sign-in that a platform could not do.
 */
public class SocializeException extends RuntimeException {

    public SocializeException(String message) {
        super(message);
    }
}
