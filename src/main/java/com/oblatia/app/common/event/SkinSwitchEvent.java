package com.oblatia.app.common.event;

/**
 * Posted when the app's skin is switched.
 */
public class SkinSwitchEvent {
}
