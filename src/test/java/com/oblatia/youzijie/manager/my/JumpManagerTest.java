/*
 * Loads the route table from uiInterpreter.conf, asks JumpManager for entry 1 with no extra
 * argument, and checks which activity the application was asked to start.
 */
package com.oblatia.youzijie.manager.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.oblatia.dilutions.QuavolixDilutions;
import com.velmefen.seeyou.ui.activity.user.login.LoginActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Signed out, the mine tab's profile entry opens the login page (oblatia:///login) instead of the profile. */
@RunWith(RobolectricTestRunner.class)
public class JumpManagerTest {

    @Test
    public void signedOutTheProfileEntryOpensTheLoginPage() {
        Application app = RuntimeEnvironment.getApplication();
        // The routes are loaded before the jump so that the login route can be resolved to an
        // activity.
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        // A fresh sandbox has no signed-in account, so entry 1 takes the signed-out path.
        JumpManager.jump(app, 1, null);
        // The start is recorded on the application's shadow because the application is the context
        // the jump uses.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }
}
