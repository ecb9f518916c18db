package com.oblatia.ecomain.event;

/**
 * Posted when the sale home is refreshed; isPullRefresh tells a pull from other refreshes.
 */
public class HomeRefreshEvent {
    public boolean isPullRefresh;
}
