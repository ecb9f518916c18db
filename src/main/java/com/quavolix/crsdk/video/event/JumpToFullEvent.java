package com.quavolix.crsdk.video.event;

import com.quavolix.crsdk.model.CRRequestConfig;

/**
 * Posted when the ad video at a position of a list goes full screen, so the list's other videos
 * stop.
 */
public class JumpToFullEvent {
    private final int position;
    private final String uniqueVideoListId;
    private final CRRequestConfig requestConfig;

    public JumpToFullEvent(int position, String uniqueVideoListId) {
        this.position = position;
        this.uniqueVideoListId = uniqueVideoListId;
        this.requestConfig = null;
    }

    /** The older player's form: the list is named by its request config. */
    public JumpToFullEvent(int position, CRRequestConfig requestConfig) {
        this.position = position;
        this.uniqueVideoListId = null;
        this.requestConfig = requestConfig;
    }

    public CRRequestConfig getRequestConfig() {
        return requestConfig;
    }

    public int getPosition() {
        return position;
    }

    public String getUniqueVideoListId() {
        return uniqueVideoListId;
    }
}
