/*
 * Exercises phone sign-up across two screens and a network task. The first test clicks the country
 * card, builds CountryCodeActivity from the captured intent, picks a row and reads the code back
 * on the register form. The second types a dial code into the country search. Both poll with short
 * sleeps between looper idles, because the list's adapter is set only after setup returns. The
 * third points the SERVER_USER host at a LocalServer, seeds stored account data, runs
 * RegisterTask, and waits for the screen to finish before reading the stores.
 */
package com.velmefen.seeyou.ui.activity.user.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.app.AppInitManager;
import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.account.util_seeyou.UserDao;
import com.velmefen.seeyou.ui.activity.user.countrycode.CountryCodeActivity;
import com.velmefen.seeyou.ui.activity.user.countrycode.MyCountryCodeModel;
import com.velmefen.seeyou.ui.activity.user.login.LoginConfigController;
import com.velmefen.seeyou.ui.activity.user.task.RegisterTask;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Signing up by phone on a phone-sized screen: the country card opens the country list (assets/country_code.json),
 * which shows its rows and letter index, and the chosen code shows on the form; a dial code typed with its plus finds
 * its country.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterPhoneActivityTest {

    @Test
    @Config(qualifiers = Screens.PHONE)
    public void choosingACountrySetsTheCode() throws Exception {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // attached before their bounds are checked.
        RegisterPhoneActivity register = Robolectric.buildActivity(RegisterPhoneActivity.class).setup().get();
        Screens.assertInsideWindow("the country card", register.findViewById(R.id.edit_rl_card));
        Screens.assertInsideWindow("the phone field", register.findViewById(R.id.ed_phone_code));
        register.findViewById(R.id.edit_rl_card).performClick();
        // The click only records the start of the country list; the shadow returns that intent,
        // and the list activity is then built from it.
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(CountryCodeActivity.class.getName(), next.getComponent().getClassName());

        CountryCodeActivity countries = Robolectric.buildActivity(CountryCodeActivity.class, next).setup().get();
        ListView list = (ListView) countries.findViewById(R.id.listview);
        // Up to 100 rounds of a 20 ms sleep and a looper idle, about 2 s in all, until the list
        // has an adapter. The sleep gives the loading work time to post back to the main thread.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A further 100 ms of looper time lets the list lay out its rows, so getChildAt(0) is a
        // laid-out row when its bounds are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Screens.assertInsideWindow("the first country", list.getChildAt(0));
        Screens.assertInsideWindow("the letter index", countries.findViewById(R.id.myview));
        // Stays -1 when no row has that Chinese name. If several rows match, the loop keeps the
        // last one.
        int hongKong = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("香港".equals(((MyCountryCodeModel) list.getAdapter().getItem(i)).country_code_zh_name)) {
                hongKong = i;
            }
        }
        // Only the position and id are passed; the view argument is null.
        list.performItemClick(null, hongKong, hongKong);
        // Choosing a row finishes the country list, and the register form then shows the Chinese
        // name followed by the dial code in parentheses, here 香港(+852).
        assertTrue(countries.isFinishing());
        assertEquals("香港(+852)", ((TextView) register.findViewById(R.id.tv_country_code)).getText().toString());
    }

    @Test
    @Config(qualifiers = Screens.PHONE)
    public void aDialCodeWithItsPlusFindsTheCountry() throws Exception {
        CountryCodeActivity countries = Robolectric.buildActivity(CountryCodeActivity.class).setup().get();
        ListView list = (ListView) countries.findViewById(R.id.listview);
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((EditText) countries.findViewById(R.id.search_et_search)).setText("+86");
        // The search filters again on the new text; this waits up to about 2 s for a non-empty
        // result, and exactly one row, named 中国, must match "+86".
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("中国", ((MyCountryCodeModel) list.getAdapter().getItem(0)).country_code_zh_name);
    }

    /**
     * A phone registration the users host (a local server) answers with an account whose local
     * data an earlier sign-in on this device left behind starts that data afresh: the email stored
     * then is gone. A sandbox of its own, so the account stores are this test's Application's.
     */
    @Test(timeout = 60000)
    @Config(instrumentedPackages = "com.velmefen.seeyou.ui.activity.user.register")
    public void aRegistrationStartsTheAccountsLocalDataAfresh() throws Exception {
        // Every request gets this one body, wrapped by LocalServer.community; the token and user
        // id 4545 are what the stores are checked against afterwards.
        LocalServer server = new LocalServer(exchange -> LocalServer.community(
                "{\"authentication_token\":\"token-4545\",\"user\":{\"id\":4545,\"screen_name\":\"Ann\"}}"));
        // Points the SERVER_USER host at the local server, so RegisterTask's request goes there.
        HostConfig.hostMap.put("SERVER_USER", server.host());
        Application app = RuntimeEnvironment.getApplication();
        UserDao userDao = UserDao.getSharedInstance(app);
        // The e-mail is stored while account 4545 is the current user. Saving user 0 with an empty
        // token afterwards leaves no one signed in before the registration runs.
        AccountHelper.getInstance(app).saveUserId(4545, "old-token");
        userDao.setUserNameEmail("ann@example.com");
        AccountHelper.getInstance(app).saveUserId(0, "");
        try {
            AppInitManager.getInstance().setPrivacyAccepted(true);
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            RegisterTask register = new RegisterTask(screen);
            register.setRegisterParams("t", "13800000000", "abc123", "1234", 86);
            register.start();
            // Up to 1000 rounds of a 10 ms sleep and an idle, about 10 s, for the task to finish
            // the screen. The loop stops early once isFinishing is true, and the assertion after
            // it turns a timeout into a failure.
            for (int i = 0; i < 1000 && !screen.isFinishing(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(screen.isFinishing());
            assertEquals("token-4545", userDao.getUserIdToken());
            // The e-mail saved under account 4545 before the registration now reads empty.
            assertEquals("", userDao.getUserNameEmail());
        } finally {
            // Runs whether or not the checks pass. It resets the login config's register flag,
            // clears the user store, sets the signed-in user back to 0 and stops the server.
            LoginConfigController.Companion.getInstance().getLoginConfig().isFromRegister = false;
            userDao.clear();
            AccountHelper.getInstance(app).saveUserId(0, "");
            server.stop();
        }
    }
}
