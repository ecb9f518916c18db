package com.oblatia.framework.ui.webview;

/**
 * Posted when a web page starts playing media (type 1), so that other players stop.
 */
public class MediaEvent {
    public final int type;

    public MediaEvent(int type) {
        this.type = type;
    }
}
