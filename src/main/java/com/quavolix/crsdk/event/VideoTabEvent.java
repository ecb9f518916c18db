package com.quavolix.crsdk.event;

/**
 * Posted by the video tab's ads: what happened (type) and where (position).
 */
public class VideoTabEvent {
    public final int type;
    public final int position;

    public VideoTabEvent(int type, int position) {
        this.type = type;
        this.position = position;
    }
}
