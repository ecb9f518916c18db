/*
 * Drives the home navigation bar inside a real activity. Two system notices are stored for the
 * current user, then a HomeNavBar and a HomeNavManager over it are built as a home page would
 * build them. The test checks the unread badge, that tapping the message box starts
 * MessageActivity, and that the right icons and the tab/search area follow the manager's calls.
 * The message table is cleared before and after, so the badge counts only the two notices stored
 * here.
 */
package com.oblatia.common.bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.message.MessageController;
import com.oblatia.message.db.MessageDBManager;
import com.oblatia.message.db.MessageDO;
import com.oblatia.message.model.MsgType;
import com.oblatia.message.ui.msg.MessageActivity;
import com.oblatia.period.base.R;
import com.oblatia.segment.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HomeNavManagerTest {

    /**
     * Stores one system-notify message whose original data is the Base64 form of a small JSON
     * notice. The sn value tells messages apart, so two calls with different sn values give a
     * badge of 2.
     */
    private static void store(MessageDBManager db, long userId, String sn) {
        String json = "{\"message\":{\"title\":\"Notice\",\"content\":\"hello\"}}";
        MessageDO mdo = new MessageDO();
        mdo.setUserId(userId);
        mdo.setSn(sn);
        mdo.setType(MsgType.TYPE_SYSTEM_NOTIFY);
        mdo.setUpdates(1);
        mdo.setOriginalData(new String(Base64Str.encode(json.getBytes())));
        db.addMessage(mdo);
    }

    @Test
    public void theBarShowsTheUnreadCountItsMessageBoxOpensTheCentreAndTheRightEntryFollowsItsType() {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        // Routing is set up from the uiInterpreter.conf asset before the bar is built, because the
        // message-box click is later checked to start an activity.
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        MessageDBManager db = MessageController.getInstance().getMessageDBManager();
        long userId = MessageController.getInstance().getCurrentUserId();
        // Removing this user's earlier messages keeps the expected badge at exactly 2.
        db.deleteMessageList(db.getMessageList(userId));
        store(db, userId, "nav-1");
        store(db, userId, "nav-2");

        // the home page makes its bar and the manager over it, as a host of the library does
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeNavBar bar = new HomeNavBar(activity);
        activity.setContentView(bar);
        final Host host = new Host(activity);
        // The anonymous HomeNavContext hands the manager the activity and a Host built on it.
        HomeNavManager manager = new HomeNavManager(new HomeNavContext() {
            @Override
            public FragmentActivity getActivity() {
                return activity;
            }

            @Override
            public Host getHost() {
                return host;
            }
        }, bar) {
            // reloadNav only reloads the title bar here, which keeps the test to the bar itself.
            @Override
            public void reloadNav() {
                reloadTitleBar();
            }
        };
        // Draining the main looper lets any work posted while the manager was built run before the
        // badge is read.
        ShadowLooper.idleMainLooper();
        TextView count = (TextView) bar.findViewById(R.id.home_nav_msg_count);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("2", count.getText().toString());

        // the message box opens the message centre
        bar.getLeftMsgBoxView().performClick();
        // Robolectric records started activities on the application shadow, and the next one must
        // be the message centre.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());

        // one entry shows on the right, as its type says
        manager.updateRightIconsByType(HomeNavManager.RIGHT_TYPE_CAMERA);
        assertEquals(View.VISIBLE, bar.getRight_camera_iv().getVisibility());
        assertEquals(View.GONE, bar.getRight_sign_rl().getVisibility());
        // switchNavTab(true) is expected to show the tab row and hide the search layout at the
        // same time.
        manager.switchNavTab(true);
        assertTrue(bar.getNav_tab_rl().getVisibility() == View.VISIBLE
                && bar.getSearchLayout().getVisibility() == View.GONE);
        // Messages are removed again so that later tests start without them.
        db.deleteMessageList(db.getMessageList(userId));
    }
}
