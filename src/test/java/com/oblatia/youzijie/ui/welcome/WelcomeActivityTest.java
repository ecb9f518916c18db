package com.oblatia.youzijie.ui.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.app.AppInitManager;
import com.oblatia.youzijie.ui.main.MainActivity;
import com.oblatia.youzijie.ui.privacy.PrivacyPolicyDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher: the app's launch intent opens WelcomeActivity, which on first launch asks for
 * privacy consent; once agreed, its config check (timed on the wall clock) hands on to MainActivity.
 * When the stored accepted policy is older than the server's, it shows the policy update instead.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void agreeingToThePrivacyPolicyOpensTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(welcome.findViewById(R.id.tv_agree).isShown());
        assertFalse(welcome.isFinishing());

        welcome.findViewById(R.id.tv_agree).performClick();
        Intent next = null;
        for (int i = 0; i < 60 && next == null; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void anUpdatedAppShowsAPolicyThatTookEffectAfterTheAcceptedOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Kept by the version the app was updated from: policy 1.0 (in effect from 1600000000)
        // was accepted, and the server has since published policy 2.0, in effect from 1700000000.
        // The updated app starts as on a first launch.
        AppInitManager.getInstance().setFirstLaunch(true);
        EcoSPHepler prefs = EcoSPHepler.getInstance();
        prefs.putString("privacy_version_old", "1.0");
        prefs.putString("effective_date_stamp_old", "1600000000");
        prefs.putString("privacy_version", "2.0");
        prefs.putString("effective_date_stamp", "1700000000");
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(String.valueOf(dialog), dialog instanceof PrivacyPolicyDialog);
            assertTrue(dialog.isShowing());
        } finally {
            prefs.remove("privacy_version_old");
            prefs.remove("effective_date_stamp_old");
            prefs.remove("privacy_version");
            prefs.remove("effective_date_stamp");
            AppInitManager.getInstance().setFirstLaunch(true);
        }
    }
}
