/*
 * Checks the e-mail login page's layout under the phone qualifier. It opens the activity through
 * its route URI and drains the main looper. It then checks that each form view lies within the
 * window bounds and reads two English labels.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.oblatia.testsupport.Screens;
import com.velmefen.seeyou.account.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The e-mail login page, opened by its route on a phone, shows its form in the window with readable words. */
@RunWith(RobolectricTestRunner.class)
public class LoginAccountFoEmailActivityTest {

    @Test
    @Config(qualifiers = Screens.PHONE)
    public void onAPhoneTheEmailFormLiesInsideTheWindow() {
        LoginAccountFoEmailActivity activity = Screens.openRoute("oblatia:///login/account/email", LoginAccountFoEmailActivity.class);
        // Runs the tasks queued on the main looper during creation, so views set up by posted
        // callbacks are in place before their bounds are checked.
        shadowOf(Looper.getMainLooper()).idle();

        EditText email = (EditText) activity.findViewById(R.id.login_et_email);
        Button login = (Button) activity.findViewById(R.id.login_btn_account);
        Screens.assertInsideWindow("the e-mail field", email);
        Screens.assertInsideWindow("the password field", activity.findViewById(R.id.login_et_password));
        Screens.assertInsideWindow("the login button", login);
        Screens.assertInsideWindow("forgot password", activity.findViewById(R.id.login_tv_sms));
        Screens.assertInsideWindow("the terms", activity.findViewById(R.id.protocol_view));
        // Both labels are compared as exact English strings, so a change to the hint or button
        // resource text breaks these checks even when the layout is fine.
        assertEquals("Email", email.getHint().toString());
        assertEquals("Log in", login.getText().toString());
    }
}
