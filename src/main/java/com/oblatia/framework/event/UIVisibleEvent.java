package com.oblatia.framework.event;

/** Posted when a page (activity or fragment, by name) becomes visible or hidden. */
public class UIVisibleEvent {
    public String page;
    public boolean visible;

    public UIVisibleEvent(String page, boolean visible) {
        this.page = page;
        this.visible = visible;
    }
}
