package com.oblatia.eco.tim.exception;

/** Reported to the crash/exception log when joining a live room's IM group failed. */
public class IMJoinGroupThrowable extends Throwable {

    public IMJoinGroupThrowable(String message) {
        super(message);
    }
}
