/*
 * Opens the image preview screen for a list of paths at a start position, unless a registered
 * listener takes over. One lazily created shared instance is handed out by getInstance, and a
 * listener set on it applies to every later handlePreview call until replaced. The deprecated
 * constructor fields feed only handle().
 */
package com.oblatia.framework.ui.webview.impl;

import android.content.Context;

import com.oblatia.framework.ui.photo.PreviewImageActivity;
import com.oblatia.framework.ui.photo.PreviewUiConfig;

import java.util.ArrayList;

public class PhotoPreviewController {
	/**
	 * Public and mutable, so code that assigns it directly bypasses the lazy creation in
	 * getInstance.
	 */
	public static PhotoPreviewController manager;
	@Deprecated
	private Context mContext;
	@Deprecated
	private int position;
	@Deprecated
	private ArrayList<String> urls;
	private OnPreviewListener mListener;


	@Deprecated
	public PhotoPreviewController(Context context, int position,
			ArrayList<String> urls) {
		this.position = position;
		this.urls = urls;
		this.mContext = context;
	}

	/**
	 * The shared instance is built with null context and urls, which only the deprecated handle()
	 * reads.
	 */
	public static synchronized PhotoPreviewController getInstance() {
		if (manager == null) {
			manager = new PhotoPreviewController(null, 0, null);
		}
		return manager;
	}

	@Deprecated
	public void handle() {
		PreviewUiConfig uiConfig = PreviewUiConfig.fromPaths(urls);
		uiConfig.startPosition = position;
		PreviewImageActivity.enterActivity(mContext,uiConfig);
	}

	public void handlePreview(Context mContext,int position, ArrayList<String> urls){
		// With a listener set, the default preview screen is not opened at all.
		if (mListener != null) {
			mListener.onIntercept(mContext, position, urls);
		}else {
			PreviewUiConfig uiConfig = PreviewUiConfig.fromPaths(urls);
			uiConfig.startPosition = position;
			PreviewImageActivity.enterActivity(mContext,uiConfig);
		}
	}

	public void setOnPreviewListener(OnPreviewListener mListener) {
		this.mListener = mListener;
	}

	public interface OnPreviewListener{
		void onIntercept(Context mContext,int position, ArrayList<String> urls);
	}
}
