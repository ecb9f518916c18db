/*
 * A web view client that, before each URL load, rewrites the web scheme prefix into the ebweb
 * prefix, reports the rewritten URL to an optional listener, and then lets the framework client
 * handle the load. The three constructors only forward their arguments to the matching parent
 * constructors.
 */
package com.quavolix.eco.base;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.oblatia.framework.biz.ui.webview.QuavolixWebViewClient;
import com.oblatia.framework.biz.ui.webview.WebViewParser;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshLinearlayoutView;
import com.tencent.smtt.sdk.WebView;

public class EcoWebViewClient extends QuavolixWebViewClient {
	private static String webPrefix =  "oblatia:///web?";
	private static String ebwebPrefix =  "oblatia:///ebweb?";
	private OnUrlLoadingListener urlLoadingListener;
	
	public EcoWebViewClient(Activity activity, WebView mWebView, LoadingView loadingView, PullToRefreshLinearlayoutView pullRefreshView, TextView tvTitle, WebViewParser webViewParser) {
		super(activity, mWebView, loadingView, pullRefreshView, tvTitle, webViewParser);
	}

	public EcoWebViewClient(Activity activity, WebView mWebView, WebViewParser webViewParser) {
		super(activity, mWebView, webViewParser);
	}
	
	public EcoWebViewClient(Activity activity, WebView mWebView) {
		super(activity, mWebView);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// String.replace swaps every occurrence, so both the listener and the parent see only the
		// ebweb form; a null or empty URL skips the rewrite.
		if (!TextUtils.isEmpty(url) && url.contains(webPrefix)) {
			url = url.replace(webPrefix, ebwebPrefix);
		}
		// The listener is optional and only observes the URL; the return value still comes from
		// the parent.
		if (urlLoadingListener != null) {
			urlLoadingListener.onUrlLoading(url);
		}
		return super.shouldOverrideUrlLoading(view, url);
	}
	public void setUrlLoadingListener(OnUrlLoadingListener newLoadingListener) {
		this.urlLoadingListener = newLoadingListener;
	}
	public interface OnUrlLoadingListener {
		void onUrlLoading(String url);
	}
}
