/*
 * Checks TimeTextView's countdown text. setTimes takes the end time and the server's current time
 * as "yyyy-MM-dd HH:mm:ss" strings. The view shows the gap as days and hh:mm:ss after a fixed
 * prefix and updates as the main looper's clock moves on. An end before the server time shows the
 * ended message instead.
 */
package com.oblatia.framework.ui.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.TimeUnit;

/** The sale header's countdown: time left from the server's clock to the end, ticking down. */
@RunWith(RobolectricTestRunner.class)
public class TimeTextViewTest {

    /**
     * A detached timer on the application context; only the scrolling test attaches one to a
     * window.
     */
    private TimeTextView newTimer() {
        return new TimeTextView(RuntimeEnvironment.getApplication());
    }

    @Test
    public void countsDownToTheEndOfTheSale() {
        TimeTextView timer = newTimer();
        timer.setTimerType(2);
        // The end lies 1 day, 1 hour and 2 seconds after the server time, which gives 1天01:00:02.
        timer.setTimes("2026-12-14 10:00:02", "2026-12-13 09:00:00");
        assertEquals("距离结束：1天01:00:02", timer.getText().toString());

        // Two seconds of looper time take two seconds off: 01:00:02 becomes 01:00:00.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals("距离结束：1天01:00:00", timer.getText().toString());
    }

    @Test
    public void anEndedSaleSaysSo() {
        TimeTextView timer = newTimer();
        // The end is an hour before the server time, and no timer type is set.
        timer.setTimes("2026-12-13 08:00:00", "2026-12-13 09:00:00");
        assertEquals("活动已结束", timer.getText().toString());
    }

    /** The countdown scrolled off the screen and back keeps ticking, from the time really left. */
    @Test
    public void theCountdownTicksOnAfterBeingScrolledBackIn() {
        // Attached to an activity's window here, so removeView and addView really detach and
        // reattach the timer.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout list = new FrameLayout(activity);
        activity.setContentView(list);
        TimeTextView timer = new TimeTextView(activity);
        list.addView(timer);
        timer.setTimerType(2);
        timer.setTimes("2026-12-14 10:00:02", "2026-12-13 09:00:00");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("距离结束：1天01:00:01", timer.getText().toString());

        // scrolled off the screen for three seconds, then back in
        list.removeView(timer);
        // Five seconds pass in all: 1 s before removal, 3 s off the screen and 1 s after
        // re-adding. 1天01:00:02 minus 5 s is 1天00:59:57, so the time spent off the screen is
        // counted too.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        list.addView(timer);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("距离结束：1天00:59:57", timer.getText().toString());
    }
}
