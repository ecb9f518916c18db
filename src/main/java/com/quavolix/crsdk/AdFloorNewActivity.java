/*
 * Builds its whole screen in code: a WebView filling a FrameLayout, with a close button pinned
 * top-right that finishes the activity. At creation it loads the index.html in the second-floor
 * directory from VideoDownManager, and falls back to the open url from SecondFloorHelper only when
 * that file is missing. With neither, the page stays blank. onDestroy destroys the WebView.
 */
package com.quavolix.crsdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavolix.crsdk.video.VideoDownManager;
import com.quavolix.crsdk.view.tworefresh.SecondFloorHelper;

import java.io.File;

/**
 * The second floor in its own page: the unpacked second-floor page when it is there, else the
 * ad's link, with a close button.
 */
public class AdFloorNewActivity extends Activity {
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        mWebView = new WebView(this);
        // A plain WebViewClient keeps links loading inside this WebView rather than handing them
        // to another app.
        mWebView.setWebViewClient(new WebViewClient());
        root.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ImageView close = new ImageView(this);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // This is 32 dp in pixels: at density 2.625 it is 84, and the cast drops any fraction.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        root.addView(close, new FrameLayout.LayoutParams(size, size, android.view.Gravity.RIGHT | android.view.Gravity.TOP));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(root);
        File index = new File(VideoDownManager.getSecondFloorDir(this), "index.html");
        String url = SecondFloorHelper.newInstance().getADOpenUrl(this);
        if (index.exists()) {
            mWebView.loadUrl("file://" + index.getAbsolutePath());
        } else if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
