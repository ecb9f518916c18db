/*
 * Drives the general web container end to end under Robolectric. A route string with
 * base64-encoded JSON params goes through QuavolixDilutions.handleUri, the recorded intent is
 * built into a WebViewActivity, and the tests then inspect its webViewFragment, its title bar
 * views and the shadowed android.webkit.WebView inside it. Several tests poll the main looper
 * because the first page load is posted back from background work, so a single idle is not always
 * enough. Robolectric records started activities instead of launching them, so each test reads the
 * next started intent and builds the target activity itself. Tests that need real page content
 * serve it from a LocalServer, which is stopped in finally.
 */
package com.oblatia.framework.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.ui.ShareListDialog;
import com.oblatia.framework.share.ui.TranscultShareActivity;
import com.oblatia.framework.ui.R;
import com.oblatia.testsupport.Fingers;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A web link (/web) opens the general web container, whose web fragment loads the page into the space under its title
 * bar, the only one on the screen, under a back arrow that closes it; the page sets the title bar's title, and its share button
 * shows the share list. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    @Config(qualifiers = Screens.PHONE)
    public void aWebLinkOpensAndLoadsThePage() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The route carries its arguments as base64 of a JSON object, with NO_WRAP so no line
        // breaks end up in the query; here only the url key is set.
        String params = Base64.encodeToString("{\"url\":\"http://localhost/activity/page\"}".getBytes(), Base64.NO_WRAP);
        // handleUri returns true when the route is taken; the activity it starts is only recorded
        // by Robolectric, so the next line fetches that intent.
        assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///web?params=" + params));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());

        // setup() runs the activity through create, start, resume and visible, so views exist and
        // are laid out before the checks.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        // The page is loaded once the container's background start-up work has posted back.
        String loaded = null;
        // Up to 50 rounds of draining the main looper and sleeping 100 ms, about five seconds of
        // wall time, until the shadow web view reports a loaded url; the sleep gives background
        // threads time to post back.
        for (int i = 0; i < 50 && loaded == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // mWebView is a wrapper view; getView() yields the platform WebView whose shadow
            // records loadUrl calls.
            loaded = shadowOf((android.webkit.WebView) activity.webViewFragment.mWebView.getView()).getLastLoadedUrl();
            if (loaded == null) {
                Thread.sleep(100);
            }
        }
        // startsWith leaves room for query text added after the given url; the loaded url itself
        // is the failure message.
        assertTrue(loaded, loaded.startsWith("http://localhost/activity/page"));

        // the page fills the screen under the title bar
        View titleBar = activity.findViewById(R.id.rl_custom_title_bar);
        View page = activity.webViewFragment.mWebView;
        View content = activity.findViewById(android.R.id.content);
        Screens.assertInsideWindow("the title bar", titleBar);
        Screens.assertInsideWindow("the page", page);
        // The page's top edge must equal the title bar's bottom edge in window coordinates, e.g. a
        // bar at y=0 that is 150 px tall puts the page at y=150.
        assertEquals("the page's top", top(titleBar) + titleBar.getHeight(), top(page));
        // The page's bottom must meet the bottom of the content frame, so the page takes all the
        // height left under the bar.
        assertEquals("the page's bottom", top(content) + content.getHeight(), top(page) + page.getHeight());
        // the page's own title bar is the only one: no common bar above it
        assertEquals("the title bar's top", top(content), top(titleBar));
        // isShown is false if the view or any of its ancestors is not visible.
        assertFalse("the common title bar is shown", activity.findViewById(R.id.head_layout).isShown());
        ImageView back = (ImageView) activity.findViewById(R.id.web_iv_left);
        Screens.assertInsideWindow("the back arrow", back);
        assertNotNull("the back arrow's picture", back.getDrawable());
        // 44 dp converted to pixels; at a density of 2.0 the back arrow must be at least 88 px in
        // each direction.
        int finger = (int) (44 * activity.getResources().getDisplayMetrics().density);
        assertTrue(back.getWidth() + "x" + back.getHeight(), back.getWidth() >= finger && back.getHeight() >= finger);
        // the page has no history to go back to: a finger's tap closes it
        Fingers.tap(back);
        // Idling 300 ms of looper time lets delayed work posted by the tap run before isFinishing
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns the view's y coordinate in its window; getLocationInWindow fills at[0] with x and
     * at[1] with y.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /** The page's share button shows the app's share list for the page's title and link. */
    @Test
    @Config(qualifiers = Screens.PHONE)
    public void theShareButtonShowsTheShareListOfThePage() throws Exception {
        // The server answers every request with the same small page titled Deals.
        LocalServer server = new LocalServer(exchange -> "<html><head><title>Deals</title></head><body>Deals</body></html>");
        try {
            // This url carries imy_share=1, unlike the more-button test below, which opens the
            // plain url.
            String url = server.host() + "/deals?imy_share=1";
            String params = Base64.encodeToString(("{\"url\":\"" + url + "\",\"title\":\"Deals\"}").getBytes(), Base64.NO_WRAP);
            WebViewActivity activity = Screens.openRoute("oblatia:///web?params=" + params, WebViewActivity.class);
            shadowOf(Looper.getMainLooper()).idle();
            View share = activity.findViewById(R.id.web_tv_right);
            Screens.assertInsideWindow("the share button", share);
            // performClick runs the click listener directly, without a touch sequence.
            share.performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // getLatestDialog returns the last dialog shown in this test, or null; null fails the
            // instanceof check with the message "null".
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(String.valueOf(dialog), dialog instanceof ShareListDialog);
            assertTrue(dialog.isShowing());
            // The texts shown in the dialog's decor view must include the WeChat entry with its
            // trailing separator; the whole text is the failure message.
            assertTrue(Screens.shownTexts(dialog.getWindow().getDecorView()), Screens.shownTexts(dialog.getWindow().getDecorView()).contains("WeChat;"));
            // The share data is only reachable through the private shareInfo field, read by
            // reflection, so renaming that field breaks this test.
            Field shared = ShareListDialog.class.getDeclaredField("shareInfo");
            shared.setAccessible(true);
            BaseShareInfo info = (BaseShareInfo) shared.get(dialog);
            assertEquals("Deals", info.getTitle());
            assertTrue(info.getUrl(), info.getUrl().startsWith(url));
        } finally {
            server.stop();
        }
    }

    /** The title bar's more button shows its picture a finger wide at the bar's right; a tap on it shows the share list of the page. */
    @Test
    @Config(qualifiers = Screens.PHONE)
    public void theMoreButtonShowsTheShareListOfThePage() throws Exception {
        LocalServer server = new LocalServer(exchange -> "<html><head><title>Deals</title></head><body>Deals</body></html>");
        try {
            String url = server.host() + "/deals";
            String params = Base64.encodeToString(("{\"url\":\"" + url + "\",\"title\":\"Deals\"}").getBytes(), Base64.NO_WRAP);
            WebViewActivity activity = Screens.openRoute("oblatia:///web?params=" + params, WebViewActivity.class);
            shadowOf(Looper.getMainLooper()).idle();
            ImageView more = (ImageView) activity.findViewById(R.id.web_iv_right);
            View titleBar = activity.findViewById(R.id.rl_custom_title_bar);
            Screens.assertInsideWindow("the more button", more);
            assertNotNull("the more button's picture", more.getDrawable());
            // Same 44 dp minimum as the back arrow, in pixels.
            int finger = (int) (44 * activity.getResources().getDisplayMetrics().density);
            int[] at = new int[2];
            int[] bar = new int[2];
            more.getLocationInWindow(at);
            titleBar.getLocationInWindow(bar);
            String where = "the more button is " + more.getWidth() + "x" + more.getHeight() + " at " + at[0] + "," + at[1];
            assertTrue(where, more.getWidth() >= finger && more.getHeight() >= finger);
            // The button must sit within the bar's height, and its right edge must coincide with
            // the bar's right edge, e.g. a bar from x=0 to 1080 needs the button to end exactly at
            // 1080.
            assertTrue(where, at[1] >= bar[1] && at[1] + more.getHeight() <= bar[1] + titleBar.getHeight()
                    && at[0] + more.getWidth() == bar[0] + titleBar.getWidth());

            Fingers.tap(more);
            // Unlike the share button, the more button starts TranscultShareActivity; a null
            // intent fails as the expected name against null rather than throwing.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(TranscultShareActivity.class.getName(), started == null ? null : started.getComponent().getClassName());
            // Robolectric does not launch the recorded intent, so the test builds the share
            // activity itself, and that activity shows the dialog.
            Robolectric.buildActivity(TranscultShareActivity.class, started).setup();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(String.valueOf(dialog), dialog instanceof ShareListDialog);
            assertTrue(dialog.isShowing());
            Field shared = ShareListDialog.class.getDeclaredField("shareInfo");
            shared.setAccessible(true);
            BaseShareInfo info = (BaseShareInfo) shared.get(dialog);
            assertEquals("Deals", info.getTitle());
            assertTrue(info.getUrl(), info.getUrl().startsWith(url));
        } finally {
            server.stop();
        }
    }

    /** Once the page has gone back in its history, the title bar shows the close word beside the back arrow, a finger
     * wide; a tap on it closes the page. */
    @Test
    @Config(qualifiers = Screens.PHONE)
    public void theCloseWordAfterGoingBackClosesThePage() throws Exception {
        LocalServer server = new LocalServer(exchange -> "<html><head><title>Deals</title></head><body>Deals</body></html>");
        try {
            String url = server.host() + "/deals";
            String params = Base64.encodeToString(("{\"url\":\"" + url + "\",\"title\":\"Deals\"}").getBytes(), Base64.NO_WRAP);
            WebViewActivity activity = Screens.openRoute("oblatia:///web?params=" + params, WebViewActivity.class);
            shadowOf(Looper.getMainLooper()).idle();
            // the page follows a link: the web view's history holds the page and the one it led to
            android.webkit.WebView web = (android.webkit.WebView) activity.webViewFragment.mWebView.getView();
            // Two pushed entries give the shadow a history to go back through, so the back arrow
            // must go back rather than close.
            shadowOf(web).pushEntryToHistory(url);
            shadowOf(web).pushEntryToHistory(url + "/shoes");

            Fingers.tap(activity.findViewById(R.id.web_iv_left));
            shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
            assertFalse("the page closed instead of going back", activity.isFinishing());
            // getGoBackInvocations counts calls to goBack on the web view; exactly one is expected
            // for one tap.
            assertEquals("the page went back", 1, shadowOf(web).getGoBackInvocations());
            TextView close = (TextView) activity.findViewById(R.id.web_tv_close);
            Screens.assertInsideWindow("the close word", close);
            assertEquals("Close", close.getText().toString());
            // The close word needs only 36 dp, a smaller minimum than the 44 dp of the arrows.
            int finger = (int) (36 * activity.getResources().getDisplayMetrics().density);
            assertTrue(close.getWidth() + "x" + close.getHeight(), close.getWidth() >= finger && close.getHeight() >= finger);
            Fingers.tap(close);
            // No looper idle here: the close tap must finish the activity at once.
            assertTrue("the page is still open", activity.isFinishing());
        } finally {
            server.stop();
        }
    }

    /** The page's file input, tapped again while the photo picker it opened is still pending, is answered at once
     * (nothing picked), so the page's file input is not left waiting. */
    @Test
    public void aSecondFileInputWhileThePickerIsPendingIsAnswered() {
        String params = Base64.encodeToString("{\"url\":\"http://localhost/activity/upload\"}".getBytes(), Base64.NO_WRAP);
        WebViewActivity activity = Screens.openRoute("oblatia:///web?params=" + params, WebViewActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        android.webkit.WebView web = (android.webkit.WebView) activity.webViewFragment.mWebView.getView();
        // The chrome client is taken from the shadow as the container set it, so the test can call
        // its callbacks directly.
        android.webkit.WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // File chooser parameters for a single image; only the mode and accept types carry values,
        // the rest return null or false.
        android.webkit.WebChromeClient.FileChooserParams images = new android.webkit.WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
        // answered[0] and answered[1] record whether the first and second value callbacks were
        // called.
        final boolean[] answered = new boolean[2];
        // The first request is accepted and starts PhotoActivity, whose intent is read next; its
        // callback stays pending.
        assertTrue(chrome.onShowFileChooser(web, value -> answered[0] = true, images));
        assertEquals(com.oblatia.framework.ui.photo.PhotoActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // A second request while the first is pending still returns true and must call its own
        // callback right away, while the first stays uncalled.
        assertTrue(chrome.onShowFileChooser(web, value -> answered[1] = true, images));
        assertFalse("the first file input was answered before a pick", answered[0]);
        assertTrue("the second file input is left waiting", answered[1]);
    }

    /** A page logs noloadjs while its script loads and remove-noloadjs once it has run: the page stays shown, and the
     * loading view does not switch to its retry state two seconds later. */
    @Test
    public void aPageWhoseScriptRanIsNotCoveredByTheRetryState() {
        String params = Base64.encodeToString("{\"url\":\"http://localhost/activity/page\"}".getBytes(), Base64.NO_WRAP);
        WebViewActivity activity = Screens.openRoute("oblatia:///web?params=" + params, WebViewActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        android.webkit.WebView web = (android.webkit.WebView) activity.webViewFragment.mWebView.getView();
        android.webkit.WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // Console messages are fed straight into the chrome client: noloadjs first, then
        // remove-noloadjs on the next line of the same page.
        chrome.onConsoleMessage(new android.webkit.ConsoleMessage("noloadjs", "http://localhost/activity/page", 1,
                android.webkit.ConsoleMessage.MessageLevel.LOG));
        chrome.onConsoleMessage(new android.webkit.ConsoleMessage("remove-noloadjs", "http://localhost/activity/page", 2,
                android.webkit.ConsoleMessage.MessageLevel.LOG));
        // Three seconds of looper time covers the two-second delay after which the retry state
        // would be set.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // 50500001 is compared as given: the loading view's status after both messages must not be
        // that value.
        assertNotEquals("the loading view shows the retry state", 50500001, activity.webViewFragment.loadingView.getStatus());
    }

    @Test
    public void aPageSetsTheTitleInItsTitleBar() {
        Application app = RuntimeEnvironment.getApplication();
        String params = Base64.encodeToString("{\"url\":\"http://localhost/activity/page\"}".getBytes(), Base64.NO_WRAP);
        assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///web?params=" + params));
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Map<String, Object> ext = new HashMap<>();
        // The route handler gets the web view through the extras map under the key webview; the
        // title route needs it to reach this activity's title bar.
        ext.put("webview", activity.webViewFragment.mWebView);
        String title = Base64.encodeToString("{\"title\":\"Deals\"}".getBytes(), Base64.NO_WRAP);
        // The three-argument handleUri is called with null in the second slot and the extras map
        // in the third.
        assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///topbar/title?params=" + title, null, ext));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Deals", ((TextView) activity.findViewById(R.id.web_tv_title)).getText().toString());
    }

    /** A partner page the app opened with the bridge flag opens an app page through the bridge; one opened without
     * the flag does not, even once its own url carries the flag. */
    @Test
    public void onlyAPageOpenedWithTheBridgeFlagOpensAppPages() throws InterruptedException {
        // A partner page opened with open_oblatia_bridge=1 in its url must let the bridge start an
        // activity.
        assertNotNull(openedThroughTheBridge("http://partner.test/page?open_oblatia_bridge=1"));
        // Opened without the flag, the same bridge call must start nothing, even though the helper
        // later loads the flagged url.
        assertNull(openedThroughTheBridge("http://partner.test/page"));
    }

    /**
     * Opens the web container on openedUrl, waits for the first load, loads the flagged url,
     * clears the recorded intents, then calls the bridge and returns the intent it started, or
     * null if none.
     */
    private static Intent openedThroughTheBridge(String openedUrl) throws InterruptedException {
        String params = Base64.encodeToString(("{\"url\":\"" + openedUrl + "\"}").getBytes(), Base64.NO_WRAP);
        WebViewActivity activity = Screens.openRoute("oblatia:///web?params=" + params, WebViewActivity.class);
        android.webkit.WebView web = (android.webkit.WebView) activity.webViewFragment.mWebView.getView();
        // Same polling as above: up to 50 rounds of idling and 100 ms sleeps until a url has been
        // loaded.
        for (int i = 0; i < 50 && shadowOf(web).getLastLoadedUrl() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // the page moves on to its own url with the flag, then asks for an app page
        web.loadUrl("http://partner.test/page?open_oblatia_bridge=1");
        // Drains every intent recorded so far, such as the one that opened the container, so the
        // final read sees only what the bridge started.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        ((WebViewJs) shadowOf(web).getJavascriptInterface("tlsj"))
                .callURIBridge("{\"path\":\"web\",\"params\":\"{\\\"url\\\":\\\"http://partner.test/next\\\"}\"}");
        // Idles the looper so work posted by the bridge call runs before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
