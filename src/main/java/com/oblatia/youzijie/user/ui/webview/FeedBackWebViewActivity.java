package com.oblatia.youzijie.user.ui.webview;

import android.content.Context;
import android.content.Intent;

import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.biz.ui.webview.WebViewFragment;

/**
 * WebView screen that carries the feedback and new-message flags through to a
 * FeedBackWebViewFragment.
 */
public class FeedBackWebViewActivity extends WebViewActivity {

	/**
	 * 启动本 Activity
	 * @param context
	 * @param url : 启动的WebView的指向的网址
	 * @param title : WebView的title
	 * @param titleUseWeb : 是否使用H5端的标题
	 * @param isIgnoreNight : 是否忽略夜间模式
	 * @param showBackButton : 显示返回按钮
	 * @param isfresh : 是否显示刷新按钮
	 */
	public static void enterActivity(Context context, String url, String title, boolean titleUseWeb, boolean isIgnoreNight,
									 boolean isfresh, boolean showBackButton, boolean isFeedback, boolean isNewMsg) {
		context.startActivity(getIntent(context, url, title, titleUseWeb, isIgnoreNight, isfresh, showBackButton, isFeedback, isNewMsg));
	}

	public static Intent getIntent(Context context, String url, String title, boolean titleUseWeb, boolean isIgnoreNight,
								   boolean isfresh, boolean showBackButton, boolean isFeedback, boolean isNewMsg) {
		Intent intent = new Intent();
		intent.setClass(context, FeedBackWebViewActivity.class);
		// NEW_TASK lets callers start this from a non-Activity context such as the application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("title_use_web", titleUseWeb);
		intent.putExtra("isIgnoreNight", isIgnoreNight);
		intent.putExtra("isfresh", isfresh);
		// These two keys must match what FeedBackWebViewFragment.getIntentData reads, or both
		// flags fall back to false.
		intent.putExtra(FeedBackWebViewFragment.isFeedbackExtra,isFeedback);
		intent.putExtra(FeedBackWebViewFragment.isNewMsgExtra,isNewMsg);
		intent.putExtra("show_back_button", showBackButton);
		return intent;
	}

	/**
	 * The base class shows whatever fragment this returns, so the feedback layout replaces the
	 * plain web view.
	 */
	@Override
	protected WebViewFragment generateWebViewFragment() {
		return new FeedBackWebViewFragment();
	}

}
