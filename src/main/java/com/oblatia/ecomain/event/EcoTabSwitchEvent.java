package com.oblatia.ecomain.event;

/**
 * Tells the eco pages which main tab became current.
 */
public class EcoTabSwitchEvent {
    public int tabIndex;

    public EcoTabSwitchEvent(int tabIndex) {
        this.tabIndex = tabIndex;
    }
}
