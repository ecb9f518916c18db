/*
 * Starts AutoThridLoginActivity with a last login type of "phone" and a phone number. It expects
 * that screen to finish at once and start ReLoginActivity. It then builds ReLoginActivity and
 * checks that it hosts ReLoginPhoneFragment, with the phone field, code field and login button
 * inside a phone-sized window.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.oblatia.testsupport.Screens;

import com.velmefen.seeyou.account.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A user last signed in by phone is sent on to the re-login screen, which offers the phone login in its window. */
@RunWith(RobolectricTestRunner.class)
public class AutoThridLoginActivityTest {

    @Test
    @Config(qualifiers = Screens.PHONE)
    public void lastPhoneLoginOpensThePhoneReLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AutoThridLoginActivity.class)
                .putExtra(AutoThridLoginActivity.KEY_LAST_LOGIN_TYPE, "phone")
                .putExtra(AutoThridLoginActivity.KEY_LAST_LOGIN_PHONE, "13800001234");
        AutoThridLoginActivity auto = Robolectric.buildActivity(AutoThridLoginActivity.class, intent).setup().get();
        // The screen must already be finishing when setup ends, having started the next screen.
        assertTrue(auto.isFinishing());
        Intent next = shadowOf(auto).getNextStartedActivity();
        assertEquals(ReLoginActivity.class.getName(), next.getComponent().getClassName());

        ReLoginActivity reLogin = Robolectric.buildActivity(ReLoginActivity.class, next).setup().get();
        // The fragment is looked up straight after setup, so it must already be attached to
        // frameContainer by then.
        assertTrue(reLogin.getSupportFragmentManager().findFragmentById(R.id.frameContainer) instanceof ReLoginPhoneFragment);
        // Idling runs work the fragment posted before its views and the button text are read.
        shadowOf(Looper.getMainLooper()).idle();
        Button login = (Button) reLogin.findViewById(R.id.login_btn_by_sms);
        Screens.assertInsideWindow("the phone field", reLogin.findViewById(R.id.login_et_phone));
        Screens.assertInsideWindow("the code field", reLogin.findViewById(R.id.login_et_sms));
        Screens.assertInsideWindow("the login button", login);
        // The label is compared against the default-locale string.
        assertEquals("Log in", login.getText().toString());
    }
}
