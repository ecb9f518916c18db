package com.oblatia.ecobase.event;

/**
 * Posted on the EventBus after a successful sign-in; type tells where it came from.
 */
public class SignSuccessEvent {
    private final String type;

    public SignSuccessEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
