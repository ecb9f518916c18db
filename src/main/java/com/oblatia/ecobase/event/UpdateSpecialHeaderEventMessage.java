package com.oblatia.ecobase.event;

/**
 * Asks the special (brand) page to reload its header.
 */
public class UpdateSpecialHeaderEventMessage {
    private final boolean update;

    public UpdateSpecialHeaderEventMessage(boolean update) {
        this.update = update;
    }

    public boolean isUpdate() {
        return update;
    }

    public boolean shouldUpdate() {
        return update;
    }
}
