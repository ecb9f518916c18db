/*
 * Drives the GPS prompt under Robolectric from start to end. GpsPermissionActivity.enterActivity
 * starts the screen with a result callback, and the screen opens the location-source settings for
 * a result. When that result comes back, the screen reads the GPS provider state, passes it to the
 * callback and finishes. The helper runs one such round, and the test runs it twice.
 */
package com.oblatia.framework.ui.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** A web page asking for the location with GPS off: the settings open, and the page learns whether GPS came on. */
@RunWith(RobolectricTestRunner.class)
public class GpsPermissionActivityTest {

    /**
     * Returns the one value the callback received. The assertions inside fail the test if the
     * screen did not finish or if the callback fired zero times or more than once.
     */
    private Boolean openSettingsAndReturn(boolean gpsOnWhenBack) {
        Application app = RuntimeEnvironment.getApplication();
        final List<Object> results = new ArrayList<>();
        GpsPermissionActivity.enterActivity(app, results::add);
        Intent started = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(GpsPermissionActivity.class, started).setup().get();

        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());

        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider state is set before the result is delivered. The test expects the answer to
        // follow the provider even though the settings screen reports RESULT_CANCELED.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOnWhenBack);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);

        assertTrue(activity.isFinishing());
        assertEquals(1, results.size());
        return (Boolean) results.get(0);
    }

    @Test
    public void tellsThePageWhetherGpsCameOn() {
        // Each round builds a fresh screen and a fresh results list, so the FALSE answer cannot be
        // left over from the TRUE round.
        assertEquals(Boolean.TRUE, openSettingsAndReturn(true));
        assertEquals(Boolean.FALSE, openSettingsAndReturn(false));
    }
}
