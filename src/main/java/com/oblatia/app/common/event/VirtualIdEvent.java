package com.oblatia.app.common.event;

/**
 * Posted when the device's virtual user id is set.
 */
public class VirtualIdEvent {
}
