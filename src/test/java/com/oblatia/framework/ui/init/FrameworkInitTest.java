package com.oblatia.framework.ui.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Log;

import com.oblatia.framework.ui.event.NetChangeEvent;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.usopp.Usopp;
import com.oblatia.usopp.data.TimerData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The manifest's Application starts, and Usopp runs the start-up modules that are in the build.
 * instrumentedPackages gives this class its own sandbox, so Usopp's one start per process is this
 * application's start and not that of an earlier test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.oblatia.usopp")
public class FrameworkInitTest {
    private final List<NetChangeEvent> netChanges = new ArrayList<>();

    @Subscribe
    public void onNetChange(NetChangeEvent event) {
        netChanges.add(event);
    }

    @Test
    public void applicationStartRunsTheStartModulesWithoutFailure() {
        assertEquals("com.oblatia.youzijie.app.PSApplication",
                RuntimeEnvironment.getApplication().getClass().getName());
        assertEquals(RuntimeEnvironment.getApplication(), QuavolixFramework.getContext().getApplicationContext());

        List<String> ran = new ArrayList<>();
        for (TimerData timer : Usopp.getTimerDataList(false)) {
            ran.add(timer.getMethod());
        }
        assertTrue(ran.toString(), ran.contains("FrameworkInit.init"));

        List<String> failures = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Usopp")) {
            if (item.type == Log.ERROR && item.msg.endsWith("failed")) {
                failures.add(item.msg + ": " + Log.getStackTraceString(item.throwable));
            }
        }
        assertTrue(failures.toString(), failures.isEmpty());

        // FrameworkInit's resume watcher registers the network receiver on the first screen
        // resumed: from then on a connectivity change reaches the bus as a NetChangeEvent.
        EventBus.getDefault().register(this);
        try {
            Robolectric.buildActivity(Activity.class).setup();
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, netChanges.size());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
