/*
 * Looks up the interceptors EcoHttpHelper holds once the application has started, by the keys of
 * freshly built interceptors, and checks that each lookup gives back an interceptor of that kind.
 */
package com.oblatia.youzijie.app.usopp;

import static org.junit.Assert.assertTrue;

import com.oblatia.ecobase.http.EcoHttpHelper;
import com.oblatia.framework.http.DefaultInterceptor;
import com.oblatia.framework.ui.http.V2Interceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Usopp runs ApplicationInit when the app starts: the eco API helper gets the app's request interceptors. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationInitTest {

    @Test
    public void appStartRegistersTheEcoRequestInterceptors() {
        // These new instances only supply keys, so the test passes only if each kind reports the
        // same key for every instance.
        String defaultKey = new DefaultInterceptor(RuntimeEnvironment.getApplication()).getKey();
        String v2Key = new V2Interceptor(RuntimeEnvironment.getApplication()).getKey();

        assertTrue(EcoHttpHelper.getHttpInterceptor(defaultKey) instanceof DefaultInterceptor);
        assertTrue(EcoHttpHelper.getHttpInterceptor(v2Key) instanceof V2Interceptor);
    }
}
