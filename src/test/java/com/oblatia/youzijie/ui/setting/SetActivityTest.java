/*
 * Checks the settings screen three ways. It is built from the intent GlobalJumpManager makes for a
 * push of type 39, started through the router by JumpManager's id 6, and opened after MainActivity
 * has stored the version a local server offers. Before each test the download service is declared
 * unbindable, so the download initApp queues is never connected. The update test maps the
 * SERVER_POMELOSTREET host to the local server and polls the shared preferences until the offered
 * version is stored.
 */
package com.oblatia.youzijie.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.ui.main.MainActivity;
import com.oblatia.youzijie.app.AppInitManager;
import com.oblatia.youzijie.data.GlobalJumpModel;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.youzijie.manager.GlobalJumpManager;
import com.oblatia.youzijie.manager.my.JumpManager;
import com.liulishuo.filedownloader.services.FileDownloadService;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A settings push (type 39) opens the settings screen once the app is started; it shows its title and the app version.
 * The mine tab's settings entry opens it through the router. The version the server offers when
 * the main screen starts is offered again by the settings' "check for updates".
 */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    @Before
    public void noDownloadServiceOnThisHost() {
        // the start (ApplicationInit) queues the RN runtime download for initApp; Robolectric would
        // connect the download service with no binder
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, FileDownloadService.SeparateProcessService.class));
    }

    @Test
    public void aSettingsPushOpensTheSettingsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        AppInitManager.getInstance().initApp();
        GlobalJumpModel push = new GlobalJumpModel();
        push.type = 39;
        // getJumpIntent only builds the intent and starts nothing, so the test builds the activity
        // from that intent itself.
        Intent intent = GlobalJumpManager.getInstance().getJumpIntent(app, push, null);
        assertEquals(SetActivity.class.getName(), intent.getComponent().getClassName());

        SetActivity activity = Robolectric.buildActivity(SetActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.settings), activity.getTitleBar().getTitle().getText().toString());
        TextView version = (TextView) activity.findViewById(R.id.tv_version);
        // Only the version line's fixed opening is checked, so the test holds whatever the app's
        // version number is.
        assertTrue(version.getText().toString().startsWith("当前V"));
        // The clear-cache row must be visible on a freshly built settings screen.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_clear_cache).getVisibility());
    }

    @Test
    public void theMineTabsSettingsEntryOpensTheSettingsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // JumpManager routes through the router, so the route table must be loaded from
        // uiInterpreter.conf first.
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        JumpManager.jump(app, 6, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SetActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test(timeout = 60000)
    public void anUpdateTheServerOffersIsShownFromTheSettings() throws Exception {
        // This server answers only /version, with a level-1 offer of 99.0 whose description the
        // dialog must show.
        LocalServer server = new LocalServer("/version", exchange -> {
            return "{\"version_name\":\"99.0\",\"title\":\"New look\",\"description\":\"Faster pages\",\"level\":1}"
                    ;
        });
        try {
            Application app = RuntimeEnvironment.getApplication();
            AppInitManager.getInstance().initApp();
            // Privacy is marked accepted and the host mapped before MainActivity is built, since
            // the offered version is fetched when the main screen starts.
            AppInitManager.getInstance().setPrivacyAccepted(true);
            HostConfig.hostMap.put("SERVER_POMELOSTREET", server.host());
            Robolectric.buildActivity(MainActivity.class).setup();
            // Up to 1000 passes of about 10 ms each, idling the main looper so the reply's
            // callbacks run, ending once version_tips in the shared preferences contains 99.0.
            for (int i = 0; i < 1000 && !EcoSPHepler.getShareInstance().getString4("version_tips").contains("99.0"); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            GlobalJumpModel push = new GlobalJumpModel();
            push.type = 39;
            SetActivity settings = Robolectric.buildActivity(SetActivity.class,
                    GlobalJumpManager.getInstance().getJumpIntent(app, push, null)).setup().get();
            // "Check for updates" should show the stored offer, so the latest dialog's message
            // must be the server's description.
            settings.findViewById(R.id.ll_check_version).performClick();
            TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message);
            assertEquals("Faster pages", message.getText().toString());
        } finally {
            // Stopping in finally frees the server's port even when an assertion above fails.
            server.stop();
        }
    }
}
