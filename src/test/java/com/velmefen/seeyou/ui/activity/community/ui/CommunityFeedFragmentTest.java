package com.velmefen.seeyou.ui.activity.community.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.testsupport.Screens;
import com.velmefen.seeyou.p_community.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
}
