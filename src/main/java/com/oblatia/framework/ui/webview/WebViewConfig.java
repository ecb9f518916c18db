package com.oblatia.framework.ui.webview;

/**
 * Settings shared by the app's web views: the skin theme passed on to pages and whether the app
 * adds its own part to the user agent.
 */
public class WebViewConfig {

    private int themeId;
    private boolean appendUserAgent;

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public boolean isAppendUserAgent() {
        return appendUserAgent;
    }

    public void setAppendUserAgent(boolean appendUserAgent) {
        this.appendUserAgent = appendUserAgent;
    }
}
