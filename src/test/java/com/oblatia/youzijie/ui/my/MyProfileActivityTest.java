package com.oblatia.youzijie.ui.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.youzijie.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The mine tab's profile route opens the profile, whose account-safety row leads on. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest {

    @Test
    public void profileRouteOpensTheProfileAndItsAccountSafetyRow() {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        QuavolixDilutions.getInstance().handleUri("oblatia:///sale/myProfile");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MyProfileActivity.class.getName(), started.getComponent().getClassName());

        MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class, started).setup().get();
        activity.findViewById(R.id.rl_account_save).performClick();
        assertEquals(EcoUserSafeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
