package com.velmefen.seeyou.ui.activity.my.myprofile.accountsafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.oblatia.testsupport.Screens;
import com.velmefen.seeyou.account.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Changing the bound phone: the screen asks about the current number and "yes" opens the code check of it, which on a
 * phone shows the code field and its buttons, and no password field for an account that is not marked stolen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneActivityTest {

    @Test
    @Config(qualifiers = Screens.PHONE)
    public void yesOpensTheSmsCheckOfTheCurrentPhone() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePhoneActivity.class)
                .putExtra("phone", "13800000000");
        ChangePhoneActivity activity = Robolectric.buildActivity(ChangePhoneActivity.class, intent).setup().get();
        TextView tip = (TextView) activity.findViewById(R.id.tv_changephone_tip);
        assertTrue(tip.getText().toString().contains("13800000000"));

        activity.findViewById(R.id.btn_yes).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SendSmsValidateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000000", next.getStringExtra("phone"));

        SendSmsValidateActivity check = Robolectric.buildActivity(SendSmsValidateActivity.class, next).setup().get();
        Screens.assertInsideWindow("the code field", check.findViewById(R.id.ed_code));
        Screens.assertInsideWindow("send code", check.findViewById(R.id.btn_afresh));
        Screens.assertInsideWindow("next", check.findViewById(R.id.btn_yes));
        assertFalse(check.findViewById(R.id.ed_password).isShown());
    }
}
