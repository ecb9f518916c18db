package com.oblatia.framework.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.widget.TextView;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.ui.R;
import com.oblatia.sdk.core.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A page's /pagesheet/web opens the sheet over the page, the page still seen above it, with its title and web page; its close button closes it. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTransActivityTest {

    @Test
    public void aPageSheetShowsItsPageOverThePageAndCloses() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // heightRatio 0.6 decides how much of the screen height is left as top space above the
        // sheet, checked below.
        String params = Base64.encodeToString(("{\"url\":\"http://localhost/sheet\",\"title\":\"Coupons\","
                + "\"heightRatio\":0.6}").getBytes(), Base64.NO_WRAP);
        assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///pagesheet/web?params=" + params));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewTransActivity.class.getName(), started.getComponent().getClassName());

        WebViewTransActivity activity = Robolectric.buildActivity(WebViewTransActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebViewTransDialog sheet = null;
        // The last WebViewTransDialog found is kept; if there is none, sheet stays null and the
        // next line throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof WebViewTransDialog) {
                sheet = (WebViewTransDialog) f;
            }
        }
        assertTrue(sheet.getDialog().isShowing());
        assertEquals("Coupons", ((TextView) sheet.getView().findViewById(R.id.dialogTitle)).getText().toString());
        int screen = DeviceUtils.getScreenHeightPixels(activity);
        // The top space is the screen height minus the truncated 60 %, e.g. 800 px leaves 800 -
        // 480 = 320 px, and 801 px leaves 801 - 480 = 321 px.
        assertEquals(screen - (int) (screen * 0.6), sheet.getView().findViewById(R.id.ivTopSpace).getLayoutParams().height);
        // The web page lives in a child fragment added under the tag Sub.
        WebViewFragment web = (WebViewFragment) sheet.getChildFragmentManager().findFragmentByTag("Sub");
        String loaded = null;
        // Up to 50 rounds of idling and 100 ms sleeps, until the child page reports a loaded url.
        for (int i = 0; i < 50 && loaded == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            loaded = shadowOf((android.webkit.WebView) web.mWebView.getView()).getLastLoadedUrl();
            if (loaded == null) {
                Thread.sleep(100);
            }
        }
        assertTrue(loaded, loaded.startsWith("http://localhost/sheet"));

        // dialogRightBtn is the sheet's close button.
        sheet.getView().findViewById(R.id.dialogRightBtn).performClick();
        // 400 ms of looper time lets the dismissal and the finish run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The dialog may be null once dismissed, so both null and not showing pass.
        assertFalse(sheet.getDialog() != null && sheet.getDialog().isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSheetKeepsItsTitleWhenTheScreenTurns() {
        String params = Base64.encodeToString("{\"url\":\"http://localhost/sheet\",\"title\":\"Coupons\"}".getBytes(), Base64.NO_WRAP);
        assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///pagesheet/web?params=" + params));
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<WebViewTransActivity> controller = Robolectric.buildActivity(WebViewTransActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // recreate destroys and rebuilds the activity, restoring saved fragments; the count of one
        // checks that the sheet is not added a second time beside the restored one.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        List<WebViewTransDialog> sheets = new ArrayList<>();
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof WebViewTransDialog) {
                sheets.add((WebViewTransDialog) f);
            }
        }
        assertEquals(1, sheets.size());
        assertEquals("Coupons", ((TextView) sheets.get(0).getView().findViewById(R.id.dialogTitle)).getText().toString());
    }
}
