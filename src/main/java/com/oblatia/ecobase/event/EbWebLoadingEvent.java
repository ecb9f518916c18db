package com.oblatia.ecobase.event;

/**
 * Shows (true) or hides the loading view of the eco web page.
 */
public class EbWebLoadingEvent {
    private final boolean showLoading;

    public EbWebLoadingEvent(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public boolean isShowLoading() {
        return showLoading;
    }
}
