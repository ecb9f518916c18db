/*
 * Walks the account-recovery screens under Robolectric. LoginActivity's link starts
 * RetrieveActivity, whose account row starts RetrieveByNicknameActivity, and each screen is built
 * from the intent the previous one queued on the Application. Both tests re-initialise the
 * QuavolixDilutions router and register the watcher's lifecycle callbacks before any screen is
 * opened. The second test points the users host at a stopped LocalServer so the search request
 * fails. It then waits for the latest dialog to close and checks the hint text.
 */
package com.velmefen.seeyou.ui.activity.user.retrieve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.youzijie.app.AppInitManager;
import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.ui.activity.user.login.LoginActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The login screen's "trouble signing in" opens the find-account list (/account/retrieve_list); its
 * nickname row goes through /find/account/nickname to the nickname search, which searches only
 * once a nickname is typed.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrieveActivityTest {

    @Test
    public void troubleSigningInLeadsToTheNicknameSearch() {
        Application app = RuntimeEnvironment.getApplication();
        // the router and the activity watcher are process-wide: an earlier test's start left them on
        // that test's Application, so they are set up again here as this Application's start does
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        app.registerActivityLifecycleCallbacks(QuavolixWatcher.getInstance().getActivityWatcher());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The started intent is read from the Application's shadow only after idling the looper,
        // so a start posted there has been recorded.
        login.findViewById(R.id.tv_email_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RetrieveActivity.class.getName(), started.getComponent().getClassName());

        RetrieveActivity retrieve = Robolectric.buildActivity(RetrieveActivity.class, started).setup().get();
        // The title is compared as an exact English string.
        assertEquals("Find your account", retrieve.getTitleBar().getTitle().getText().toString());
        retrieve.findViewById(R.id.rlReAccount).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(RetrieveByNicknameActivity.class.getName(), started.getComponent().getClassName());

        RetrieveByNicknameActivity byNickname =
                Robolectric.buildActivity(RetrieveByNicknameActivity.class, started).setup().get();
        Button search = (Button) byNickname.findViewById(R.id.btn_search);
        // The search button starts disabled while the nickname field is empty. Typing enables it,
        // and appending "!" shows it stays enabled as the text keeps changing.
        assertFalse(search.isEnabled());
        ((EditText) byNickname.findViewById(R.id.ed_nickname)).setText("momo");
        ((EditText) byNickname.findViewById(R.id.ed_nickname)).append("!");
        assertTrue(search.isEnabled());
    }

    @Test(timeout = 60000)
    public void aSearchThatCannotReachTheServerIsNotShownAsNotFound() throws Exception {
        // the users host is a port nothing listens on any more, so the search request fails
        LocalServer server = new LocalServer(exchange -> "");
        // Stopping the server right after creating it keeps a real port in the host address while
        // nothing listens there, so the request cannot connect.
        server.stop();
        HostConfig.hostMap.put("SERVER_USER", server.host());
        AppInitManager.getInstance().setPrivacyAccepted(true);
        Application app = RuntimeEnvironment.getApplication();
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        app.registerActivityLifecycleCallbacks(QuavolixWatcher.getInstance().getActivityWatcher());
        // RetrieveActivity is built directly here, without the login screen, and its account row
        // opens the nickname search as in the first test.
        RetrieveActivity retrieve = Robolectric.buildActivity(RetrieveActivity.class).setup().get();
        retrieve.findViewById(R.id.rlReAccount).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RetrieveByNicknameActivity byNickname = Robolectric.buildActivity(RetrieveByNicknameActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) byNickname.findViewById(R.id.ed_nickname)).setText("momo");
        // Unlike the first test, the search is actually clicked, which sends the request to the
        // unreachable host.
        byNickname.findViewById(R.id.btn_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Polls up to 1000 rounds of an idle and a 10 ms sleep, about 10 s, for the latest dialog
        // to close. This relies on the click having shown a dialog, since getLatestDialog would
        // otherwise be null.
        for (int i = 0; i < 1000 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A failed request must leave the hint on something other than the message for a nickname
        // with no matching account.
        assertNotEquals("该昵称没有找到相关的登陆帐号",
                ((TextView) byNickname.findViewById(R.id.tvHine)).getText().toString());
    }
}
