package com.oblatia.youzijie.app.usopp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.oblatia.eco_youpin_base.http.EcoYouPinHost;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Usopp runs EcoInit when the app starts: the eco hosts are switched to the configured environment. */
@RunWith(RobolectricTestRunner.class)
public class EcoInitTest {

    @Test
    public void appStartSelectsTheEcoHostsOfTheEnvironment() {
        // the build runs in the production environment; before EcoInit the hosts are the test ones
        assertFalse(ConfigManager.getInstance(QuavolixFramework.getContext()).isTestEnv());
        assertEquals("https://shop.app.example/", EcoYouPinHost.currentYoupinUrl);
    }
}
