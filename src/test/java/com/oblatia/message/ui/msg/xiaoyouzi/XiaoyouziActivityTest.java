/*
 * Checks that the message box screen for the TYPE_XIAOYOUZI type lists its stored messages oldest
 * first, shows the action label for each message, marks the messages read when it opens, and sends
 * a tapped sign-in card to the login route. The test signs out and seeds the shared message store
 * through store. It then starts the activity and polls until the list adapter appears, and reads
 * rows straight from that adapter. The @After hook clears the type again, because rows stay in the
 * store between tests.
 */
package com.oblatia.message.ui.msg.xiaoyouzi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.message.MessageController;
import com.oblatia.message.R;
import com.oblatia.message.db.MessageDBManager;
import com.oblatia.message.db.MessageDO;
import com.oblatia.message.model.MsgType;
import com.oblatia.youzijie.manager.user.AccountManager;
import com.quavolix.frescopainter.FrescoPainter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class XiaoyouziActivityTest {

    /**
     * Builds a JSON message from the title, date and uri_type, Base64-encodes it as the row's
     * original data, and adds it for the user with the title also used as the serial number; title
     * and date are spliced in without escaping, so they must not contain quotes.
     */
    private static void store(MessageDBManager db, long userId, String title, String date, int uriType) {
        String json = "{\"message\":{\"title\":\"" + title + "\",\"content\":\"-\",\"updated_date\":\"" + date
                + "\",\"uri_type\":" + uriType + "}}";
        MessageDO mdo = new MessageDO();
        mdo.setUserId(userId);
        mdo.setSn(title);
        mdo.setType(MsgType.TYPE_XIAOYOUZI);
        mdo.setUpdates(1);
        mdo.setOriginalData(new String(Base64Str.encode(json.getBytes())));
        db.addMessage(mdo);
    }

    @Test
    public void theAssistantsBoxShowsItsMessagesOldestFirstWithTheirActionsReadsThemAndACardLeadsOn() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        FrescoPainter.initialize(app);
        // The framework, the image pipeline and the config-driven setup are all started before the
        // activity is built below.
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        // the signed-in account is process-wide: an earlier test may have left one signed in
        AccountManager.getInstance().logout();
        MessageController controller = MessageController.getInstance();
        MessageDBManager db = controller.getMessageDBManager();
        // Read after the logout, so rows are seeded, counted and cleared under the signed-out
        // user's id.
        long userId = controller.getCurrentUserId();
        // Leftover rows of this type would change the count of two asserted below.
        db.deleteMessageList(db.getMessageListByType(userId, MsgType.TYPE_XIAOYOUZI));
        store(db, userId, "Sign in to keep your records", "2026-3-1 10:00:00", 1);
        // The two uri_type values, 1 and 51, are what give the two rows the different action
        // labels asserted below.
        store(db, userId, "Add a reminder", "2026-3-2 10:00:00", 51);

        XiaoyouziActivity activity = Robolectric.buildActivity(XiaoyouziActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // the box reads the store on a background task and posts what it read to the screen
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            // The sleep gives the background read time to finish, and idling the main looper then
            // runs the result it posted, so each round needs both; the loop allows at most 100
            // rounds of 50 ms, about five seconds, and stops once an adapter is set.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        ListAdapter adapter = list.getAdapter();
        // The adapter's count includes header views, so they are subtracted, and data rows begin
        // at index getHeaderViewsCount().
        assertEquals(2, adapter.getCount() - list.getHeaderViewsCount());
        // The first data row holds the message with the earlier date, which confirms the
        // oldest-first order.
        View oldest = adapter.getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Sign in to keep your records", ((TextView) oldest.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("去登录", ((TextView) oldest.findViewById(R.id.tvAction)).getText().toString());
        View newest = adapter.getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("去添加提醒", ((TextView) newest.findViewById(R.id.tvAction)).getText().toString());
        // signed out, the sign-in message's card leads to the sign-in screen
        oldest.findViewById(R.id.linearContainer).performClick();
        // The click starts an activity whose intent carries the target route in the
        // "uri-call-path" extra.
        assertEquals("/login", shadowOf(app).getNextStartedActivity().getStringExtra("uri-call-path"));
        // opening the box reads its messages
        assertEquals(0, db.getMessageListByTypeUnread(userId, MsgType.TYPE_XIAOYOUZI).size());
    }

    @After
    public void emptyTheBox() {
        // the store outlives a test
        MessageDBManager db = MessageController.getInstance().getMessageDBManager();
        // Uses the same current user id as the test, so it removes exactly the rows that were
        // seeded, even when an assertion failed first.
        db.deleteMessageList(db.getMessageListByType(MessageController.getInstance().getCurrentUserId(), MsgType.TYPE_XIAOYOUZI));
    }
}
