package com.oblatia.eco.tim.exception;

/** Reported to the crash/exception log when leaving a live room's IM group failed. */
public class IMQuitGroupThrowable extends Throwable {

    public IMQuitGroupThrowable(String message) {
        super(message);
    }
}
