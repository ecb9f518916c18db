package com.oblatia.message.event;

/**
 * The session's chat history was cleared.
 */
public class ClearChatEvent {
    private final String sessionId;

    public ClearChatEvent(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
