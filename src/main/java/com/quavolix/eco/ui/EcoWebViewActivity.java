/*
 * Builds and starts the intent for a web page, choosing between a credit page activity and this
 * activity by the URL.
 */
package com.quavolix.eco.ui;

import android.content.Context;
import android.content.Intent;

import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewFragment;
import com.oblatia.framework.ui.webview.WebViewParams;

public class EcoWebViewActivity extends WebViewActivity {
	public static void start(Context context, WebViewParams webViewParams) {
		context.startActivity(buildIntent(context, webViewParams));
	}

	/**
	 * A null URL falls to the second branch. NEW_TASK is added in both branches so that a context
	 * that is not an activity can start the screen.
	 */
	public static Intent buildIntent(Context context, WebViewParams webViewParams) {
		Intent intent = new Intent();
		String url = webViewParams.getUrl();
		// URLs containing this host go to CreditActivity, which receives only the URL and two
		// fixed colour extras; the title, share and display flags are not passed.
		if (url != null && url.contains("duiba.com")) { // duiba兑吧特殊处理
			intent.setClass(context, CreditActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("navColor", "#FF5793");
			intent.putExtra("titleColor", "#ffffff");
			intent.putExtra("url", url);
		} else {
			// These extra keys must match the ones the base activity reads; sharePageInfo is taken
			// from a field rather than a getter.
			intent.setClass(context, EcoWebViewActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("url", webViewParams.getUrl());
			intent.putExtra("title", webViewParams.getTitle());
			intent.putExtra("title_use_web", webViewParams.isUseWebTitle());
			intent.putExtra("isIgnoreNight", webViewParams.isIgnoreNight());
			intent.putExtra("isfresh", webViewParams.isRefresh());
			intent.putExtra("is_show_title_bar", webViewParams.isShowTitleBar());
			intent.putExtra("SHARE_TITLE", webViewParams.getShareTitle());
			intent.putExtra("SHARE_CONTENT", webViewParams.getShareContent());
			intent.putExtra("SHARE_URL", webViewParams.getShareUrl());
			intent.putExtra("SHARE_IMAGE_URL", webViewParams.getShareImageUrl());
			intent.putExtra("BACK_FINISH", webViewParams.isSingleBackFinish());
			intent.putExtra("SHARE_PAGE_INFO", webViewParams.sharePageInfo);
		}
		return intent;
	}

	/**
	 * Makes the base activity host an EcoWebViewFragment instead of its default fragment.
	 */
	@Override
	protected WebViewFragment generateWebViewFragment() {
		return new EcoWebViewFragment();
	}
}
