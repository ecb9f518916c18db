package com.velmefen.seeyou.ui.activity.community.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchConfigModel;
import com.velmefen.seeyou.ui.activity.community.search.search_result.SearchResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The circle page's search box opens the search within that circle, which searches the typed word there. */
@RunWith(RobolectricTestRunner.class)
public class SearchCircleWithinActivityTest {

    @Test
    public void theCircleSearchBoxSearchesWithinTheCircle() {
        Application app = RuntimeEnvironment.getApplication();
        CommunityBlockActivity.enterActivity(app, 27);
        Intent blockIntent = shadowOf(app).getNextStartedActivity();
        CommunityBlockActivity block = Robolectric.buildActivity(CommunityBlockActivity.class, blockIntent).setup().get();

        block.findViewById(R.id.search_bar).performClick();
        Intent searchIntent = shadowOf(block).getNextStartedActivity();
        assertEquals(SearchCircleWithinActivity.class.getName(), searchIntent.getComponent().getClassName());
        assertEquals(27, searchIntent.getIntExtra("BlockId", -1));

        SearchCircleWithinActivity search = Robolectric.buildActivity(SearchCircleWithinActivity.class, searchIntent).setup().get();
        ((EditText) search.findViewById(R.id.editSearch)).setText("  pram  ");
        search.findViewById(R.id.btnSearch).performClick();

        Intent resultIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), resultIntent.getComponent().getClassName());
        SearchConfigModel config = (SearchConfigModel) resultIntent.getSerializableExtra("searchConfigModel");
        assertEquals("pram", config.getKeyword());
        assertEquals(27, config.getForum_id());
    }
}
