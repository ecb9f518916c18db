/*
 * A panel-themed dialog that shows a web page full screen and hands the app's own scheme links
 * back to the app. A WebView can be supplied already loaded through setWebView; otherwise onCreate
 * creates one and loads the URL. The page's beginShow script is called once the content is ready,
 * either right after setup or when the new WebView's first page finishes. FullScreenParser decides
 * which links the dialog consumes, and a load error or dismissal tears the WebView down.
 */
package com.oblatia.youzijie.ui.main;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.ecobase.global.EcoUriHelper;

public class WebDialog extends Dialog {

    static final int TITLE_BAR_COLOR = 0xff6d84b4;
    static final int TITLE_PADDING = 4;

    /**
     * FILL_PARENT is the older name for MATCH_PARENT, so the WebView fills the container.
     */
    static final FrameLayout.LayoutParams FULL_SIZE_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.FILL_PARENT);

    static final int SPACING = 2;

    private TextView titleView;
    private WebView webView;
    private LinearLayout container;

    private ProgressDialog loadingDialog;

    private String url;
    // True while a newly created WebView is loading url; beginShow waits for that page.
    private boolean showOnPageFinished;
    static final String TOUCH_EVENT_NAME = "touch";

    /**
     * Created in the constructor with the dialog's context and used by the WebViewClient for every
     * navigation.
     */
    private FullScreenParser fullScreenParser;

    public WebDialog(Context context, String url) {
        super(context, android.R.style.Theme_Panel);
        fullScreenParser = new FullScreenParser(context);
        this.url = url;
    }

    /**
     * The no-title feature must be requested before any content is added. The title bar goes into
     * container, so container has to exist first.
     */
    private void initTitleView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        titleView = new TextView(getContext());
        titleView.setText("Website");
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setBackgroundColor(TITLE_BAR_COLOR);
        titleView.setPadding(6, TITLE_PADDING, TITLE_PADDING, TITLE_PADDING);
        container.addView(titleView);
    }

    /**
     * Only a newly created WebView loads url and sets showOnPageFinished. One passed in through
     * setWebView keeps its current page. Either way the dialog installs its own WebViewClient, so
     * navigation and beginShow go through this class.
     */
    private void initWebView() {
        if (webView == null) {
            webView = new WebView(getContext());
            webView.loadUrl(url);
            showOnPageFinished = true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // On API 11 and above the background is 0x01000000, black with an alpha of 1, which is
            // nearly invisible. Older versions use fully transparent.
            webView.setBackgroundColor(0x01000000);
        } else {
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new DialogWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setLayoutParams(FULL_SIZE_PARAMS);
        container.addView(webView);

    }

    /**
     * Takes effect only if called before the dialog's onCreate runs, because that is where
     * initWebView checks for null.
     */
    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadingDialog = new ProgressDialog(getContext());
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setMessage("Loading...");

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        initWebView();

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        // Sizes the container to the display's full width and height in pixels.
        addContentView(container, new LinearLayout.LayoutParams(display.getWidth(), display.getHeight()));

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Views are removed first, then the WebView is cleared, pointed at about:blank,
                // destroyed and nulled, so no later code touches a destroyed instance.
                container.removeAllViews();
                if (webView != null) {
                    webView.clearHistory();
                    webView.clearCache(true);
                    webView.loadUrl("about:blank");
                    webView.destroy();
                    webView = null;
                }
            }
        });

        // Calls the page's beginShow function right after setup when the WebView came with its
        // page, or once a new WebView's page has finished loading; nothing happens if the page
        // does not define it.
        if (!showOnPageFinished) {
            webView.loadUrl("javascript:beginShow()");
        }

    }

    class FullScreenParser {

        Context context;

        public FullScreenParser(Context context) {
            this.context = context;
        }

        /**
         * A URL on the app's scheme is always consumed: "/h5/fullscreen/remove" dismisses the
         * dialog, "/h5/fullscreen/show" is swallowed, and any other path goes to EcoUriHelper. Any
         * other URL, such as a plain https link, returns false and the WebView loads it itself.
         */
        public boolean handleUrl(String url) {
            if (url.startsWith("oblatia://")) {
                if (url.contains("/h5/fullscreen/remove")) {
                    dismiss();
                    return true;
                } else if (url.contains("/h5/fullscreen/show")) {
                    return true;
                } else {
                    EcoUriHelper.handleUri(context, url);
                    return true;
                }
            }
            return false;
        }
    }

    private class DialogWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Clearing the flag means only the first finished page calls beginShow; later
            // navigations do not repeat it.
            if (showOnPageFinished) {
                showOnPageFinished = false;
                view.loadUrl("javascript:beginShow()");
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            try {
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links that FullScreenParser consumes never load in the WebView.
            if (fullScreenParser.handleUrl(url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

}
