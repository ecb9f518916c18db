package com.oblatia.youzijie.app;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.entry.QuavolixFramework;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: the manifest's Application runs through FrameworkApplication's attach and
 * onCreate (framework entry, main-process set-up, Usopp's modules) to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class PSApplicationTest {

    @Test
    public void startRunsTheFrameworkApplication() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PSApplication);
        assertSame(app, FrameworkApplication.getApplication());
        assertSame(app, PSApplication.getContext());
        assertSame(app, QuavolixFramework.getApplication());
    }
}
