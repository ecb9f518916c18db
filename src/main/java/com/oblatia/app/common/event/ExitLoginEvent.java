package com.oblatia.app.common.event;

/**
 * Posted when the user logs out.
 */
public class ExitLoginEvent {
}
