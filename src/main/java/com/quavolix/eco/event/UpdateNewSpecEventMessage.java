/*
 * Carries a single update flag, fixed at construction and read back through isUpdate.
 */
package com.quavolix.eco.event;

public class UpdateNewSpecEventMessage {
    private boolean mUpdate    = false;

    public UpdateNewSpecEventMessage(boolean mUpdate) {
        this.mUpdate = mUpdate;
    }

    public boolean isUpdate() {
        return mUpdate;
    }

    @Override
    public String toString() {
        return "UpdateNewSpecEventMessage{" +
                "mUpdate=" + mUpdate +
                '}';
    }
}
