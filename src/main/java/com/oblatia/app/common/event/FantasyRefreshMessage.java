package com.oblatia.app.common.event;

/**
 * Asks the sale pages to go back to the top and reload (refresh) or only to update.
 */
public class FantasyRefreshMessage {

    private final boolean refresh;

    public FantasyRefreshMessage(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
