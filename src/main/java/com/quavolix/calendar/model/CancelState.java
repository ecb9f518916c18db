package com.quavolix.calendar.model;

/**
 * A flag that one task sets to tell another (running on another thread) that its result is no
 * longer wanted.
 */
public class CancelState {
    private volatile boolean canceled;

    public CancelState(boolean canceled) {
        this.canceled = canceled;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
