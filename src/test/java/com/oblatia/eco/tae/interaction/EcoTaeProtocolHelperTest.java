/*
 * Checks that a first-open URI handed to the dilutions router ends in a started
 * EcoWebViewActivity. setUp brings up the framework and then the router with one config list. The
 * test builds the URI, asks the router to handle it, and reads back the intent Robolectric's
 * shadow application recorded.
 */
package com.oblatia.eco.tae.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.dilutions.utils.DilutionsUriBuilder;
import com.oblatia.ecobase.ui.EcoWebViewActivity;
import com.oblatia.framework.entry.QuavolixFramework;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The Taobao first-open route: without the Taobao app it opens the fallback page (notb_url) in
 * the eco web view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EcoTaeProtocolHelperTest {
    private Application app;

    @Before
    public void setUp() {
        // Activities started from this application are recorded by its shadow, which is where the
        // test later looks.
        app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
    }

    @Test
    public void firstOpenWithoutTaobaoOpensTheFallbackPage() {
        // The JSON params carry tb_bizcode and notb_url, and notb_url is the value expected back
        // as the url extra.
        String uri = DilutionsUriBuilder.buildUri("oblatia", "/tae/bcfirst/open",
                "{\"tb_bizcode\":\"cart\",\"notb_url\":\"https://m.example.com/cart\"}");

        assertTrue(QuavolixDilutions.getInstance().handleUri(uri));

        // getNextStartedActivity returns null when nothing was started, so a route that starts no
        // page fails on the next line.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EcoWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://m.example.com/cart", started.getStringExtra("url"));
    }
}
