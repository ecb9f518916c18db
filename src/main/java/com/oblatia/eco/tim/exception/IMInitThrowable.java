package com.oblatia.eco.tim.exception;

/** Reported to the crash/exception log when the IM login failed. */
public class IMInitThrowable extends Throwable {

    public IMInitThrowable(String message) {
        super(message);
    }
}
