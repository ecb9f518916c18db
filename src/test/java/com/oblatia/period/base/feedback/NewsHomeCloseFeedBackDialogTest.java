/*
 * Checks the "not interested" panel. Confirming with nothing picked reports nothing, and after one
 * grid item is picked, confirming reports a one-element list holding that same reason object. The
 * confirm view is clicked by calling onClick directly, and a method reference gathers every list
 * the listener receives.
 */
package com.oblatia.period.base.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.oblatia.period.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The feed's "not interested" panel: the reasons picked in the grid are what confirm reports. */
@RunWith(RobolectricTestRunner.class)
public class NewsHomeCloseFeedBackDialogTest {

    private static NewsCloseFeedBackModel reason(int id, String text) {
        NewsCloseFeedBackModel model = new NewsCloseFeedBackModel();
        model.id = id;
        model.val = text;
        return model;
    }

    @Test
    public void confirmReportsThePickedReasons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        List<NewsCloseFeedBackModel> reasons = new ArrayList<>();
        reasons.add(reason(1, "Seen it"));
        reasons.add(reason(2, "Not my topic"));
        NewsHomeCloseFeedBackDialog dialog = new NewsHomeCloseFeedBackDialog(activity, anchor, reasons);
        final List<List<NewsCloseFeedBackModel>> reported = new ArrayList<>();
        // Each report from the panel appends one list to reported, so reported.size() counts the
        // reports.
        dialog.setClickListener(reported::add);

        View confirm = dialog.findViewById(R.id.tv_ok);
        dialog.onClick(confirm);
        assertEquals("nothing picked, nothing reported", 0, reported.size());

        GridView grid = (GridView) dialog.findViewById(R.id.gvCloseList);
        // Position 1 picks "Not my topic", the second reason.
        grid.performItemClick(null, 1, 1);
        dialog.onClick(confirm);
        assertEquals(1, reported.size());
        assertEquals(1, reported.get(0).size());
        // The panel reports the model objects it was given, not copies of them.
        assertSame(reasons.get(1), reported.get(0).get(0));
    }
}
