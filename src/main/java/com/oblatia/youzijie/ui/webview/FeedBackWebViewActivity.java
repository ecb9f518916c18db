package com.oblatia.youzijie.ui.webview;

import android.content.Context;
import android.content.Intent;

import com.oblatia.ecobase.ui.EcoWebViewActivity;
import com.oblatia.framework.ui.webview.WebViewFragment;

public class FeedBackWebViewActivity extends EcoWebViewActivity {

    public static void enterActivity(Context act, String url, String title, boolean isTitleUseWeb, boolean isIgnore,
            boolean isfresh, boolean backButton, boolean isFeedback, boolean isNewMsg) {
        act.startActivity(getIntent(act, url, title, isTitleUseWeb, isIgnore, isfresh, backButton, isFeedback,
                isNewMsg));
    }

    public static Intent getIntent(Context act, String url, String title, boolean isTitleUseWeb, boolean isIgnore,
            boolean isfresh, boolean backButton, boolean isFeedback, boolean isNewMsg) {
        Intent intent = new Intent();
        intent.setClass(act, FeedBackWebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("title_use_web", isTitleUseWeb);
        intent.putExtra("isIgnoreNight", isIgnore);
        intent.putExtra("isfresh", isfresh);
        intent.putExtra(FeedBackWebViewFragment.IS_FEEDBACK, isFeedback);
        intent.putExtra(FeedBackWebViewFragment.IS_NEW_MSG, isNewMsg);
        intent.putExtra("show_back_button", backButton);
        return intent;
    }

    @Override
    protected WebViewFragment generateWebViewFragment() {
        return new FeedBackWebViewFragment();
    }
}
