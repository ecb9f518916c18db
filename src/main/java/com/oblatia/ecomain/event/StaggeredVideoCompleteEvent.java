package com.oblatia.ecomain.event;

/**
 * Posted when a video in a staggered goods list has played to its end, so the next one can start.
 */
public class StaggeredVideoCompleteEvent {
}
