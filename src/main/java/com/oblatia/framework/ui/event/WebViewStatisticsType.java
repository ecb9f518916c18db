package com.oblatia.framework.ui.event;

/**
 * What a web page statistics event reports: a page load or a share.
 */
public enum WebViewStatisticsType {
    PAGE_LOAD, SHARE
}
