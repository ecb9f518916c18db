package com.oblatia.youzijie.app.usopp;

import static org.junit.Assert.assertTrue;

import com.oblatia.framework.http.InterceptorUtil;
import com.oblatia.youzijie.app.AppInitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Usopp runs AccountInit at start; its work waits for the user's consent (AppInitManager.initSdk)
 * and then registers the account codes of the http interceptors: a login that has expired
 * (10000116) is an error that is retried and handled by the login dialog, not shown raw.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountInitTest {

    @Test
    public void afterConsentTheExpiredLoginCodeIsHandledByTheAccountModule() {
        AppInitManager.getInstance().initSdk();

        assertTrue(InterceptorUtil.isIgnoredCode(10000116));
        assertTrue(InterceptorUtil.isIgnoredCode(11000201));
        assertTrue(InterceptorUtil.isErrorCode(10000116));
        assertTrue(InterceptorUtil.isRetryCode(10000116));
    }
}
