package com.quavolix.crsdk.event;

/**
 * Posted when the community banner ad shows or hides.
 */
public class CommunityBannerVisibleEvent {
    private final boolean bVisible;

    public CommunityBannerVisibleEvent(boolean bVisible) {
        this.bVisible = bVisible;
    }

    public boolean isbVisible() {
        return bVisible;
    }
}
