package com.oblatia.eco_youpin.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.dilutions.utils.DilutionsUriBuilder;
import com.oblatia.eco_youpin.ui.home.EcoYouPinHomeActivity;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The /youpin/home route: with no YouPin tab on the main screen it opens the YouPin home page from
 * the page in front, handing on the route's call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EcoYouPinProtocolHelperTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        QuavolixWatcher.getInstance().init(app);
        // the watcher is started once per process: it follows this test's application too, so the
        // page built below is the one in front
        app.registerActivityLifecycleCallbacks(QuavolixWatcher.getInstance().getActivityWatcher());
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
    }

    @Test
    public void homeRouteOpensTheYouPinHomeWithItsParams() {
        Activity front = Robolectric.buildActivity(Activity.class).setup().get();
        String uri = DilutionsUriBuilder.buildUri("oblatia", "/youpin/home", "{\"channel\":\"3\"}");

        assertTrue(QuavolixDilutions.getInstance().handleUri(uri));

        Intent started = shadowOf(front).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(EcoYouPinHomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("/youpin/home", started.getStringExtra("uri-call-path"));
        assertEquals(uri, started.getStringExtra("uri-call-all"));
        // each of the route's params is handed on as its own extra
        assertEquals("3", started.getStringExtra("channel"));
    }
}
