package com.quavolix.crsdk.event;

/**
 * Posted when the app's tab changes, so ad videos of the tab left stop.
 */
public class TabChangedEvent {
}
