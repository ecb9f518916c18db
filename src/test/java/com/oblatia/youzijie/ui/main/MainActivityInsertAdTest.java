package com.oblatia.youzijie.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import backend.RecordServer;

import com.oblatia.ecobase.http.EcoHttpHelper;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.message.MessageController;
import com.oblatia.youzijie.app.AppInitManager;
import com.quavolix.crsdk.TranscultInsertCRActivity;
import com.quavolix.crsdk.model.CRModel;
import com.sun.net.httpserver.HttpServer;
import com.velmefen.seeyou.ui.activity.version.VersionUpdateDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen asks the ad server (here a local one) for its interstitial; one the server
 * gives for the home, to be shown once a day, shows over it at the first start and not at a
 * second start the same day; once an update prompt has shown, no later interstitial shows.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own, so the ad engine starts afresh with this test's ad server.
@Config(instrumentedPackages = "com.quavolix.crsdk.manager.InsertCRManager")
public class MainActivityInsertAdTest {

    @Test(timeout = 120000)
    public void theHomeInterstitialShowsOnceADayAndNotAfterAnUpdatePrompt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device's clock reads today's date, as the once-a-day rule compares it with the calendar's.
        SystemClock.setCurrentTimeMillis(Calendar.getInstance().getTimeInMillis());
        RecordServer backend = new RecordServer(new File("stubs/backend/records")).start();
        EcoHttpServer.commonServerAddress = backend.baseUrl();
        EcoHttpServer.apiServerAddress = backend.baseUrl();
        EcoHttpHelper.init(app, true, "utf-8");
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer ads = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ads.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path + "?" + exchange.getRequestURI().getQuery());
            // the third home request gets a new ad; the version API has a newer version
            long homeAsks = asked.stream().filter(a -> a.contains("pageid=47")).count();
            byte[] body = (path.equals("/version") ? "{\"code\":0,\"data\":{\"version\":\"99.0.0\","
                    + "\"whats_new\":\"Faster\",\"download_url\":\"http://127.0.0.1:1/app.apk\"}}"
                    : path.equals("/ad") && exchange.getRequestURI().getQuery().contains("pageid=47")
                    ? "[{\"id\":\"480" + (homeAsks < 3 ? 1 : 2) + "\",\"planid\":\"p48\",\"source\":\"myad\",\"position\":48,\"ordinal\":1,"
                    + "\"title\":\"Spring sale\",\"trigger_type\":1,\"times_type\":1,\"show_times\":1,"
                    + "\"images\":[\"http://127.0.0.1:1/spring.png\"]}]" : "[]").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        ads.start();
        HostConfig.hostMap.put("https://ad.apphost.example", "http://127.0.0.1:" + ads.getAddress().getPort());
        HostConfig.hostMap.put("SERVER_DATA", "http://127.0.0.1:" + ads.getAddress().getPort());
        // The device reports the main screen as its top task (Robolectric keeps no task list).
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        AppInitManager.getInstance().setPrivacyAccepted(true);
        AppInitManager.getInstance().initSdk();

        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        Intent insert = insertStarted(app, asked, 1);
        assertNotNull(asked.toString(), insert);
        assertEquals("p48", ((CRModel) insert.getSerializableExtra(TranscultInsertCRActivity.DATA)).planid);
        Robolectric.buildActivity(TranscultInsertCRActivity.class, insert).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        first.pause().stop().destroy();

        // a second start the same day: the server gives the ad again, but it was shown today
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent again = insertStarted(app, asked, 2);

        // the message assistant's "new version" row checks the version API and prompts the update
        MessageController.getInstance().startVersionUpdate(second);
        for (int i = 0; i < 300 && !(ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        boolean prompted = ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog
                && ShadowDialog.getLatestDialog().isShowing();
        // the next start gets a new ad, which stays away behind the update prompt
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent afterUpdate = insertStarted(app, asked, 3);
        ads.stop(0);
        backend.stop();
        assertNull(again);
        assertTrue(asked.toString(), prompted);
        assertNull(afterUpdate);
    }

    /** The interstitial started once the ad server was asked for the n-th time (or null). */
    private static Intent insertStarted(Application app, List<String> asked, int n) throws InterruptedException {
        for (int i = 0, after = 0; i < 1000 && after < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            after += asked.stream().filter(a -> a.contains("pageid=47")).count() >= n ? 1 : 0;
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (TranscultInsertCRActivity.class.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
        }
        return null;
    }
}
