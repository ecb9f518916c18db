package com.oblatia.app.common.event;

/**
 * Posted when the user's mode (period, pregnancy, mother) changes.
 */
public class ModeChangeEvent {
}
