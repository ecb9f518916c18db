package com.oblatia.framework.ui.event;

/**
 * Posted when a web page asks the try-out screens to refresh; type says which.
 */
public class RefreshTryoutEvent {
    public final int type;

    public RefreshTryoutEvent(int type) {
        this.type = type;
    }
}
