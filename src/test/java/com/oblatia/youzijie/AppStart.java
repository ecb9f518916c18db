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

import com.liulishuo.filedownloader.services.FileDownloadService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): the manifest's Application, then its launcher activity and the screens
 * it leads to, as a device runs them (agreeing to the privacy consent of a first launch); prints each
 * screen reached and the texts it shows.
 * Not matched by surefire's default includes: it runs only when named with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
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
            System.out.println("Screen: " + type.getName());
            List<String> texts = new ArrayList<>();
            collectTexts(activity.getWindow().getDecorView(), texts);
            for (String text : texts) {
                System.out.println("  shows: " + text);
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
