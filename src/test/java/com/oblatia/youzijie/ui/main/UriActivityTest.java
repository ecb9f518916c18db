/*
 * Builds UriActivity from its own getIntent factory and inspects what Robolectric records as
 * started, once for a web address and once for an empty target. Only create is run, and the
 * activity must already be finishing after it.
 */
package com.oblatia.youzijie.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.oblatia.ecobase.ui.EcoWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push target's URI goes through UriActivity: a web link opens the eco web container; the trampoline always closes. */
@RunWith(RobolectricTestRunner.class)
public class UriActivityTest {

    @Test
    public void aWebLinkOpensTheWebContainerAndTheTrampolineCloses() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = UriActivity.getIntent(app, "https://shop.example/help");
        UriActivity activity = Robolectric.buildActivity(UriActivity.class, intent).create().get();

        // Robolectric records the started intent instead of launching it, so the container's class
        // and url extra can be compared directly.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EcoWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://shop.example/help", started.getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyTargetOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        UriActivity activity = Robolectric.buildActivity(UriActivity.class, UriActivity.getIntent(app, "")).create().get();
        // A null result means no activity at all was started for the empty string.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
