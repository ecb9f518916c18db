package com.oblatia.ecobase.view.signdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.data.CheckDataModel;
import com.oblatia.framework.ui.biz.BizHelper;
import com.velmefen.seeyou.ui.activity.user.login.LoginActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The sign-in dialog shows the week of sign-in days from its check data; signed out, tapping
 * "Sign in" marks today as seen and sends the user to the login page.
 */
@RunWith(RobolectricTestRunner.class)
public class EcoSignDialogTest {

    @Test
    public void itShowsTheDaysAndSigningOutOfAccountOpensLogin() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CheckDataModel data = new CheckDataModel();
        data.continuous = 2;
        data.continuous_check = 7;
        data.earn_coin = Arrays.asList(1, 2, 3, 4, 5, 6, 7);
        EcoSignDialog dialog = EcoSignDialog.create2(activity, 1);
        dialog.setCheckData(data);
        dialog.show();

        assertEquals(7, ((LinearLayout) dialog.findViewById(R.id.tv_sign_times_context)).getChildCount());
        assertEquals("Signed in 2 days in a row", ((TextView) dialog.findViewById(R.id.tv_sign_times)).getText().toString());
        String uid = String.valueOf(BizHelper.getInstance().getUserId());
        assertTrue(EcoSignHelper.canShowSign(true, uid));

        dialog.findViewById(R.id.btn_sign).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        assertFalse(EcoSignHelper.canShowSign(true, uid));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }
}
