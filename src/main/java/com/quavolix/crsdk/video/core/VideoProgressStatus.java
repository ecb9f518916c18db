package com.quavolix.crsdk.video.core;

/**
 * How far an ad video has played; each step is reported to the ad server once.
 */
public enum VideoProgressStatus {
    START(0),
    ONEQUARTER(1),
    HALF(2),
    THREEQUARTER(3),
    COMPLETE(4),
    PAUSE(5),
    CONTINUE(6),
    ERROR(7);

    private final int value;

    VideoProgressStatus(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
