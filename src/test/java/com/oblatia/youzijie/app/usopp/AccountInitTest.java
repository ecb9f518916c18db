package com.oblatia.youzijie.app.usopp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.oblatia.framework.http.InterceptorUtil;
import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.AlertDialogActivity;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.common.http.mountain.Mountain;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.app.AppInitManager;
import com.oblatia.youzijie.ui.my.MyProfileActivity;
import com.velmefen.seeyou.ui.activity.user.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Usopp runs AccountInit at start; its work waits for the user's consent (AppInitManager.initSdk)
 * and then registers the account codes of the http interceptors: a login that has expired
 * (10000116) is an error that is retried and handled by the login dialog, not shown raw; a session
 * the server calls expired (401) leads through the alert to the login screen, and answered to the
 * user's own request (the profile's /me) opens the login screen once; an expired login answered to
 * the profile's avatar row shows the server's message in that dialog. Its own sandbox, so the
 * start-up modules run for this application and the login screen is not forgotten by another test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.oblatia.youzijie.app.usopp", "com.oblatia.youzijie.ui.my"})
public class AccountInitTest {

    @Test
    public void afterConsentTheExpiredLoginCodeIsHandledByTheAccountModule() {
        AppInitManager.getInstance().initSdk();

        assertTrue(InterceptorUtil.isIgnoredCode(10000116));
        assertTrue(InterceptorUtil.isIgnoredCode(11000201));
        assertTrue(InterceptorUtil.isErrorCode(10000116));
        assertTrue(InterceptorUtil.isRetryCode(10000116));
    }

    @Test
    @Config(qualifiers = Screens.PHONE)
    public void anExpiredSessionLeadsToTheLoginScreen() throws Exception {
        AppInitManager.getInstance().initSdk();
        LocalServer server = new LocalServer("/v2/user_info", exchange -> "{\"code\":401,\"message\":\"Please log in again\"}");
        try {
            Mountain.create(server.host(), null).newRequest()
                    .method("GET").path("/v2/user_info").build().execute();
        } finally {
            server.stop();
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertDialogActivity.class.getName(), alert.getComponent().getClassName());

        AlertDialogActivity dialog = Robolectric.buildActivity(AlertDialogActivity.class, alert).setup().get();
        assertEquals("Please log in again", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        Screens.assertInsideWindow("the alert's text", dialog.findViewById(R.id.tvContent));
        Screens.assertInsideWindow("the alert's OK button", dialog.findViewById(R.id.btnOK));
        dialog.findViewById(R.id.btnOK).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test(timeout = 60000)
    public void anExpiredSessionOnTheProfilesUserRequestOpensTheLoginScreenOnce() throws Exception {
        AppInitManager.getInstance().setPrivacyAccepted(true);
        AppInitManager.getInstance().initSdk();
        LocalServer server = new LocalServer("/me", exchange -> "{\"code\":401,\"message\":\"Please log in again\"}");
        Application app = RuntimeEnvironment.getApplication();
        int logins = 0;
        try {
            HostConfig.hostMap.put("SERVER_USER", server.host());
            Screens.openRoute("oblatia:///sale/myProfile", MyProfileActivity.class);
            for (int i = 0, end = 1000; i < end; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Intent started = shadowOf(app).getNextStartedActivity();
                if (started != null && started.getComponent() != null && LoginActivity.class.getName().equals(started.getComponent().getClassName()) && logins++ == 0) {
                    end = i + 100;
                }
                Thread.sleep(10);
            }
        } finally {
            server.stop();
        }
        assertEquals(1, logins);
    }

    @Test(timeout = 60000)
    public void anExpiredLoginOnTheAvatarRowShowsTheServersMessage() throws Exception {
        AppInitManager.getInstance().setPrivacyAccepted(true);
        AppInitManager.getInstance().initSdk();
        LocalServer server = new LocalServer("/avatar", exchange -> "{\"code\":10000116,\"message\":\"Your login has expired\"}");
        try {
            HostConfig.hostMap.put("SERVER_USER", server.host());
            Screens.openRoute("oblatia:///sale/myProfile", MyProfileActivity.class).findViewById(R.id.rl_avatar).performClick();
            for (int i = 0; i < 1000 && !(ShadowDialog.getLatestDialog() instanceof XiuAlertDialog); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            server.stop();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof XiuAlertDialog && dialog.isShowing());
        assertEquals("Your login has expired", ((XiuAlertDialog) dialog).getContentView().getText().toString());
    }
}
