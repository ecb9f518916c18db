package com.oblatia.eco.tim.exception;

/** Reported to the crash/exception log when the live player reported an error. */
public class VideoPlayThrowable extends Throwable {

    public VideoPlayThrowable(String message) {
        super(message);
    }
}
