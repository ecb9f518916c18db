package com.oblatia.message.event;

/**
 * The contact of the session was put on the blacklist: its chat closes.
 */
public class AddBlackEvent {
    private final String sessionId;

    public AddBlackEvent(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
