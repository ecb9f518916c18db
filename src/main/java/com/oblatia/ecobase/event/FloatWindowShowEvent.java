package com.oblatia.ecobase.event;

/**
 * The floating window was shown (true) or hidden.
 */
public class FloatWindowShowEvent {
    private final boolean show;

    public FloatWindowShowEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
