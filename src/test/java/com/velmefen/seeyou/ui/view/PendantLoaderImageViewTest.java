/*
 * Checks that PendantLoaderImageView subscribes to the default EventBus only while attached to a
 * window. Binding user 77 while detached leaves it off the bus. Adding it to the activity's
 * content view lets a SyncPendantEvent for that user reach it, and removing it takes it off the
 * bus again.
 */
package com.velmefen.seeyou.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.velmefen.seeyou.community.ui.views.SyncPendantEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An avatar frame hears the pendant changes of its user while it is on the screen; one built and
 * never shown is not kept by the event bus.
 */
@RunWith(RobolectricTestRunner.class)
public class PendantLoaderImageViewTest {

    @Test
    public void theFrameHearsPendantChangesOnlyWhileShown() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        PendantLoaderImageView frame = new PendantLoaderImageView(screen, null);
        // Binding data alone does not register the frame.
        frame.bindPendantData(null, 77L, null, -1, -1, -1);
        assertFalse(EventBus.getDefault().isRegistered(frame));

        ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
        content.addView(frame);
        SyncPendantEvent change = new SyncPendantEvent();
        change.user_id = 77L;
        change.pendant_id = 4L;
        // The image address points at port 1 on the local host, so any load it starts stays on
        // this machine; the test checks only the frame's visibility.
        change.pendant_url = "http://127.0.0.1:1/frame4.png";
        EventBus.getDefault().post(change);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, frame.getVisibility());

        content.removeView(frame);
        // Detaching unregisters the frame, so the bus no longer holds it.
        assertFalse(EventBus.getDefault().isRegistered(frame));
    }
}
