package com.oblatia.framework.biz.event;

/**
 * Asks the today-sale list to go back to its top and reload (when refresh is true).
 */
public class TodaySaleRefreshMessage {
    private final boolean refresh;

    public TodaySaleRefreshMessage(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
