package com.oblatia.framework.ui.webview.protocol.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Statistics values of the item (an ad, a banner) that opened a web page: its plan id, extra
 * parameters and position, sent with the page's load and share statistics.
 */
public class PageLoadStatistics implements Serializable {
    public String planid;
    public String extraparam;
    public int position;
    public int ordinal;

    public String getExtraParam() {
        return TextUtils.isEmpty(extraparam) ? "" : extraparam;
    }
}
