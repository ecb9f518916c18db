package com.velmefen.seeyou.ui.activity.user.retrieve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.ui.activity.user.login.LoginActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The login screen's "trouble signing in" opens the find-account list (/account/retrieve_list); its
 * nickname row goes through /find/account/nickname to the nickname search, which searches only
 * once a nickname is typed.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrieveActivityTest {

    @Test
    public void troubleSigningInLeadsToTheNicknameSearch() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // the router as the start sets it up, on this test's application (the start runs once per
        // test JVM, so a later test would find it on an earlier application), its routes loaded now
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        // and the activity stack the find-account handlers start from, kept for this application
        app.registerActivityLifecycleCallbacks(QuavolixWatcher.getInstance().getActivityWatcher());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_email_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RetrieveActivity.class.getName(), started.getComponent().getClassName());

        RetrieveActivity retrieve = Robolectric.buildActivity(RetrieveActivity.class, started).setup().get();
        assertEquals("Find your account", retrieve.getTitleBar().getTitle().getText().toString());
        retrieve.findViewById(R.id.rlReAccount).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(RetrieveByNicknameActivity.class.getName(), started.getComponent().getClassName());

        RetrieveByNicknameActivity byNickname =
                Robolectric.buildActivity(RetrieveByNicknameActivity.class, started).setup().get();
        Button search = (Button) byNickname.findViewById(R.id.btn_search);
        assertFalse(search.isEnabled());
        ((EditText) byNickname.findViewById(R.id.ed_nickname)).setText("momo");
        ((EditText) byNickname.findViewById(R.id.ed_nickname)).append("!");
        assertTrue(search.isEnabled());
    }
}
