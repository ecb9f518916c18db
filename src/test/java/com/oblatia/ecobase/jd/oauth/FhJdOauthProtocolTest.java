/*
 * Sets up the framework, the Fresco image loader and QuavolixWatcher, and registers the watcher's
 * activity callbacks. The watcher therefore tracks the activity built next as the page in front.
 * The test then routes /fh/jd/oauth/dialog with a title, button text and redirect URI. After the
 * main looper runs, the latest dialog must be a showing FhJdOauthDialog whose title and button
 * read the route's texts. The callbacks are registered before the front activity is built, because
 * the watcher only sees activities created after registration.
 */
package com.oblatia.ecobase.jd.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.dilutions.utils.DilutionsUriBuilder;
import com.oblatia.ecobase.R;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.quavolix.frescopainter.FrescoPainter;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The /fh/jd/oauth/dialog route: the JD authorisation dialog opens over the page in front with the
 * texts the route carries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FhJdOauthProtocolTest {

    @Test
    public void dialogRouteShowsTheAuthorisationDialogOverThePageInFront() {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        // the app's image loader, set up at start, which the dialog's icons need
        FrescoPainter.initialize(app);
        QuavolixWatcher.getInstance().init(app);
        app.registerActivityLifecycleCallbacks(QuavolixWatcher.getInstance().getActivityWatcher());
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        // The controller is kept, not just the activity, so the page can be destroyed at the end.
        ActivityController<Activity> front = Robolectric.buildActivity(Activity.class).setup();

        String uri = DilutionsUriBuilder.buildUri("oblatia", "/fh/jd/oauth/dialog",
                "{\"title\":\"Authorise JD\",\"buttonTxt\":\"Go\",\"redirectUri\":\"oblatia:///sale/home\"}");
        assertTrue(QuavolixDilutions.getInstance().handleUri(uri));
        // The dialog is shown from work posted to the main looper, so the queue is run before
        // looking for it.
        shadowOf(Looper.getMainLooper()).idle();

        // ShadowDialog reports the most recently shown dialog, which after the routing is the one
        // it opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FhJdOauthDialog);
        assertTrue(dialog.isShowing());
        assertEquals("Authorise JD", ((TextView) dialog.findViewById(R.id.fjod_tv_top_title)).getText().toString());
        assertEquals("Go", ((TextView) dialog.findViewById(R.id.fjod_tv_button)).getText().toString());
        // Dismissed before the page is destroyed, so the dialog does not outlive its page.
        dialog.dismiss();
        // the page leaves the shared watcher's stack, as it does when it closes
        front.destroy();
    }
}
