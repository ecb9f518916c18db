package com.velmefen.seeyou.ui.activity.user.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.app.AppInitManager;
import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.ui.activity.user.login.controller.LastLoginController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The account start (AccountInit, whose work runs once the user agrees to the privacy policy) asks
 * the users host for the account this device last logged in with, and the last-login page shows
 * it. Its own sandbox, so the start's work, which runs once, runs in this test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.velmefen.seeyou.ui.activity.user.login.LastLoginActivity")
public class LastLoginActivityTest {

    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void theLastLoginPageShowsTheAccountAskedAtTheStart() throws Exception {
        LocalServer server = new LocalServer("/v2/last_login",
                exchange -> "{\"platform\":\"phone\",\"account\":\"13800138000\",\"screen_name\":\"Ann\"}");
        HostConfig.hostMap.put("SERVER_USER", server.host());
        AppInitManager.getInstance().setPrivacyAccepted(true);
        AppInitManager.getInstance().initSdk();
        for (int i = 0; i < 1000 && LastLoginController.Companion.getInstance().getLastLoginInfo() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        server.stop();

        LastLoginActivity page = Screens.openRoute("oblatia:///account/last_login", LastLoginActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = (TextView) page.findViewById(R.id.tv_last_login_name);
        TextView account = (TextView) page.findViewById(R.id.tv_last_login_account);
        assertEquals("Ann", name.getText().toString());
        assertEquals("13800138000", account.getText().toString());
        Screens.assertInsideWindow("the account's name", name);
        Screens.assertInsideWindow("the account", account);
    }
}
