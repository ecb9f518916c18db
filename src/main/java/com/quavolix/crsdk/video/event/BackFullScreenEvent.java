package com.quavolix.crsdk.video.event;

import com.quavolix.crsdk.model.CRRequestConfig;

/**
 * Posted when the full-screen player closes: the list position it played, how far it got and in
 * which state it ended (0 completed, 1 still playing, else paused).
 */
public class BackFullScreenEvent {
    private final int position;
    private final int progress;
    private final int status;
    private final CRRequestConfig requestConfig;

    public BackFullScreenEvent(int position, int progress, int status, CRRequestConfig requestConfig) {
        this.position = position;
        this.progress = progress;
        this.status = status;
        this.requestConfig = requestConfig;
    }

    public int getPosition() {
        return position;
    }

    public int getProgress() {
        return progress;
    }

    public int getStatus() {
        return status;
    }

    public CRRequestConfig getRequestConfig() {
        return requestConfig;
    }
}
