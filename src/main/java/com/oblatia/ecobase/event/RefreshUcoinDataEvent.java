package com.oblatia.ecobase.event;

/**
 * Asks the U-coin views to reload; source names what changed.
 */
public class RefreshUcoinDataEvent {
    private final String source;

    public RefreshUcoinDataEvent(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
