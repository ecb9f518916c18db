/*
 * One test builds a PinnedItemAdapter over a single forum result parsed from JSON, using the
 * platform's one-line list item layout. It checks that the adapter holds one row and that the
 * built row's tag is the string "0".
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle.search_circle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultModelForum;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The circle and topic results share one list; each result is a row of it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PinnedItemAdapterTest {

    @Test
    public void aForumResultShowsAsARow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The empty introduction checks that a forum with no text still makes a row.
        SearchResultModelForum forum = new SearchResultModelForum(
                new JSONObject("{\"id\":7,\"name\":\"Mums\",\"introduction\":\"\"}"));
        PinnedItemAdapter adapter = new PinnedItemAdapter(activity, android.R.layout.simple_list_item_1,
                android.R.id.text1, Arrays.asList(forum), null);

        assertEquals(1, adapter.getCount());
        View row = adapter.getView(0, null, new FrameLayout(activity));
        // The tag is compared as the string "0", not as the integer 0.
        assertEquals("0", row.getTag());
    }
}
