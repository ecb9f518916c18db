package com.oblatia.youzijie.data;

import java.io.Serializable;

/**
 * The version-check answer VersionManager parses: what is new and where the APK is.
 */
public class VersionUpdate implements Serializable {
    public String whats_new;
    public String download_url;

    public String getWhats_new() {
        return whats_new;
    }

    public void setWhats_new(String whats_new) {
        this.whats_new = whats_new;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }
}
