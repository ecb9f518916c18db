/*
 * Drives the profile screen with Robolectric. The router, loaded from uiInterpreter.conf, turns
 * the profile URI into a queued start. That intent is built into a live activity whose rows and
 * title-bar arrow are then clicked. What a click opened is read from the application shadow's
 * queue of started intents, so earlier starts must be consumed or drained first. The last test
 * also reaches the settings screen by jump id 6 and reads the action the event manager recorded.
 */
package com.oblatia.youzijie.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecobase.ui.EcoWebViewActivity;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.statistics.nodeevent.NodeEventManager;
import com.oblatia.testsupport.Fingers;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.manager.my.JumpManager;
import com.oblatia.youzijie.ui.setting.SetActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The mine tab's profile route opens the profile, whose account-safety and address rows lead on;
 * the back arrow of its title bar closes it, and the settings keep their own back.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest {

    @Test
    public void profileRouteOpensTheProfileAndItsAccountSafetyRow() {
        Application app = RuntimeEnvironment.getApplication();
        // handleUri can only resolve the profile URI once the router has its route table from
        // uiInterpreter.conf.
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        QuavolixDilutions.getInstance().handleUri("oblatia:///sale/myProfile");
        // Robolectric records the start instead of running it, and getNextStartedActivity pops
        // that intent off the queue so its component can be checked.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MyProfileActivity.class.getName(), started.getComponent().getClassName());

        // The router's intent is reused so the activity sees its extras; setup runs create, start
        // and resume so the rows exist with their listeners attached.
        MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class, started).setup().get();
        activity.findViewById(R.id.rl_account_save).performClick();
        assertEquals(EcoUserSafeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAddressRowOpensTheAddressPageTheServerNames() {
        // the door config's address page, a path on the eco API server
        EcoSPHepler.getShareInstance().putString("shipping_address_url", "/ebweb/address/list");
        // Screens.openRoute returns the profile activity already set up, but the start it caused
        // is still queued.
        MyProfileActivity profile = Screens.openRoute("oblatia:///sale/myProfile", MyProfileActivity.class);
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity pops one intent per call, so looping until null empties the queue
        // and the intent read after the click can only be the click's own.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        profile.findViewById(R.id.rl_contact_way).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EcoWebViewActivity.class.getName(), started.getComponent().getClassName());
        // The expected URL is apiServerAddress followed by the stored path without its leading
        // slash, so the row must join the two without keeping that slash.
        assertEquals(EcoHttpServer.apiServerAddress + "ebweb/address/list", started.getStringExtra("url"));
    }

    @Test
    @Config(qualifiers = Screens.PHONE)
    public void theBackArrowClosesTheProfileAndTheSettingsKeepTheirOwnBack() {
        MyProfileActivity profile = Screens.openRoute("oblatia:///sale/myProfile", MyProfileActivity.class);
        Fingers.tap(profile.getTitleBar().getIvLeft());
        assertTrue(profile.isFinishing());

        // the settings' own back listener reports "cancel" as it closes them
        Application app = RuntimeEnvironment.getApplication();
        // Jump id 6 queues the settings start, and the test builds the activity from that queued
        // intent itself.
        JumpManager.jump(app, 6, null);
        SetActivity settings = Robolectric.buildActivity(SetActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The action is cleared first so a "cancel" read afterwards can only come from the
        // settings' back tap.
        NodeEventManager.getInstance().setAction("");
        Fingers.tap(settings.getTitleBar().getIvLeft());
        assertEquals("cancel", NodeEventManager.getInstance().getBaseParams().get("action"));
        assertTrue(settings.isFinishing());
    }
}
