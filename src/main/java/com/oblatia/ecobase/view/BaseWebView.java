/*
 * A WebView built on TaeWebView that enables JavaScript and DOM storage, hides its scroll bars and
 * slides in and out with two animations loaded up front. Its client reloads each link inside the
 * same view and runs one script in every page that finishes loading. The first time, the script
 * text is fetched with OkHttp and kept in a static field shared by all instances; later pages run
 * the cached text directly. show() and hide() rely on loadAnimations(), which both constructors
 * call. Most methods first offer their call to PatchProxy and skip their own body when a redirect
 * handles it.
 */
package com.oblatia.ecobase.view;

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
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BaseWebView extends TaeWebView {
    /**
     * Static redirect hook: when it is set and PatchProxy.isSupport accepts a method's id, that
     * call is dispatched through PatchProxy and the method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Animation showAnimation;
    private Animation hideAnimation;
    // Script downloaded once and injected into every finished page
    private static String scriptContent = null;


    public BaseWebView(Context context) {
        // Passes null attributes, so the one-argument form still gets the settings, client and
        // animations.
        this(context, null);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The settings and client are installed before any URL can load; the animations need only
        // the context.
        initSettings();
        loadAnimations(context);
    }

    public void loadAnimations(Context context) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 4163)) {
            PatchProxy.accessDispatchVoid(new Object[]{context}, this, changeQuickRedirect, false, 4163);
            return;
        }

            // The null checks load each animation at most once per view, so a later call with
            // another context keeps the first animations.
            if (showAnimation == null) {
               showAnimation = AnimationUtils.loadAnimation(context, R.anim.dialog_bottom_come);
            }

            if (hideAnimation == null) {
                hideAnimation = AnimationUtils.loadAnimation(context, R.anim.dialog_bottom_go);

            }

    }

    public void show() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4164)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 4164);
            return;
        }

        // The view is made visible first, because a view that is not visible would not draw the
        // slide-in animation.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(VISIBLE);
        }

        startAnimation(showAnimation);
    }

    public void hide() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4165)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 4165);
            return;
        }

        // The end listener sets the view to GONE only after the slide-out finishes, so the view
        // stays visible while it plays; each hide() replaces the listener on the same animation
        // object.
        startAnimation(hideAnimation);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{animation}, this, changeQuickRedirect, false, 4158)) {
                    PatchProxy.accessDispatchVoid(new Object[]{animation}, this, changeQuickRedirect, false, 4158);
                    return;
                }

                // Only a VISIBLE view is changed, so an INVISIBLE view stays INVISIBLE rather than
                // becoming GONE.
                if (getVisibility() == View.VISIBLE)
                    setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }




    private void initSettings() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4166)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 4166);
            return;
        }

        WebSettings settings = getSettings();
        // JavaScript has to be on for the javascript: URLs that onPageFinished loads to run; DOM
        // storage lets pages use localStorage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The bars are set to overlay outside the content and are then turned off in both
        // directions.
        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // This client is what injects the script after each page, so a later setWebViewClient call
        // would stop the injection.
        setWebViewClient(new BaseWebViewClient());


    }


    /**
     * Keeps every navigation inside this WebView and runs the shared script when each page
     * finishes.
     */
    class BaseWebViewClient extends WebViewClient {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view, url}, this, changeQuickRedirect, false, 4161)) {
                return (boolean) PatchProxy.accessDispatch(new Object[]{view, url}, this, changeQuickRedirect, false, 4161);
            }

            // Returning true after loading the URL here marks the navigation as handled, so every
            // link, whatever its scheme, goes through loadUrl on this view.
            view.loadUrl(url);
            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view, url}, this, changeQuickRedirect, false, 4162)) {
                PatchProxy.accessDispatchVoid(new Object[]{view, url}, this, changeQuickRedirect, false, 4162);
                return;
            }


            super.onPageFinished(view, url);
            // A null or empty cache means the script has not been fetched yet, or came back empty,
            // so it is downloaded with t set to the current milliseconds, giving each request a
            // different URL. The cache is filled only in onResponse, so pages that finish while a
            // download is still running each start their own download.
            if (TextUtils.isEmpty(scriptContent)) {
                injectScript(view, String.format("%s?t=%d", "https://static.example/h5/coupon/delete-btn.js", System.currentTimeMillis()));
            } else {
                // A javascript: URL runs the cached text in the context of the page that just
                // finished.
                view.loadUrl(String.format("javascript:%s", scriptContent));
            }

        }
    }

    // Downloads the script, caches it and runs it in the given page
    private void injectScript(final WebView webView, final String url) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{webView, url}, this, changeQuickRedirect, false, 4167)) {
            PatchProxy.accessDispatchVoid(new Object[]{webView, url}, this, changeQuickRedirect, false, 4167);
            return;
        }


        // The request is sent with enqueue, so it runs off the calling thread and this method
        // returns at once.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();

        // OkHttp calls these methods on a background thread, which is why the script load is
        // posted back to the view.
        client.newCall(request).enqueue(new Callback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // A failure leaves the cache empty, so the next finished page tries the download
            // again.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{call, response}, this, changeQuickRedirect, false, 4160)) {
                    PatchProxy.accessDispatchVoid(new Object[]{call, response}, this, changeQuickRedirect, false, 4160);
                    return;
                }


                // A non-2xx response is closed and leaves the cache empty, so the next page load
                // retries.
                if (!response.isSuccessful()) {
                    response.close();
                    return;
                }
                // string() reads the whole body. The text becomes the static cache that every
                // BaseWebView uses for its later pages.
                scriptContent = response.body().string();
                if (webView != null) {
                    // The WebView must be driven from its UI thread, so the load is posted instead
                    // of being called from the network thread.
                    webView.post(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4159)) {
                                PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 4159);
                                return;
                            }

                            // The static field is read when this runs, so it uses whatever text
                            // was cached last.
                            webView.loadUrl(String.format("javascript:%s", scriptContent));
                        }
                    });
                }
            }
        });
    }
}
