/*
 * Each test sets up routing from uiInterpreter.conf and builds the loader page. It fills in the
 * bundle and module fields, clicks load, and reads the started intent from the shadow application.
 * ReactLoader is a singleton, so its dynamic loader and debug flag carry from one test to the next
 * unless they are reset.
 */
package com.quavolix.android.react.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.oblatia.dilutions.QuavolixDilutions;
import com.quavolix.android.react.R;
import com.quavolix.android.react.ReactLoader;
import com.quavolix.android.react.ui.ReactActivity;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The RN debug loader: a bundle on the development server and a module name open that module's
 * RN page in debug mode; closing the loader turns debug mode off again.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadReactActivityTest {

    /**
     * Runs before each test because the singleton's loader would otherwise stay as an earlier
     * start left it.
     */
    @Before
    public void useTheBundledLoader() {
        // the app's start (ApplicationInit) hands RN a dynamic SO loader; this page loads from the dev server
        ReactLoader.getInstance().setDynamicLoader(null);
    }

    @Test
    public void aDevServerBundleOpensItsModuleInDebugMode() {
        Application app = RuntimeEnvironment.getApplication();
        // Routing has to be set up before the loader page is built and its load button sends the
        // page on.
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        ActivityController<LoadReactActivity> loader = Robolectric.buildActivity(LoadReactActivity.class).setup();
        LoadReactActivity page = loader.get();
        ((EditText) page.findViewById(R.id.et_bundle)).setText("localhost:8081/index.bundle");
        ((EditText) page.findViewById(R.id.et_module)).setText("DemoPage");
        // One click both switches ReactLoader into debug mode and starts ReactActivity.
        page.findViewById(R.id.btn_load).performClick();

        assertTrue(ReactLoader.getInstance().isDebug());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ReactActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("DemoPage", started.getStringExtra("moduleName"));
        // The source is the bundle address with "?model=" and the module name appended.
        assertEquals("localhost:8081/index.bundle?model=DemoPage", started.getStringExtra("source"));

        // Taking the page through pause, stop and destroy is what turns debug mode off, as the
        // next line checks.
        loader.pause().stop().destroy();
        assertFalse(ReactLoader.getInstance().isDebug());
    }

    @Test
    public void aWordForTheNavBarLineFlagOpensTheModuleWithTheLineShown() {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        ActivityController<LoadReactActivity> loader = Robolectric.buildActivity(LoadReactActivity.class).setup();
        LoadReactActivity page = loader.get();
        ((EditText) page.findViewById(R.id.et_bundle)).setText("localhost:8081/index.bundle?hideNavBarBottomLine=true");
        ((EditText) page.findViewById(R.id.et_module)).setText("DemoPage");
        // Here the bundle address carries the query hideNavBarBottomLine=true.
        page.findViewById(R.id.btn_load).performClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ReactActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("DemoPage", started.getStringExtra("moduleName"));
        // The flag arrives as the int extra 0, which the test name reads as the line shown. The
        // default of -1 tells a missing extra apart from that value.
        assertEquals(0, started.getIntExtra("hideNavBarBottomLine", -1));

        // The page is closed here as well, so debug mode does not stay on for later tests.
        loader.pause().stop().destroy();
    }
}
