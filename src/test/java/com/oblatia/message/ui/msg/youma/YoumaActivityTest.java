/*
 * Checks that the notice box screen lists stored TYPE_SYSTEM_NOTIFY rows oldest first and that
 * tapping a row lowers the unread count by one. Rows are seeded through storeNotice and cleared
 * before and after the run, because the store persists between tests.
 */
package com.oblatia.message.ui.msg.youma;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.message.MessageController;
import com.oblatia.message.R;
import com.oblatia.message.db.MessageDBManager;
import com.oblatia.message.db.MessageDO;
import com.oblatia.message.model.MsgType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class YoumaActivityTest {

    /**
     * Builds a notice with the fixed title "Notice" and the given content (spliced in unescaped),
     * Base64-encodes it, and stores it under the given serial number.
     */
    private static void storeNotice(MessageDBManager db, long userId, String sn, String content) {
        String json = "{\"message\":{\"title\":\"Notice\",\"content\":\"" + content + "\"}}";
        MessageDO mdo = new MessageDO();
        mdo.setUserId(userId);
        mdo.setSn(sn);
        mdo.setType(MsgType.TYPE_SYSTEM_NOTIFY);
        mdo.setUpdates(1);
        mdo.setOriginalData(new String(Base64Str.encode(json.getBytes())));
        db.addMessage(mdo);
    }

    @Test
    public void theBoxShowsTheStoredNoticesOldestFirstAndATapReadsOne() {
        QuavolixFramework.init(RuntimeEnvironment.getApplication());
        MessageController controller = MessageController.getInstance();
        MessageDBManager db = controller.getMessageDBManager();
        long userId = controller.getCurrentUserId();
        // the store outlives a test: start from an empty box and leave it empty
        db.deleteMessageList(db.getMessageListByType(userId, MsgType.TYPE_SYSTEM_NOTIFY));
        storeNotice(db, userId, "youma-1", "Your account was verified");
        storeNotice(db, userId, "youma-2", "Your appeal was received");

        YoumaActivity activity = Robolectric.buildActivity(YoumaActivity.class).setup().get();
        // A single idle of the main looper is enough here for the list to be filled before the
        // assertions.
        ShadowLooper.idleMainLooper();

        ListView list = (ListView) activity.findViewById(R.id.pulllistview);
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
        // The wrapped adapter counts positions without headers, so position 0 is the first notice;
        // on the header-wrapping adapter itself, position 0 would be a header whenever one exists.
        android.widget.ListAdapter adapter = list.getAdapter() instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        TextView first = (TextView) adapter.getView(0, null, list).findViewById(R.id.tvContent);
        assertEquals("Your account was verified", first.getText().toString());

        // Taken just before the tap, so the check is for a drop of exactly one, whatever other
        // unread messages the user has.
        int unread = db.getUnreadCount(userId);
        // Passes no view and position 0 to the list's item-click listener.
        list.performItemClick(null, 0, 0);
        assertEquals(unread - 1, db.getUnreadCount(userId));
        // Empties the box again so later tests start without these notices.
        db.deleteMessageList(db.getMessageListByType(userId, MsgType.TYPE_SYSTEM_NOTIFY));
    }
}
