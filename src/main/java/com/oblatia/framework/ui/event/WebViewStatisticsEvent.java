package com.oblatia.framework.ui.event;

/**
 * Posted on the EventBus with the statistics values (JSON) of a web page load or share, for the
 * statistics side to send.
 */
public class WebViewStatisticsEvent {
    public final WebViewStatisticsType type;
    public final String data;

    public WebViewStatisticsEvent(WebViewStatisticsType type, String data) {
        this.type = type;
        this.data = data;
    }
}
