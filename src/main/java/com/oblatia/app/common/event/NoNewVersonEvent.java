package com.oblatia.app.common.event;

/**
 * Posted when an update check finds no newer version.
 */
public class NoNewVersonEvent {
}
