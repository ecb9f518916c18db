package com.quavolix.crsdk.event;

/**
 * Posted with how far the video of the ad at a list position has been reported (code: the
 * position).
 */
public class ReportStatusEvent {
    public final int code;
    public final Integer data;

    public ReportStatusEvent(int code, Integer data) {
        this.code = code;
        this.data = data;
    }
}
