/*
 * Runs Usopp end to end on a module named UsoppTest, which UsoppDataFileUsoppTest maps to
 * TestModule. TestModule's annotated methods record their names in the shared calls list. Its
 * activity-bound method also records its thread and opens a latch. The test then checks phase
 * order, that a second start does nothing, that the method runs only for its activity and off the
 * test thread, and the timer records Usopp keeps.
 */
package com.oblatia.usopp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.oblatia.usopp.annotations.Activity;
import com.oblatia.usopp.annotations.AppApplication;
import com.oblatia.usopp.annotations.FrameworkApplication;
import com.oblatia.usopp.annotations.ModuleApplication;
import com.oblatia.usopp.annotations.Thread;
import com.oblatia.usopp.data.TimerData;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UsoppTest {
    /**
     * A copy-on-write list, since onWelcome adds from another thread while the test thread reads.
     */
    static final List<String> calls = new CopyOnWriteArrayList<>();
    static final CountDownLatch welcomeDone = new CountDownLatch(1);
    /**
     * Volatile, so the test thread sees the thread that onWelcome stored.
     */
    static volatile java.lang.Thread welcomeThread;

    @com.oblatia.usopp.annotations.Usopp("UsoppTest")
    public static class TestModule {
        @ModuleApplication
        public void module() {
            calls.add("module");
        }

        @AppApplication
        public void app() {
            calls.add("app");
        }

        @FrameworkApplication
        public void framework() {
            calls.add("framework");
        }

        /**
         * Thread marks the method to run off the caller's thread; the test checks it is not the
         * test thread.
         */
        @Thread
        @Activity("com.example.WelcomeActivity")
        public void onWelcome() {
            welcomeThread = java.lang.Thread.currentThread();
            calls.add("welcome");
            welcomeDone.countDown();
        }
    }

    @Test
    public void startRunsModulesInPhaseOrderAndActivityMethodsOnTheirActivity() throws Exception {
        // a Usopp of its own: the app's start (PSApplication) has already run the shared one
        Usopp usopp = new Usopp();
        usopp.setUsoppList(Collections.singletonList("UsoppTest"));
        usopp.start();
        usopp.start(); // a second start runs nothing again
        // The methods are declared module, app, framework, but must run framework, app, module,
        // and each only once, despite two starts.
        assertEquals(Arrays.asList("framework", "app", "module"), calls);

        // No method is bound to this activity, so the welcome entry is the fourth, at index 3.
        usopp.fireActivityCreate("com.example.OtherActivity");
        usopp.fireActivityCreate("com.example.WelcomeActivity");
        assertTrue(welcomeDone.await(5, TimeUnit.SECONDS));
        assertEquals("welcome", calls.get(3));
        assertNotEquals(java.lang.Thread.currentThread(), welcomeThread);
        // Joined so the welcome thread has finished before the timer records are read.
        welcomeThread.join(5000);

        List<TimerData> timers = Usopp.getTimerDataList(true);
        boolean timedFramework = false;
        for (TimerData timer : timers) {
            timedFramework |= "TestModule.framework".equals(timer.getMethod());
        }
        assertTrue(timedFramework);
        // After the call with true found TestModule.framework, a call with false returns an empty
        // list.
        assertTrue(Usopp.getTimerDataList(false).isEmpty());
    }
}
