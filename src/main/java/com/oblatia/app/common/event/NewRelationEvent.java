package com.oblatia.app.common.event;

/**
 * Posted when a new follower or friend relation arrives.
 */
public class NewRelationEvent {
}
