/*
 * Checks the chat screen in Robolectric along the path a user takes. A message from the friend is
 * saved unread, and the chat debug screen's button starts the chat screen. The tests then inspect
 * the chat's history and a sent text and, on a phone-sized screen, where the title bar, list,
 * input bar and emoji panel sit. Both tests share one setup helper, and the session key is rebuilt
 * the same way in the tests and in the teardown, so all of them address one session. Positions are
 * compared in window coordinates through small helpers.
 */
package com.oblatia.message.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.app.common.util.SDKUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.widgets.emoji.EmojiLayout;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.message.ChatMsgManager;
import com.oblatia.message.MessageController;
import com.oblatia.message.R;
import com.oblatia.message.test.summertest.ChatTestActivity;
import com.oblatia.pushsdk.model.ChatModel;
import com.oblatia.testsupport.Fingers;
import com.oblatia.testsupport.Screens;
import com.quavolix.frescopainter.FrescoPainter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /** A message the friend sent earlier, held on the device unread before the chat opens. */
    private ChatModel earlier;

    /**
     * The chat debug screen's first button opens the chat with its test friend, who sent one
     * message earlier: the chat screen that it starts, set up.
     */
    private ChatActivity openTheChatFromTheDebugScreen() {
        // The framework and the image loader are initialised on the test application before the
        // store is written or any activity is built.
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        FrescoPainter.initialize(app);
        // The session key comes from the friend's id and the current user's id, and every later
        // step rebuilds it identically, so the history, the sent text and the clearing all land in
        // one session.
        String me = String.valueOf(MessageController.getInstance().getUserId());
        String session = SDKUtils.joinInOrder("182320", me);
        earlier = new ChatModel();
        earlier.sn = "chat-history-1";
        earlier.content = "hello from a friend";
        earlier.msg_from = "182320";
        earlier.from_name = "测试好友";
        earlier.msg_to = me;
        earlier.session_id = session;
        earlier.msg_time = String.valueOf(System.currentTimeMillis());
        // Marked unread so that the first test can check that opening the chat sets this flag to
        // 0.
        earlier.unread = 1;
        ChatMsgManager.getInstance().saveLocalMessage(earlier);

        // The debug activity is fully set up and its send-chat handler is called directly with a
        // null view. The application shadow then holds the intent it started, which must name the
        // chat screen.
        ChatTestActivity debug = Robolectric.buildActivity(ChatTestActivity.class).setup().get();
        debug.onSendChat(null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        // The chat screen is built from that very intent, so whatever extras the debug screen put
        // in it reach the chat as they would in the app.
        return Robolectric.buildActivity(ChatActivity.class, started).setup().get();
    }

    @Test
    public void theDebugScreenOpensTheChatWhichShowsHistoryAndKeepsASentText() throws Exception {
        ChatActivity chat = openTheChatFromTheDebugScreen();
        String session = SDKUtils.joinInOrder("182320", String.valueOf(MessageController.getInstance().getUserId()));
        ListView list = (ListView) ((PullToRefreshListView) chat.findViewById(R.id.pulllistview)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        // The adapter of the list inside the pull-to-refresh view can carry header and footer
        // rows, so those are subtracted to count only message rows: exactly one, the earlier
        // message.
        assertEquals(1, adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Reads the flag on the object that was saved, so this passes only if opening the chat
        // changed that same object.
        assertEquals(0, earlier.unread);

        // a typed text is sent: kept in the session and shown as the chat's last row
        ((EditText) chat.findViewById(R.id.editReply)).setText("hi there");
        chat.findViewById(R.id.tvSend).performClick();
        // Runs the tasks that the send posted to the main looper, so the store, the input field
        // and the list are updated before they are checked.
        ShadowLooper.idleMainLooper();
        List<ChatModel> kept = ChatMsgManager.getInstance().getSessionMessages(session);
        // The earlier message is at index 0 and the sent text at index 1, so the store must return
        // the session in the order the messages were kept.
        assertEquals(2, kept.size());
        assertEquals("hi there", kept.get(1).content);
        assertEquals("", ((EditText) chat.findViewById(R.id.editReply)).getText().toString());
        // The adapter is unwrapped to reach the chat's own adapter, whose positions carry no
        // header offset, so its last position is the sent text.
        ChatAdapter chatAdapter = (ChatAdapter) unwrap(adapter);
        // A null convert view makes the adapter build and bind a new row, independent of what the
        // list has laid out.
        View row = chatAdapter.getView(chatAdapter.getCount() - 1, null, list);
        TextView text = (TextView) row.findViewById(R.id.tvMsgContent);
        assertNotNull(text);
        assertEquals("hi there", text.getText().toString());
    }

    @Test
    @Config(qualifiers = Screens.PHONE)
    public void onAPhoneTheListFillsTheRoomBetweenTheTitleBarAndTheInputBarAndShowsASentRow() throws Exception {
        ChatActivity chat = openTheChatFromTheDebugScreen();
        ShadowLooper.idleMainLooper();
        View window = chat.getWindow().getDecorView();
        View titleBar = chat.getTitleBar();
        View room = chat.findViewById(R.id.rootContainer);
        View listView = chat.findViewById(R.id.pulllistview);
        ListView list = (ListView) ((PullToRefreshListView) listView).getRefreshableView();
        View input = chat.findViewById(R.id.editReply);
        // The input bar is taken to be the input field's direct parent, so these checks depend on
        // the field sitting straight in that bar.
        View inputBar = (View) input.getParent();
        View emoji = chat.findViewById(R.id.emojiLayout);
        Screens.assertInsideWindow("the title bar", titleBar);
        Screens.assertInsideWindow("the message list", list);
        Screens.assertInsideWindow("the input bar", inputBar);

        // the list starts under the title bar and ends on the input bar, which ends at the
        // screen's bottom: the emoji panel is empty till shown
        assertEquals("the list's top", bottom(titleBar), top(listView));
        assertEquals("the list's bottom", top(inputBar), bottom(listView));
        assertEquals("the list's bottom", bottom(listView), bottom(list));
        assertEquals("the input bar's bottom", bottom(room), bottom(inputBar));
        // With the emoji panel still empty, the input bar ends at the container's bottom and the
        // container ends at the window's bottom.
        assertEquals("the chat's bottom", window.getHeight(), bottom(room));
        // For example, on a 1920-pixel-high window the list must be taller than 960 pixels.
        assertTrue("the list is " + list.getHeight() + " px high", list.getHeight() > window.getHeight() / 2);

        // a typed text, sent with a finger on Send, is a row shown inside the list
        ((EditText) input).setText("hi there");
        Fingers.tap(chat.findViewById(R.id.tvSend));
        ShadowLooper.idleMainLooper();
        // Only the rows the list has laid out are searched, so finding this row means the list
        // shows it, not merely that the adapter holds it.
        View sent = row(list, "hi there");
        Screens.assertInsideWindow("the sent row", sent);
        assertRowInsideList(sent, list);
        Screens.assertInsideWindow("the earlier row", row(list, "hello from a friend"));

        // the emoji button shows the panel under the input bar; the list ends on the bar and still
        // shows the sent row
        Fingers.tap(chat.findViewById(R.id.ivEmoji));
        // Advances the main looper's clock by 200 ms, so tasks that the emoji tap delayed run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(((EmojiLayout) emoji).isEmojiViewShowing());
        Screens.assertInsideWindow("the emoji panel", emoji);
        assertTrue("the emoji panel is " + emoji.getHeight() + " px high", emoji.getHeight() > 0);
        // The panel now sits between the input bar and the container's bottom, while the list
        // keeps its top and still ends on the input bar, so the list has shrunk rather than been
        // covered.
        assertEquals("the emoji panel's top", bottom(inputBar), top(emoji));
        assertEquals("the emoji panel's bottom", bottom(room), bottom(emoji));
        assertEquals("the list's bottom", top(inputBar), bottom(listView));
        assertEquals("the list's top", bottom(titleBar), top(listView));
        Screens.assertInsideWindow("the input bar", inputBar);
        sent = row(list, "hi there");
        Screens.assertInsideWindow("the sent row", sent);
        assertRowInsideList(sent, list);
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /**
     * Adds the height to the window top, so a view at y 100 with a height of 50 ends at 150.
     */
    private static int bottom(View view) {
        return top(view) + view.getHeight();
    }

    /** The row that the list lays out with the text. */
    private static View row(ListView list, String text) {
        // Scans only the list's current children. A row matches when its message text is shown and
        // equal to the given text, and the first match wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = (TextView) list.getChildAt(i).findViewById(R.id.tvMsgContent);
            if (content != null && content.isShown() && text.equals(content.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row of the list shows " + text + " (" + list.getChildCount() + " rows laid out)");
    }

    private static void assertRowInsideList(View row, ListView list) {
        String where = "the row at " + top(row) + "-" + bottom(row) + " in the list at " + top(list) + "-" + bottom(list);
        // The row must have a height and lie fully within the list's top and bottom, and the
        // message gives both spans, for example "the row at 300-420 in the list at 200-1500".
        assertTrue(where, row.getHeight() > 0 && top(row) >= top(list) && bottom(row) <= bottom(list));
    }

    @After
    public void clearTheChat() {
        // Clears the shared session after each test, so the saved message and the sent text do not
        // raise the next test's counts.
        ChatMsgManager.getInstance().clearSession(
                SDKUtils.joinInOrder("182320", String.valueOf(MessageController.getInstance().getUserId())));
    }

    /**
     * A ListView wraps its adapter in a HeaderViewListAdapter when it has headers or footers. This
     * returns the inner adapter in that case and the given adapter otherwise.
     */
    private static ListAdapter unwrap(ListAdapter adapter) {
        return adapter instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
