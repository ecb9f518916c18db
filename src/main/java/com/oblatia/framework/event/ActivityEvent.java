package com.oblatia.framework.event;

/**
 * An event for the open framework activities, handled on the main thread by FrameworkActivity.onMainEvent.
 */
public class ActivityEvent {
}
