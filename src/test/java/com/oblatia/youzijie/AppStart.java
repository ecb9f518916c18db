package com.oblatia.youzijie;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import backend.RecordServer;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.youzijie.http.API;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): the manifest's Application, then its launcher activity and the screens
 * it leads to, as a device runs them (agreeing to the privacy consent of a first launch); prints each
 * screen reached and the texts it shows.
 * The app's backend is the stand-in of stubs/backend (RecordServer) over a records folder: the sample
 * stubs/backend/records, or the folder named by -Dbackend.records=DIR. The app is pointed at it through
 * its own settings once the Application has started (EcoInit has reset the eco addresses; the eco URLs
 * are fixed on their first use, which comes later).
 * Not matched by surefire's default includes: it runs only when named with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        File records = new File(System.getProperty("backend.records", "stubs/backend/records"));
        RecordServer backend = new RecordServer(records).start();
        System.out.println("Backend: " + backend.baseUrl() + " over " + records.getAbsolutePath());
        pointAppAt(app, backend.baseUrl());
        // agreeing starts the RN runtime download (ApplicationInit) in the download service's own
        // process, which this host does not run; Robolectric would connect it with no binder
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, FileDownloadService.SeparateProcessService.class));
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        for (int screen = 0; screen < 3 && intent != null; screen++) {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            }
            ViewPager channels = activity.findViewById(R.id.sale_home_viewpager);
            for (int i = 0; i < 50 && channels != null && saleHomeGoods(channels).isEmpty(); i++) {
                Thread.sleep(200);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            }
            System.out.println("Screen: " + type.getName());
            List<String> texts = new ArrayList<>();
            collectTexts(activity.getWindow().getDecorView(), texts);
            for (String text : texts) {
                System.out.println("  shows: " + text);
            }
            if (channels != null && channels.getAdapter() != null) {
                for (int i = 0; i < channels.getAdapter().getCount(); i++) {
                    System.out.println("  sale home channel: " + channels.getAdapter().getPageTitle(i));
                }
                for (String goods : saleHomeGoods(channels)) {
                    System.out.println("  sale home goods: " + goods);
                }
            }
            intent = shadowOf(activity).getNextStartedActivity();
            View agree = activity.findViewById(R.id.tv_agree);
            if (intent == null && agree != null && agree.isShown()) {
                // The privacy consent of a first launch: agree, as the user would, and wait for the
                // welcome config check (timed on the wall clock) to hand on.
                System.out.println("  taps: " + ((TextView) agree).getText());
                agree.performClick();
                for (int i = 0; i < 60 && intent == null; i++) {
                    Thread.sleep(200);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
                    intent = shadowOf(app).getNextStartedActivity();
                }
            }
            if (intent != null && intent.getComponent() == null) {
                System.out.println("  then starts: " + intent);
                intent = null;
            }
        }
        for (String path : backend.missing()) {
            System.out.println("Backend had no record for: " + path);
        }
        backend.stop();
    }

    /**
     * The app's own address settings: every eco server address of EcoHttpServer, and every host of
     * HostConfig's map (with the keys API.configureServerHosts adds: door, version, feedback...).
     */
    private static void pointAppAt(Application app, String base) throws IllegalAccessException {
        for (Field field : EcoHttpServer.class.getFields()) {
            int modifiers = field.getModifiers();
            if (field.getType() == String.class && Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                field.set(null, base);
            }
        }
        API.configureServerHosts(app);
        for (Map.Entry<String, String> host : HostConfig.hostMap.entrySet()) {
            if (host.getValue() != null && host.getValue().startsWith("http")) {
                host.setValue(base.substring(0, base.length() - 1));
            }
        }
    }

    /** The rows of the sale home's shown channel list, each row's texts joined. */
    private static List<String> saleHomeGoods(ViewPager channels) {
        List<String> rows = new ArrayList<>();
        for (int page = 0; page < channels.getChildCount(); page++) {
            View list = channels.getChildAt(page).findViewById(R.id.channel_swipe_target);
            if (list instanceof ViewGroup && list.isShown()) {
                for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
                    List<String> texts = new ArrayList<>();
                    collectTexts(((ViewGroup) list).getChildAt(i), texts);
                    if (!texts.isEmpty()) {
                        rows.add(String.join(" | ", texts));
                    }
                }
            }
        }
        return rows;
    }

    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
