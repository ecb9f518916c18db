package com.oblatia.app.common.event;

/**
 * Posted when night mode is switched on or off.
 */
public class NightModeChangeEvent {
}
