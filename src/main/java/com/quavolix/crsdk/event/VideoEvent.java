package com.quavolix.crsdk.event;

/**
 * Posted when an ad video changes state (type) at a position.
 */
public class VideoEvent {
    public final int type;
    public final int position;

    public VideoEvent(int type, int position) {
        this.type = type;
        this.position = position;
    }
}
