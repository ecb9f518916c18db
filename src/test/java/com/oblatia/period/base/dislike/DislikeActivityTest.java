/*
 * Checks the "not interested" sheet. DislikeUtil.start is expected to launch it with the config's
 * labels split into two lists. Tapping a label should post one DislikeEvent on the default
 * EventBus, carrying the item and the picked label, and then finish the sheet. The Reports
 * subscriber is registered only around the click.
 */
package com.oblatia.period.base.dislike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.oblatia.period.base.R;
import com.oblatia.period.base.feedback.NewsCloseFeedBackModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** A feed item's "not interested" sheet: it shows the item's labels and reports the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class DislikeActivityTest {

    public static class Reports {
        final List<DislikeEvent> events = new ArrayList<>();

        @Subscribe
        public void onDislike(DislikeEvent event) {
            events.add(event);
        }
    }

    private static NewsCloseFeedBackModel label(int id, String text) {
        NewsCloseFeedBackModel model = new NewsCloseFeedBackModel();
        model.id = id;
        model.val = text;
        return model;
    }

    @Test
    public void tappingALabelReportsItAndClosesTheSheet() {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        DislikeConfig config = new DislikeConfig();
        config.setItem_id(42);
        // The config has two dislike labels and one content label, which the two list counts below
        // reflect.
        config.getFb_labels().getDislike().add(label(1, "Seen it"));
        config.getFb_labels().getDislike().add(label(2, "Not my topic"));
        config.getFb_labels().getContent().add(label(3, "Low quality"));
        DislikeUtil.start(feed, config);

        Intent started = Shadows.shadowOf(feed).getNextStartedActivity();
        DislikeActivity sheet = Robolectric.buildActivity(DislikeActivity.class, started).setup().get();
        // Idling lets the RecyclerView lay out its rows, and getChildAt needs those rows to exist.
        ShadowLooper.idleMainLooper();
        RecyclerView dislikes = (RecyclerView) sheet.findViewById(R.id.s1_dis_recycleview);
        assertEquals(2, dislikes.getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) sheet.findViewById(R.id.s1_fbk_recycelview)).getAdapter().getItemCount());
        assertEquals("Not my topic", ((TextView) dislikes.getChildAt(1).findViewById(R.id.content)).getText().toString());

        Reports reports = new Reports();
        // Unregistering in finally keeps a failing click from leaving this subscriber on the
        // process-wide default bus.
        EventBus.getDefault().register(reports);
        try {
            dislikes.getChildAt(1).performClick();
        } finally {
            EventBus.getDefault().unregister(reports);
        }
        assertEquals(1, reports.events.size());
        assertEquals(42, reports.events.get(0).getConfig().getItem_id());
        // The reported selection carries the very same string object as the second dislike label.
        assertSame(config.getFb_labels().getDislike().get(1).val, reports.events.get(0).getSelectItems().get(0).val);
        // a feed's sheet closes once a label is picked
        assertTrue(sheet.isFinishing());
    }
}
