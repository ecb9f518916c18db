/*
 * Holds two serializable strings for a web page: a URI and a download key that defaults to empty.
 * It reports whether the URI, when set, contains web/pure.
 */
package com.oblatia.framework.ui.webview;

import java.io.Serializable;

@Deprecated
public class WebViewParamsExtra implements Serializable {
    private String mDilutionUri; // 稀释的url
    private String mDownloadKey = "";

    public String getDilutionUri() {
        return mDilutionUri;
    }

    public String getDownloadKey() {
        return mDownloadKey;
    }

    public boolean isWebPure() {
        return mDilutionUri != null && mDilutionUri.contains("web/pure");
    }

    public void setDilutionUri(String mDilutionUri) {
        this.mDilutionUri = mDilutionUri;
    }

    public void setDownloadKey(String mDownloadKey) {
        this.mDownloadKey = mDownloadKey;
    }

}
