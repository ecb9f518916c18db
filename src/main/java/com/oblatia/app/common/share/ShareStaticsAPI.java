package com.oblatia.app.common.share;

import com.oblatia.framework.ui.http.AppHost;

/**
 * The share panel's endpoints on the data host: WEB_REPORT is the host its report requests add
 * their path to, SHORT_URL the link shortener.
 */
public enum ShareStaticsAPI {

    WEB_REPORT(""),
    SHORT_URL("/short_url");

    private final String path;

    ShareStaticsAPI(String path) {
        this.path = path;
    }

    public String getUrl() {
        return AppHost.getDataHost() + path;
    }
}
