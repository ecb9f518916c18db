/*
 * Drives the marriage screen through its static doIntent entry. The start request is read back,
 * the activity is built from it, the married row is tapped and back is pressed twice. After that
 * the listener must have been called exactly once with Boolean.TRUE, and the screen must be
 * finishing.
 */
package com.velmefen.seeyou.ui.activity.my.myprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.oblatia.app.common.skin.OnNotifationListener;
import com.velmefen.seeyou.account.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The marriage field of the profile: the screen shows the given state, a tap changes it, and leaving reports the choice once. */
@RunWith(RobolectricTestRunner.class)
public class MarriageActivityTest {

    @Test
    public void choosingMarriedIsReportedOnBack() {
        Application app = RuntimeEnvironment.getApplication();
        // One-element arrays let the anonymous listener record the result and the call count,
        // because it can capture only effectively final locals.
        final Object[] reported = new Object[1];
        final int[] calls = new int[1];
        MarriageActivity.doIntent(app, false, new OnNotifationListener() {
            @Override
            public void onNitifation(Object result) {
                reported[0] = result;
                calls[0]++;
            }
        });
        // doIntent starts the screen from the application context, so the intent is read back from
        // the application's shadow rather than from an activity.
        Intent started = shadowOf(app).getNextStartedActivity();
        MarriageActivity activity = Robolectric.buildActivity(MarriageActivity.class, started).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivUnmarriedCheck).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ivMarriedCheck).getVisibility());

        activity.findViewById(R.id.ll_Married).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivMarriedCheck).getVisibility());
        // Back is pressed twice on purpose: the count of 1 checked below means a repeated back
        // must not report the choice a second time.
        activity.onBackPressed();
        activity.onBackPressed();

        assertEquals(Boolean.TRUE, reported[0]);
        assertEquals(1, calls[0]);
        assertTrue(activity.isFinishing());
    }
}
