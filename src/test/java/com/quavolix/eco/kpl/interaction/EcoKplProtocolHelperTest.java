package com.quavolix.eco.kpl.interaction;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The JD link route: without the JD client on the device the link opens in the eco web view. Its
 * own sandbox, so no activity that an earlier test left on top takes the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "com.quavolix.eco.kpl.interaction")
public class EcoKplProtocolHelperTest {

    @Test
    public void jdLinkWithoutTheJdClientOpensInTheWebView() {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        String uri = DilutionsUriBuilder.buildUri("oblatia", "/tpmall/jd/openUrl",
                "{\"url\":\"https://u.jd.example/item\"}");

        assertTrue(QuavolixDilutions.getInstance().handleUri(uri));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EcoWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://u.jd.example/item", started.getStringExtra("url"));
    }
}
