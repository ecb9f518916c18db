/*
 * Opens FollowTestActivity, taps its single button with the given label, and waits for the push
 * that the button hands on to reach the message database under type 27. The stored messages are
 * deleted at the end.
 */
package com.oblatia.message.test.summertest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.message.MessageController;
import com.oblatia.message.db.MessageDO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FollowTestActivityTest {

    @Test
    public void theNewFollowerButtonHandsAPushThatIsStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        FollowTestActivity screen = Robolectric.buildActivity(FollowTestActivity.class).setup().get();
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<android.view.View>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case, so the
        // count check also guards against a second button with overlapping text.
        screen.getWindow().getDecorView().findViewsWithText(found, "收到新关注", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        found.get(0).performClick();

        // a new-follower push (type 27, leap type 3) is stored, not shown
        MessageController controller = MessageController.getInstance();
        List<MessageDO> stored = null;
        // Polls up to 200 times at 10 ms, idling the main looper each time, and leaves as soon as
        // a type-27 message is found.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            stored = controller.getMessageDBManager().getMessageListByType(controller.getCurrentUserId(), 27);
            if (!stored.isEmpty()) {
                break;
            }
            Thread.sleep(10);
        }
        // If nothing arrived in time, stored is the last, empty list and the assertion fails here.
        assertFalse(stored.isEmpty());
        assertEquals(27, stored.get(0).getType());
        // the message centre of later tests starts without it
        controller.getMessageDBManager().deleteMessageList(stored);
    }
}
