/*
 * Drives LoginActivity under Robolectric in three ways. The first test starts it through its
 * enterActivity helper and builds it from the captured intent. The second opens it by route under
 * the phone qualifier. The third builds it directly to test its event-bus subscription. Along the
 * way the tests type into the phone and code fields, click the password switch to swap forms, and
 * post AccountEvent objects on the default EventBus before walking the lifecycle to destroy.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.oblatia.testsupport.Screens;
import com.velmefen.seeyou.ui.event.AccountEvent;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The login screen opens on the SMS form: a code can be asked for an 11-digit phone, and login needs a 6-digit code. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void smsFormAsksForAFullPhoneAndASixDigitCode() {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity.enterActivity(app);
        // enterActivity only queues a start on the application; the shadow hands back that intent,
        // so the test can check its target and build the activity from it with any extras it
        // carries.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        EditText phone = (EditText) activity.findViewById(R.id.login_et_phone);
        EditText code = (EditText) activity.findViewById(R.id.login_et_sms);
        TextView sendSms = (TextView) activity.findViewById(R.id.login_tv_sms);
        Button login = (Button) activity.findViewById(R.id.login_btn_by_sms);
        assertFalse(login.isEnabled());

        // Ten digits, one short of a full number, so the send-code link stays unclickable.
        phone.setText("1380013800");
        assertFalse(sendSms.isClickable());
        phone.setText("13800138000");
        // After eleven digits the field's text is grouped 3-4-4 with spaces, 13 characters in all,
        // and the send-code link still becomes clickable.
        assertEquals("138 0013 8000", phone.getText().toString());
        assertTrue(sendSms.isClickable());

        // The phone field still holds the full number from above. Five code digits keep login
        // disabled, and the sixth enables it.
        code.setText("12345");
        assertFalse(login.isEnabled());
        code.setText("123456");
        assertTrue(login.isEnabled());
    }

    /**
     * On a phone, the login page opened by its route shows the SMS form (phone, code, send-code, login, terms) in
     * the window with readable words; the switch shows the password form in its place.
     */
    @Test
    @Config(qualifiers = Screens.PHONE)
    public void onAPhoneTheSmsFormAndThenThePasswordFormLieInsideTheWindow() {
        LoginActivity activity = Screens.openRoute("oblatia:///login", LoginActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        View code = activity.findViewById(R.id.login_et_sms);
        View password = activity.findViewById(R.id.login_et_password);
        Button login = (Button) activity.findViewById(R.id.login_btn_by_sms);
        Screens.assertInsideWindow("the phone field", activity.findViewById(R.id.login_et_phone));
        Screens.assertInsideWindow("the code field", code);
        Screens.assertInsideWindow("send code", activity.findViewById(R.id.login_tv_sms));
        Screens.assertInsideWindow("the login button", login);
        Screens.assertInsideWindow("the switch to the password form", activity.findViewById(R.id.login_et_password_click));
        Screens.assertInsideWindow("the terms", activity.findViewById(R.id.protocol_view));
        // Before the switch the password field exists in the layout but is not shown.
        assertFalse(password.isShown());
        assertEquals("Log in", login.getText().toString());
        assertEquals("Phone number", ((EditText) activity.findViewById(R.id.login_et_phone)).getHint().toString());
        assertEquals("Send code", ((TextView) activity.findViewById(R.id.login_tv_sms)).getText().toString());
        // Collects the texts visible under the form container; none may contain "login " or "cb;",
        // and on failure the assertion message prints all of them.
        String shown = Screens.shownTexts(activity.findViewById(R.id.frameContainer));
        assertFalse(shown, shown.contains("login ") || shown.contains("cb;"));

        activity.findViewById(R.id.login_et_password_click).performClick();
        // idleFor advances the looper clock by 100 ms, so work the switch posts with a delay has
        // run before the fields are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Screens.assertInsideWindow("the password field", password);
        Screens.assertInsideWindow("forgot password", activity.findViewById(R.id.login_tv_pwd));
        Screens.assertInsideWindow("the login button", login);
        // After the switch the code field and the send-code link are hidden, while the same login
        // button stays in the window.
        assertFalse(code.isShown());
        assertFalse(activity.findViewById(R.id.login_tv_sms).isShown());
    }

    /** The base screen puts the login screen on the event bus: an account event 16 closes it, and a closed screen is off the bus. */
    @Test
    public void accountEventSixteenClosesTheScreen() {
        org.robolectric.android.controller.ActivityController<LoginActivity> controller =
                Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        // Event 15 goes out first to show that not every AccountEvent finishes the screen.
        EventBus.getDefault().post(new AccountEvent(15));
        assertFalse(activity.isFinishing());
        EventBus.getDefault().post(new AccountEvent(16));
        assertTrue(activity.isFinishing());
        // Pause, stop and destroy run in lifecycle order; the check after them fails if the
        // activity is still subscribed once destroyed.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }
}
