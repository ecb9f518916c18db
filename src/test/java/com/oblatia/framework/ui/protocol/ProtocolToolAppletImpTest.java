package com.oblatia.framework.ui.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;

import com.oblatia.dilutions.QuavolixDilutions;
import com.quavolix.android.react.ReactLinksManager;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A tool applet's route opens the React page that the links table lists under the route, with the
 * call's params as the page's parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolToolAppletImpTest {

    @Test
    public void anAppletRouteOpensItsReactPageWithTheCallParams() throws Exception {
        // the router starts screens from the Application it was set up with: this test's
        QuavolixDilutions.init(RuntimeEnvironment.getApplication(), Collections.singletonList("uiInterpreter.conf"), false, null);
        ReactLinksManager.getInstance().setNativeConfig("{\"data\":{\"/tools/applet/calorie\":"
                + "{\"moduleName\":\"CalorieTool\",\"title\":\"Calories\",\"localBundle\":\"calorie.bundle\"}}}");
        String params = new JSONObject().put("food", "rice").toString();
        assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///tools/applet/calorie?params="
                + Base64.encodeToString(params.getBytes(), Base64.NO_WRAP)));

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.quavolix.android.react.ui.ReactActivity", started.getComponent().getClassName());
        assertEquals("CalorieTool", started.getStringExtra("moduleName"));
        assertEquals("Calories", started.getStringExtra("title"));
        assertEquals("rice", new JSONObject(started.getStringExtra("params")).getString("food"));
    }
}
