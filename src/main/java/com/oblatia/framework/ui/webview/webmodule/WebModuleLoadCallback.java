package com.oblatia.framework.ui.webview.webmodule;

import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;

/**
 * Gives a page module the web view its data is loaded into.
 */
public interface WebModuleLoadCallback {
    CustomWebView getWebView();
}
