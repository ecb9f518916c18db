package com.oblatia.framework.event;

/** Posted when a page (activity or fragment, by name) becomes visible or hidden. */
public class UIVisibleEvent {
    public String page;
    public boolean visible;
    /** More values reported with the page (StatisticsController puts them beside page and code). */
    public java.util.HashMap<String, Object> extras = new java.util.HashMap<>();

    public UIVisibleEvent(String page, boolean visible) {
        this.page = page;
        this.visible = visible;
    }
}
