package com.quavolix.crsdk.video.event;

import com.quavolix.crsdk.model.CRRequestConfig;

/**
 * Posted when the video at a list position has played to its end, so later videos of the same
 * list (same request config) may start.
 */
public class VideoPlayCompleteEvent {
    private final int position;
    private final CRRequestConfig requestConfig;

    public VideoPlayCompleteEvent(int position, CRRequestConfig requestConfig) {
        this.position = position;
        this.requestConfig = requestConfig;
    }

    public int getPosition() {
        return position;
    }

    public CRRequestConfig getRequestConfig() {
        return requestConfig;
    }
}
