package com.quavolix.crsdk.view.tworefresh;

import android.app.Activity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.webview.QuavolixWebViewChromeClient;
import com.oblatia.framework.ui.webview.QuavolixWebViewClient;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshLinearlayoutView;
import com.tencent.smtt.sdk.WebView;

/**
 * The second floor page's chrome client: the app's web chrome client on the page's views; the
 * page's own title is not shown (the second floor has no title bar).
 */
public class SecondFloorWebChromeClient extends QuavolixWebViewChromeClient {

    public SecondFloorWebChromeClient(Activity context, QuavolixWebViewClient webViewClient, WebView webView, LoadingView loadingView,
                                      PullToRefreshLinearlayoutView pullToRefreshLinearlayoutView, ProgressBar progressBar,
                                      boolean isUseWebTitle, TextView tvTitle) {
        super(context, webViewClient, webView, loadingView, pullToRefreshLinearlayoutView, progressBar, false, tvTitle);
    }
}
