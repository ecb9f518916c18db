/*
 * Drives EcoSignDialog against a local server that is set as the API address before each test and
 * stopped after it. The first two tests fill the dialog from a CheckDataModel and read its day
 * views and texts. The first and third tests tap the sign button, signed out and signed in. They
 * then read what follows: the login Intent, or the SignSuccessDialog shown once the sign request
 * is answered.
 */
package com.oblatia.ecobase.view.signdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.data.CheckDataModel;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecobase.view.SignAnimationView;
import com.oblatia.ecobase.view.SignSuccessDialog;
import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.testsupport.LocalServer;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.ui.activity.user.login.LoginActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The sign-in dialog shows the week of sign-in days from its check data, with the day marker on the
 * latest signed day and on the gift day still to come; signed out, tapping "Sign in" marks today as
 * seen and sends the user to the login page; signed in, it signs in and the success dialog tells the
 * coins of the day.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the eco URLs are fixed when EcoHttpConfigures is first loaded.
@Config(instrumentedPackages = "com.oblatia.ecobase.view.signdialog")
public class EcoSignDialogTest {
    /**
     * One server per test, started in startServer and stopped in stopServer.
     */
    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        // Paths ending in /tae_sign_popup_window get a bare sign result with continuous 3 and
        // seven coin values. Every other path gets an eco-wrapped body holding a picture URL.
        server = new LocalServer(exchange -> exchange.getRequestURI().getPath().endsWith("/tae_sign_popup_window")
                ? "{\"result\":true,\"continuous\":3,\"earn_coin\":[1,2,5,8,10,12,15]}"
                : LocalServer.eco("{\"picture\":\"http://127.0.0.1/sign.png\"}"));
        EcoHttpServer.apiServerAddress = server.address();
        LocalServer.initEcoClient();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void itShowsTheDaysAndSigningOutOfAccountOpensLogin() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CheckDataModel data = new CheckDataModel();
        // Two days signed out of a seven-day cycle, with one coin value per day.
        data.continuous = 2;
        data.continuous_check = 7;
        data.earn_coin = Arrays.asList(1, 2, 3, 4, 5, 6, 7);
        EcoSignDialog dialog = EcoSignDialog.create2(activity, 1);
        dialog.setCheckData(data);
        dialog.show();

        // One child view per earn_coin entry, so seven in all.
        assertEquals(7, ((LinearLayout) dialog.findViewById(R.id.tv_sign_times_context)).getChildCount());
        assertEquals("Signed in 2 days in a row", ((TextView) dialog.findViewById(R.id.tv_sign_times)).getText().toString());
        String uid = String.valueOf(BizHelper.getInstance().getUserId());
        // Before the tap, canShowSign still reports true for this user.
        assertTrue(EcoSignHelper.canShowSign(true, uid));

        dialog.findViewById(R.id.btn_sign).performClick();
        // Runs up to one second of main-looper time so the work posted by the click, including the
        // login start, takes place.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        // The tap marked today as seen even though the user is not signed in.
        assertFalse(EcoSignHelper.canShowSign(true, uid));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theLatestSignedDayAndTheGiftDayShowTheDayMarker() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CheckDataModel data = new CheckDataModel();
        // With three days signed, the marker is expected on the third day view and the seventh,
        // that is children 2 and 6.
        data.continuous = 3;
        data.continuous_check = 7;
        data.earn_coin = Arrays.asList(1, 2, 3, 4, 5, 6, 7);
        EcoSignDialog dialog = EcoSignDialog.create2(activity, 1);
        dialog.setCheckData(data);
        dialog.show();

        LinearLayout days = dialog.findViewById(R.id.tv_sign_times_context);
        StringBuilder marked = new StringBuilder();
        for (int i = 0; i < days.getChildCount(); i++) {
            if (((SignAnimationView) days.getChildAt(i).findViewById(R.id.anim_view)).isDrawDay) {
                // Day numbers are 1-based, so child i is day i + 1.
                marked.append(" day ").append(i + 1);
            }
        }
        assertEquals(" day 3 day 7", marked.toString());
    }

    @Test(timeout = 60000)
    public void signingInShowsTheCoinsOfTheDay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Saving a user id of 4545 and a token signs the user in, so the tap sends the sign
        // request.
        AccountHelper.getInstance(app).saveUserId(4545, "token-4545");
        try {
            EcoSignDialog dialog = EcoSignDialog.create2(Robolectric.buildActivity(Activity.class).setup().get(), 1);
            // The check data is left empty, so the day's coin count comes from the server reply.
            dialog.setCheckData(new CheckDataModel());
            dialog.show();
            dialog.findViewById(R.id.btn_sign).performClick();
            Dialog shown = null;
            // Up to 1000 rounds of 100 ms looper time plus a 10 ms sleep, ending once the success
            // dialog is the latest one.
            for (int i = 0; i < 1000 && !(shown instanceof SignSuccessDialog); i++) {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(10);
                shown = ShadowDialog.getLatestDialog();
            }

            assertTrue(String.valueOf(shown), shown instanceof SignSuccessDialog && shown.isShowing());
            // The reply has continuous 3 and earn_coin 1, 2, 5 and so on, and the expected +5
            // matches the third value.
            assertEquals("Signed in, +5 柚币", ((TextView) shown.findViewById(R.id.tv_sign_ucoin_counts)).getText().toString());
        } finally {
            // Resets the saved user to id 0 and an empty token so that later tests run signed out.
            AccountHelper.getInstance(app).saveUserId(0, "");
        }
    }
}
