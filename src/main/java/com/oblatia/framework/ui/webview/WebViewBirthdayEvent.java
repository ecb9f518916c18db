package com.oblatia.framework.ui.webview;

/**
 * Posted when a web page sets the user's birthday.
 */
public class WebViewBirthdayEvent {
    public final String birthday;

    public WebViewBirthdayEvent(String birthday) {
        this.birthday = birthday;
    }
}
