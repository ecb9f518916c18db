package com.oblatia.youzijie.app.usopp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.oblatia.eco_youpin_base.http.EcoYouPinHost;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Usopp runs EcoInit when the app starts: the eco hosts are switched to the configured environment. */
@RunWith(RobolectricTestRunner.class)
public class EcoInitTest {

    /**
     * The environment and the start are process-wide: an earlier test may have switched the
     * environment, and Usopp ran EcoInit once, at an earlier test's start. This Application's
     * environment is read anew, and EcoInit runs as this Application's start runs it.
     */
    @Before
    public void startAnew() throws Exception {
        Field instance = ConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ConfigManager.getInstance(RuntimeEnvironment.getApplication());
        new EcoInit().init();
    }

    @Test
    public void appStartSelectsTheEcoHostsOfTheEnvironment() {
        // the build runs in the production environment; before EcoInit the hosts are the test ones
        assertFalse(ConfigManager.getInstance(QuavolixFramework.getContext()).isTestEnv());
        assertEquals("https://shop.app.example/", EcoYouPinHost.currentYoupinUrl);
    }
}
