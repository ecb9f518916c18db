package com.oblatia.ecomain.event;

/**
 * Asks the flash-sale page to switch to the time slot at index.
 */
public class SwitchFlashSaleTimePageEvent {
    public int index;

    public SwitchFlashSaleTimePageEvent(int index) {
        this.index = index;
    }
}
