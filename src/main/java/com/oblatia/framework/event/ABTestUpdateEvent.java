package com.oblatia.framework.event;

/** Posted when the A/B test data changed. */
public class ABTestUpdateEvent {
}
