/*
 * A TaeWebView with JavaScript and DOM storage enabled, hidden scrollbars, slide-in and slide-out
 * animations, and a client that keeps every navigation inside the view. When a page finishes
 * loading, the client runs a script in it. Until that script has been downloaded with OkHttp, each
 * finished page starts a download. The downloaded text is stored in a static field shared by all
 * instances, and later pages reuse it directly.
 */
package com.quavolix.eco.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.sdk.android.webview.TaeWebView;
import com.quavolix.eco.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BaseWebView extends TaeWebView {

    public BaseWebView(Context context) {
        this(context, null);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
        loadAnimations(context);
    }

    private Animation showAnim;
    private Animation hideAnim;

    /**
     * Each animation is loaded only while its field is null, so repeated calls keep the first
     * ones.
     */
    public void loadAnimations(Context context) {
        if (showAnim == null) {
            showAnim = AnimationUtils.loadAnimation(context, R.anim.dialog_bottom_come);
        }
        if (hideAnim == null) {
            hideAnim = AnimationUtils.loadAnimation(context, R.anim.dialog_bottom_go);
        }
    }

    public void show() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        // The view is made visible before the animation starts so that the slide-in is drawn.
        startAnimation(showAnim);
    }

    public void hide() {
        // A new listener is attached on each call, replacing the last one. The view becomes GONE
        // only when the slide-out ends, so it stays visible while the animation plays.
        startAnimation(hideAnim);
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (getVisibility() == View.VISIBLE) {
                    setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);    //开启 DOM storage API 功能
        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);//去除webview 的滚动条
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setWebViewClient(new BaseWebViewClient());
    }

    class BaseWebViewClient extends WebViewClient {

        /**
         * Every URL is loaded in this same view and true is returned, so the system never hands
         * the navigation elsewhere.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // While no download has succeeded, the field is empty and each finished page starts
            // its own fetch. A failed fetch leaves it null, so the next page tries again.
            if (TextUtils.isEmpty(injectedScript)) {
                String script = "https://static.seeyouyima.com/h5.m.oblatia.com/youzijie/coupon/delete-btn.js";
                // Appending the current time as a query parameter makes each request URL distinct,
                // so caches do not serve an older copy.
                script = String.format("%s?t=%d", script, System.currentTimeMillis());
                fetchScript(view, script);
            } else {
                // A javascript: URL runs the cached script in the page that just loaded.
                view.loadUrl(String.format("javascript:%s", injectedScript));
            }
        }
    }

    /**
     * Static, so one successful download serves every BaseWebView in the process.
     */
    static String injectedScript = null;

    private void fetchScript(WebView view, String url) {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        // The callbacks run on OkHttp's background thread, so loadUrl is posted back to the view's
        // own thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response that is not successful is closed and leaves injectedScript unchanged.
                if (!response.isSuccessful()) {
                    response.close();
                    return;
                }
                injectedScript = response.body().string();
                if (view != null) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.loadUrl(String.format("javascript:%s", injectedScript));
                        }
                    });
                }
            }
        });
    }

}
