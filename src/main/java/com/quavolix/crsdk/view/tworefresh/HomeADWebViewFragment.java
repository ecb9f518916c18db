/*
 * Shows a web page on a transparent background inside a host container, with the title, progress
 * bar and loading view hidden, and reveals a back button once a page finishes. The root view is
 * added to the container by regiestView if the root view already exists, or by initUI if the
 * container was registered first. getWebViewClient creates one SecondFloorWebClient, and
 * getWebViewChromeClient hands that same object to SecondFloorWebChromeClient. On every page
 * finish the client shows the back button and notifies the CallBack. When the network is down, it
 * skips the base error and finish handling and just keeps the web view visible. Pause and resume
 * are passed on to the web view.
 */
package com.quavolix.crsdk.view.tworefresh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.crsdk.R;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.webview.QuavolixWebViewChromeClient;
import com.oblatia.framework.ui.webview.QuavolixWebViewClient;
import com.oblatia.framework.ui.webview.WebViewFragment;
import com.oblatia.framework.ui.webview.protocol.model.PageLoadStatistics;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshLinearlayoutView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.tencent.smtt.sdk.WebView;

public class HomeADWebViewFragment extends WebViewFragment {
	private static final String TAG = "HomeADWebViewFragment";
	ImageView backBtn;
	private ViewGroup mAttachView;
	private CallBack callBack;
	private WebBackBtnListener webBackBtnListener;
	/**
	 * Both factories set the given bundle as the fragment's arguments; the first also keeps the
	 * back-button listener.
	 */
	public static HomeADWebViewFragment newInstance(Bundle bundle, WebBackBtnListener listener) {
		HomeADWebViewFragment fragment = new HomeADWebViewFragment();
		fragment.setArguments(bundle);
		fragment.webBackBtnListener = listener;
		return fragment;
	}

	public static HomeADWebViewFragment newInstance(Bundle bundle) {
		HomeADWebViewFragment fragment = new HomeADWebViewFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Stores the container and adds the root view right away when getRootView() is non-null;
	 * otherwise initUI adds it later from mAttachView.
	 */
	public void regiestView(ViewGroup attachView){
		mAttachView = attachView;
		if(mAttachView!=null && getRootView()!=null){
			mAttachView.addView(getRootView());
		}
	}
	
	@SuppressLint("JavascriptInterface") @Override
	protected void initUI(View rootView) {
		super.initUI(rootView);
		LogUtils.d(TAG,".......initUI............>");
		// Shrinks the loading view to 1 by 1 pixel instead of removing it, so code that still sets
		// its visibility, as onReceivedError does, keeps working while it takes no visible space.
		if(loadingView!=null){
			android.view.ViewGroup.LayoutParams params = loadingView.getLayoutParams();
			params.height = 1;
			params.width = 1;
			loadingView.setLayoutParams(params);
		}
		// Any exception from these lookups is only printed, and every setup step after the failing
		// one is skipped.
		try {
			tvTitle.setVisibility(View.INVISIBLE);
			pbLoadProgress .setVisibility(View.INVISIBLE);
			backBtn = (ImageView) rootView.findViewById(R.id.web_iv_left);
			// Hidden until SecondFloorWebClient.onPageFinished makes it visible.
			backBtn.setVisibility(View.GONE);
			backBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only the two-argument newInstance sets this listener; without it a click
					// does nothing.
					if (webBackBtnListener != null) {
						webBackBtnListener.onClick(v);
					}
				}
			});

			baseLayout.setBackgroundResource(android.R.color.transparent);

			// Background color 0 plus alpha 0, together with the transparent base layout, lets
			// whatever lies behind the fragment show through.
			mWebView.setBackgroundColor(0);
			mWebView.getBackground().setAlpha(0);
			if(mAttachView!=null){
				mAttachView.addView(getRootView());
			}
			
			
	    } catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}		
	}

	@Override
	protected void getIntentData() {
		// Empties the "uri-call-param" extra on the host activity's intent before the base class
		// reads the intent data; this changes the activity's own intent object.
		if(getActivity().getIntent()!=null){
		getActivity().getIntent().putExtra("uri-call-param", "");
		}
		super.getIntentData();
	}
	public void cancelMengban(){
		// Removes tvMengban from windowManager only when both are set.
		if(windowManager != null && tvMengban != null){
		windowManager.removeView(tvMengban);
		}
	}
	@Override
	protected QuavolixWebViewClient getWebViewClient() {
		// Created on the first call and reused afterwards; the no-network toast flag is turned off
		// on every call.
		if (null == quavolixWebviewClient) {
			quavolixWebviewClient = new SecondFloorWebClient(getActivity(),
					mWebView, loadingView, pull_scrollview, tvTitle);
		}

		quavolixWebviewClient.setNeedToastWithoutNetWork(false);
		return quavolixWebviewClient;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Keeps the web view paused and resumed in step with the fragment.
		mWebView.onPause();
		LogUtils.d(TAG,"..........onPause.............>");
	}

	@Override
	public void onResume() {
		super.onResume();
		mWebView.onResume();
		LogUtils.d(TAG,"..........onResume.............>");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.d(TAG,"..........onDestroy.............>");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtils.d(TAG,"..........onDestroyView.............>");
	}

	@Override
	protected QuavolixWebViewChromeClient getWebViewChromeClient() {
		if (null == quavolixWebChromeClient) {
			// Built once and given the shared SecondFloorWebClient from getWebViewClient.
			quavolixWebChromeClient = new SecondFloorWebChromeClient(
					getActivity(), getWebViewClient(), mWebView, loadingView,
					pull_scrollview, pbLoadProgress, isUseWebTitle, tvTitle);
		}
		return quavolixWebChromeClient;
	}


	/**
	 * Inner class, so its overrides can reach the outer fragment's backBtn, callBack, loadingView
	 * and mWebView.
	 */
	class SecondFloorWebClient extends QuavolixWebViewClient {

		public SecondFloorWebClient(Activity activity, WebView webView,
				LoadingView loadingView,
				PullToRefreshLinearlayoutView pull_scrollview,
				TextView tv_webview_title) {
			super(activity, webView, loadingView, pull_scrollview,
					tv_webview_title);
		}

		public SecondFloorWebClient(Activity activity, WebView webView,
				LoadingView loadingView,
				PullToRefreshLinearlayoutView pull_scrollview,
				TextView tv_webview_title, PageLoadStatistics pageLoadStatistic) {
			super(activity, webView, loadingView, pull_scrollview,
					tv_webview_title, pageLoadStatistic);
		}

		public SecondFloorWebClient(Activity activity, WebView webView,
				LoadingView loadingView) {
			super(activity, webView, loadingView);
		}

		public SecondFloorWebClient(Activity activity, WebView webView) {
			super(activity, webView);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// When offline, the base error handling is skipped: the loading view is hidden and the
			// web view stays visible.
			if (!NetWorkStatusUtils.isNetworkAvailable(HomeADWebViewFragment.this.getContext())) {
				HomeADWebViewFragment.this.loadingView.setVisibility(View.GONE);
				HomeADWebViewFragment.this.mWebView.setVisibility(View.VISIBLE);
			} else {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		}

		@Override
		public void onPageStarted(WebView arg0, String arg1, Bitmap arg2) {
			super.onPageStarted(arg0, arg1, arg2);
		}

		@Override
		public void setNeedToastWithoutNetWork(boolean b) {
			super.setNeedToastWithoutNetWork(b);

		}
		@Override
		public void onPageFinished(WebView view, String url) {
			
			// Runs before the network check, so the back button appears and the callback fires
			// even when offline.
			backBtn.setVisibility(View.VISIBLE);
			if(callBack!=null){
				callBack.onPageFinished();
			}
			if (!NetWorkStatusUtils.isNetworkAvailable(HomeADWebViewFragment.this.getContext())) {
				HomeADWebViewFragment.this.loadingView.setVisibility(View.GONE);
				HomeADWebViewFragment.this.mWebView.setVisibility(View.VISIBLE);
			} else {
				super.onPageFinished(view, url);
			}
		}

	}
	public static interface WebBackBtnListener {
		void onClick(View view);
	}
	/**
	 * Notified from SecondFloorWebClient.onPageFinished on every finished page; set through
	 * setCallBack.
	 */
	public static interface  CallBack {
		void onPageFinished();
	}
	public void setCallBack(CallBack callBack){
		this.callBack = callBack;
	}
	public CustomWebView getWebview(){
		return mWebView;
	}
}
