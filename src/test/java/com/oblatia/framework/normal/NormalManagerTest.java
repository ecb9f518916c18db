package com.oblatia.framework.normal;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oblatia.framework.common.BizResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device check behind the "is-em" request header: the first call starts it and answers empty,
 * later calls get the shared result, filled with the flags once the check has run.
 */
@RunWith(RobolectricTestRunner.class)
public class NormalManagerTest {

    @Test
    public void firstCallStartsTheCheckLaterCallsGetItsResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NormalManager manager = NormalManager.getInstance();
        // the app's own start may already have made the first call
        manager.detect(app);

        BizResult<String> shared = manager.detect(app);
        assertSame(shared, manager.detect(app));
        long end = System.currentTimeMillis() + 10000;
        while (!shared.isSuccess() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(shared.isSuccess());
        assertTrue(shared.getData(), shared.getData().matches("^[01]{4}.*-.*"));
    }
}
