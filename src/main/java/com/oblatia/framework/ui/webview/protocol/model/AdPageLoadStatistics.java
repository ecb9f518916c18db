package com.oblatia.framework.ui.webview.protocol.model;

import java.io.Serializable;

/**
 * How an ad's landing page is run: the statistics script to embed in it, and whether the page
 * may use the JS bridge (openBridge 1) whatever its origin.
 */
public class AdPageLoadStatistics implements Serializable {
    public String jsEmbedUrl;
    public int openBridge;
}
