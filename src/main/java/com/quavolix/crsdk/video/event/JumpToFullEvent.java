package com.quavolix.crsdk.video.event;

/**
 * Posted when the ad video at a position of a list goes full screen, so the list's other videos
 * stop.
 */
public class JumpToFullEvent {
    private final int position;
    private final String uniqueVideoListId;

    public JumpToFullEvent(int position, String uniqueVideoListId) {
        this.position = position;
        this.uniqueVideoListId = uniqueVideoListId;
    }

    public int getPosition() {
        return position;
    }

    public String getUniqueVideoListId() {
        return uniqueVideoListId;
    }
}
