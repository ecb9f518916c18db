package com.oblatia.ecomain.event;

/**
 * Posted by a sale channel page when the home pull-to-refresh may be enabled again.
 */
public class HomeEnableRefreshEvent {
    public boolean enable;

    public HomeEnableRefreshEvent(boolean enable) {
        this.enable = enable;
    }
}
