package com.quavolix.crsdk.video.event;

/**
 * Posted when the video page has settled on its selected page.
 */
public class VideoPageSelectedOverEvent {
}
