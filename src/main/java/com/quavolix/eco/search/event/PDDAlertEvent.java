package com.quavolix.eco.search.event;

/**
 * Posted by the web page's Pinduoduo alert call; params is the coupon dialog's data.
 */
public class PDDAlertEvent {
    public String params;
}
