package com.oblatia.youzijie.jd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.oblatia.framework.meetyouwatcher.ActivityWatcher;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.youzijie.ui.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The JD union sign-in return: a redirect that arrives with no app page beneath opens the welcome
 * screen; one that arrives over an app page (and has no sign-in of this user waiting) opens nothing.
 * The page closes itself either way. The JD sign-in page's redirect (an openapp.jdmobile link, which
 * the sign-in web view opens as a view intent) reaches this page.
 */
@RunWith(RobolectricTestRunner.class)
public class FhJDUnionOAuthActivityTest {

    @Test
    public void aRedirectWithNoPageBeneathOpensTheWelcomeScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityWatcher watcher = QuavolixWatcher.getInstance().getActivityWatcher();
        // The watcher hooks the first application of this JVM; hook this test's one when it is another.
        // Its names are process-wide too: an earlier test's pages may still stand there.
        watcher.getActivityNames().clear();
        Robolectric.buildActivity(Activity.class).create();
        if (!watcher.getActivityNames().contains("Activity")) {
            app.registerActivityLifecycleCallbacks(watcher);
        }
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse("yzj://jdunion/oauth?code=c1&state=s1"));

        watcher.getActivityNames().clear();
        FhJDUnionOAuthActivity alone = Robolectric.buildActivity(FhJDUnionOAuthActivity.class, redirect).setup().get();
        Intent started = shadowOf(alone).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(alone.isFinishing());

        watcher.getActivityNames().clear();
        Robolectric.buildActivity(Activity.class).create();
        FhJDUnionOAuthActivity overAPage = Robolectric.buildActivity(FhJDUnionOAuthActivity.class, redirect).setup().get();
        assertNull(shadowOf(overAPage).getNextStartedActivity());
        assertTrue(overAPage.isFinishing());
    }

    @Test
    public void theJdRedirectReachesTheCallbackPage() {
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse("openapp.jdmobile://virtual?code=c1&state=s1"));
        ResolveInfo page = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(redirect, 0);
        assertEquals(FhJDUnionOAuthActivity.class.getName(), page.activityInfo.name);
    }
}
