package com.oblatia.framework.daemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.os.UserManager;

import com.oblatia.youzijie.service.CoreService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * DameonUtil starts DameonService with the service to watch; the service hands the user serial, the
 * package, that service, the SDK level and the back URL to the native watcher. An empty key starts
 * nothing, and a service start without one creates no watcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.oblatia.framework.daemon.DaemonSDK",
        shadows = DameonServiceTest.ShadowDaemonSDK.class)
public class DameonServiceTest {

    /**
     * Test code: libdameon is built for devices and cannot load on the JVM. This shadow skips the
     * library load and stands in for its watcher calls, keeping each watcher's settings.
     */
    @Implements(DaemonSDK.class)
    public static class ShadowDaemonSDK {
        static final List<List<String>> watchers = new ArrayList<>();

        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected int createWatcher(String userSerial, String packageName, String serverName, int sdkVersion,
                                    String backUrl) {
            watchers.add(Arrays.asList(userSerial, packageName, serverName, String.valueOf(sdkVersion), backUrl));
            return 1000 + watchers.size();
        }

        @Implementation
        protected String getNameByPid(int pid) {
            return "watcher" + pid;
        }
    }

    @Test
    public void dameonUtilStartsTheServiceThatCreatesTheWatcher() {
        Application app = RuntimeEnvironment.getApplication();
        DameonUtil.start(app, "");
        assertNull(shadowOf(app).getNextStartedService());

        DameonUtil.start(app, CoreService.class.getName());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DameonService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(DameonService.class, new Intent(app, DameonService.class)).create().startCommand(0, 1);
        assertTrue(ShadowDaemonSDK.watchers.isEmpty());

        Robolectric.buildService(DameonService.class, started).create().startCommand(0, 2);
        UserManager users = (UserManager) app.getSystemService(Context.USER_SERVICE);
        assertEquals(Arrays.asList(Arrays.asList(String.valueOf(users.getSerialNumberForUser(Process.myUserHandle())),
                app.getPackageName(), CoreService.class.getName(), String.valueOf(Build.VERSION.SDK_INT),
                "http://www.daemon.example/")), ShadowDaemonSDK.watchers);
    }
}
