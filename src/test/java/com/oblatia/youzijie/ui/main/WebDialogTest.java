/*
 * Shows a WebDialog over a resumed plain activity and finds its WebView by walking the decor view.
 * It then fires the page-finished callback by hand through the shadow's WebViewClient. The
 * shadow's last loaded URL must be the page first and the beginShow script call afterwards.
 */
package com.oblatia.youzijie.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The web dialog opens its page in a new WebView and calls the page's beginShow once the page has
 * loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class WebDialogTest {

    @Test
    public void beginShowIsCalledOnceThePageHasLoaded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String page = "https://m.example.com/fullscreen.html";
        WebDialog dialog = new WebDialog(activity, page);
        dialog.show();

        WebView webView = findWebView(dialog.getWindow().getDecorView());
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());

        // Robolectric fires no page events, so onPageFinished is invoked directly with the same
        // page URL.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, page);
        assertEquals("javascript:beginShow()", shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Depth-first search for the first WebView under a view. It returns null when the tree holds
     * none, and the shadow calls in the test would then fail.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
