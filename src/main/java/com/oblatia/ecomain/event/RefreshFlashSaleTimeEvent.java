package com.oblatia.ecomain.event;

/**
 * Posted when a flash-sale time slot has ended, so the time axis is reloaded.
 */
public class RefreshFlashSaleTimeEvent {
}
