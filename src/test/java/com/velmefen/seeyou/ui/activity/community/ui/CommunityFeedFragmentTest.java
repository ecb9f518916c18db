package com.velmefen.seeyou.ui.activity.community.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.testsupport.Screens;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.model.CommunityFeedModel;
import com.velmefen.seeyou.ui.activity.community.model.TrendingSubject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The community feed, in the place the community home gives it (its child fragment): unread messages show their
 * count on the title bar's message button. The app's switches never pick the feed over the circle pages and its
 * message count has no source here, so the test hosts the feed and hands it the count as its presenter does.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityFeedFragmentTest {

    @Test
    @Config(qualifiers = Screens.PHONE)
    public void unreadMessagesShowTheirCountOnTheMessageButton() {
        QuavolixFramework.init(RuntimeEnvironment.getApplication());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommunityFeedFragment feed = new CommunityFeedFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // the presenter's message count callback: 3 unread, nothing being published
        feed.showMsgPromotion(false, 3);
        shadowOf(Looper.getMainLooper()).idle();
        TextView badge = (TextView) host.findViewById(R.id.tv_msg_promotion);
        assertEquals("3", badge.getText().toString());
        Screens.assertInsideWindow("the message badge", badge);
    }

    /** A first page shorter than the trending subject's floor still shows its topics. */
    @Test
    @Config(qualifiers = Screens.PHONE)
    public void aShortFirstPageStillShowsItsTopics() {
        QuavolixFramework.init(RuntimeEnvironment.getApplication());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommunityFeedFragment feed = new CommunityFeedFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // the presenter's first page: two topics, the trending subject meant for floor 5
        List<CommunityFeedModel> page = new ArrayList<>();
        for (int id = 1; id <= 2; id++) {
            CommunityFeedModel topic = new CommunityFeedModel();
            topic.id = id;
            topic.type = 1;
            page.add(topic);
        }
        TrendingSubject trending = new TrendingSubject();
        trending.position = 5;
        feed.showFeeds(page, true, false, new ArrayList<CommunityFeedModel>(), trending);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, feed.getFeedList().size());
    }
}
