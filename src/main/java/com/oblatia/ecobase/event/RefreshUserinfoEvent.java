package com.oblatia.ecobase.event;

/**
 * Asks the user info views to reload.
 */
public class RefreshUserinfoEvent {
    private final String eventName;

    public RefreshUserinfoEvent(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
