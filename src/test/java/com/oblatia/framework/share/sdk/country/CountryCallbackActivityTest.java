/*
 * Follows the national identity sign-in through QuavolixShareAPI.doOauthVerify with
 * SHARE_MEDIA.COUNTRY. The identity app's package is installed in Robolectric's package manager,
 * the started intent must name CountryCallbackActivity, and that activity is then built from the
 * intent. A new intent is delivered to the running callback screen with a result code and card
 * data. It must reach the listener as a completion carrying that card data, and after it the
 * screen finishes.
 */
package com.oblatia.framework.share.sdk.country;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.oblatia.framework.share.sdk.QuavolixAuthListener;
import com.oblatia.framework.share.sdk.QuavolixShareAPI;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The national identity sign-in: the identity app's answer comes back through the callback screen to the caller's listener. */
@RunWith(RobolectricTestRunner.class)
public class CountryCallbackActivityTest {

    @Test
    public void identityAppAnswerReachesTheSignInListener() {
        // The PackageInfo and its applicationInfo carry the same package name, so a lookup by
        // either one finds the installed app.
        PackageInfo identityApp = new PackageInfo();
        identityApp.packageName = "cn.cyberIdentity.certification";
        identityApp.applicationInfo = new ApplicationInfo();
        identityApp.applicationInfo.packageName = identityApp.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(identityApp);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Listener outcomes in arrival order, compared as one string; a completion also records
        // the idCardAuthData value it was given.
        final List<String> results = new ArrayList<>();
        QuavolixShareAPI.getInstance(activity).doOauthVerify(activity, SHARE_MEDIA.COUNTRY, new QuavolixAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                results.add("ok " + platform + " " + data.get("idCardAuthData"));
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                results.add("cancel " + platform);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                results.add("error " + platform);
            }
        });

        // The sign-in starts the callback screen from the calling activity, so the intent is taken
        // from that activity's shadow.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CountryCallbackActivity.class.getName(), started.getComponent().getClassName());
        // setup takes the screen through create, start and resume with the started intent, as the
        // system would.
        ActivityController<CountryCallbackActivity> callback =
                Robolectric.buildActivity(CountryCallbackActivity.class, started).setup();
        // The identity app answers by starting the callback screen again with its result.
        callback.newIntent(new Intent().putExtra("resultCode", "C0000000").putExtra("idCardAuthData", "card-1"));
        // Idling the main looper runs whatever the screen posted, so both listener calls have
        // happened before the check.
        shadowOf(Looper.getMainLooper()).idle();

        // The identity service's stand-in can't start, so the failed start is reported first.
        assertEquals("[error COUNTRY, ok COUNTRY card-1]", results.toString());
        // Once it has passed the result on, the callback screen finishes itself.
        assertTrue(callback.get().isFinishing());
    }
}
