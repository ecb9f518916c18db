/*
 * Tests the keep-alive path by calling QuavolixWifiReceiver.onReceive directly with screen-off and
 * screen-on intents. A FeedBackWebViewActivity serves as the app's foreground page. LiveController
 * is initialized before the receiver is made, and the page's own starts are drained so that only
 * starts caused by the receiver are read.
 */
package com.oblatia.youzijie.ui.rouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.oblatia.youzijie.receiver.QuavolixWifiReceiver;
import com.oblatia.youzijie.ui.webview.FeedBackWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Keep-alive: the screen going off while the app is in front raises nothing; once the app has gone
 * to the background it raises the one-pixel page, and the screen coming on closes that page.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    @Test
    public void screenOffInTheBackgroundRaisesTheOnePixelPageAndScreenOnClosesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LiveController.getInstance().init();
        QuavolixWifiReceiver receiver = new QuavolixWifiReceiver(app);
        Intent help = FeedBackWebViewActivity.getIntent(app, "http://localhost/help", "Help", true, true, false, true, true, false);
        // setup resumes the help page, so the app counts as in front until the page is paused
        // below.
        ActivityController<FeedBackWebViewActivity> page = Robolectric.buildActivity(FeedBackWebViewActivity.class, help).setup();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the page itself started
        }

        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        // With the page still resumed, screen off must queue no start at all.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Pausing the page sends the app to the background. Thread.sleep then waits on the real
        // clock, which idling the looper would not advance, before the next screen-off.
        page.pause();
        Thread.sleep(600);
        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), started.getComponent().getClassName());

        LiveActivity live = Robolectric.buildActivity(LiveActivity.class, started).setup().get();
        // Screen on must make the one-pixel page finish itself.
        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(live.isFinishing());
    }
}
