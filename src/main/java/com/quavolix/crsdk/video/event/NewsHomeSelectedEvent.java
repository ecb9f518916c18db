package com.quavolix.crsdk.video.event;

/**
 * Posted when the news home page is selected.
 */
public class NewsHomeSelectedEvent {
}
