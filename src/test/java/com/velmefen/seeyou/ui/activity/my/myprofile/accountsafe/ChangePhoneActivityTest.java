package com.velmefen.seeyou.ui.activity.my.myprofile.accountsafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Changing the bound phone: the screen asks about the current number and "yes" sends a code to it. */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneActivityTest {

    @Test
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
    }
}
