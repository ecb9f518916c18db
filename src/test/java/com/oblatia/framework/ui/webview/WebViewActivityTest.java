package com.oblatia.framework.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.ui.R;
import com.oblatia.testsupport.Screens;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A web link (/web) opens the general web container, whose web fragment loads the page into the space under its title
 * bar; the page sets the title bar's title. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    @Config(qualifiers = Screens.PHONE)
    public void aWebLinkOpensAndLoadsThePage() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        String params = Base64.encodeToString("{\"url\":\"http://localhost/activity/page\"}".getBytes(), Base64.NO_WRAP);
        assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///web?params=" + params));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());

        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        // The page is loaded once the container's background start-up work has posted back.
        String loaded = null;
        for (int i = 0; i < 50 && loaded == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            loaded = shadowOf((android.webkit.WebView) activity.webViewFragment.mWebView.getView()).getLastLoadedUrl();
            if (loaded == null) {
                Thread.sleep(100);
            }
        }
        assertTrue(loaded, loaded.startsWith("http://localhost/activity/page"));

        // the page fills the screen under the title bar
        View titleBar = activity.findViewById(R.id.rl_custom_title_bar);
        View page = activity.webViewFragment.mWebView;
        View content = activity.findViewById(android.R.id.content);
        Screens.assertInsideWindow("the title bar", titleBar);
        Screens.assertInsideWindow("the page", page);
        assertEquals("the page's top", top(titleBar) + titleBar.getHeight(), top(page));
        assertEquals("the page's bottom", top(content) + content.getHeight(), top(page) + page.getHeight());
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    @Test
    public void aPageSetsTheTitleInItsTitleBar() {
        Application app = RuntimeEnvironment.getApplication();
        String params = Base64.encodeToString("{\"url\":\"http://localhost/activity/page\"}".getBytes(), Base64.NO_WRAP);
        assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///web?params=" + params));
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Map<String, Object> ext = new HashMap<>();
        ext.put("webview", activity.webViewFragment.mWebView);
        String title = Base64.encodeToString("{\"title\":\"Deals\"}".getBytes(), Base64.NO_WRAP);
        assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///topbar/title?params=" + title, null, ext));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Deals", ((TextView) activity.findViewById(R.id.web_tv_title)).getText().toString());
    }
}
