package com.quavolix.crsdk.event;

/**
 * Posted when a preloaded Inmobi ad is tapped, with the page it lands on.
 */
public class InmobiPreloadEvent {
    public String mLandingPageUrl;
}
