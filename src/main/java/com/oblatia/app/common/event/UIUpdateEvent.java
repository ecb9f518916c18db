package com.oblatia.app.common.event;

/**
 * Posted when the shown data changed and screens should redraw.
 */
public class UIUpdateEvent {
}
