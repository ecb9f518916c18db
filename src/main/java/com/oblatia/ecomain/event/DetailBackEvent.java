package com.oblatia.ecomain.event;

/**
 * Posted when a goods detail activity is left with the back key.
 */
public class DetailBackEvent {
}
