package com.oblatia.ecobase.event;

/**
 * Tells the pages that a dialog of the given type was shown.
 */
public class DialogNoticeEvent {
    private final String type;

    public DialogNoticeEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
