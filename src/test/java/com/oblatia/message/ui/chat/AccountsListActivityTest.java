/*
 * Drives the chat screens with socket frames. receive() and one test's offline frame feed
 * SocketController the way the socket would, and startTheChats() prepares the framework, image
 * loading and ChatController. The tests then open MessageActivity, AccountsListActivity and
 * AccountsChatActivity and read or tap their rows, some through Screens and Fingers on a
 * phone-sized screen. Sessions are keyed by the friend's id joined with the user's own id.
 * clearTheChats removes both sessions after each test so later tests do not see them.
 */
package com.oblatia.message.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.app.common.util.SDKUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.message.ChatMsgManager;
import com.oblatia.message.MessageController;
import com.oblatia.message.R;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.message.SocketController;
import com.oblatia.pushsdk.model.ChatModel;
import com.oblatia.message.ui.msg.MessageActivity;
import com.oblatia.testsupport.Fingers;
import com.oblatia.testsupport.Screens;
import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.pullrefresh.PtrRecyclerViewFrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AccountsListActivityTest {

    /**
     * Builds the key ChatMsgManager files a session under, from the friend's id and the current
     * user's id.
     */
    private static String session(String friend) {
        return SDKUtils.joinInOrder(friend, String.valueOf(MessageController.getInstance().getUserId()));
    }

    /** A friend's chat comes over the socket (type 10), as the socket hands it on: the Base64 frame and its text. */
    private static void receive(String friend, String name, String sn, String text) throws InterruptedException {
        String me = String.valueOf(MessageController.getInstance().getUserId());
        // A single type-10 chat frame from the friend to the current user. Text and name are
        // inserted into the JSON unescaped, so they must not contain quotes or backslashes.
        String frame = "{\"type\":10,\"sn\":\"" + sn + "\",\"status\":0,\"from\":\"" + friend + "\",\"to\":\"" + me
                + "\",\"time\":\"1\",\"data\":{\"content\":\"" + text + "\",\"from_name\":\"" + name + "\",\"media_type\":1}}";
        // onReceiveData receives the type, the frame in Base64 and the raw frame.
        SocketController.getInstance().onReceiveData(10, new String(Base64Str.encode(frame.getBytes())), frame);
        ChatModel held = new ChatModel();
        held.sn = sn;
        // Waits up to 100 rounds of 10 ms for the message with this sn to be found locally, idling
        // the main looper after each sleep. A timeout falls through without failing and leaves the
        // assertions of the test to catch it.
        for (int i = 0; i < 100 && ChatMsgManager.getInstance().findLocalMessage(held) == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The app's start and the push start, which makes the chats' controller that keeps a friend's chat unread. */
    private static Application startTheChats() {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        FrescoPainter.initialize(app);
        ChatController.getInstance();
        return app;
    }

    @Test
    public void theMessageListsChatRowOpensTheSessionsAndARowOpensItsChatRead() throws Exception {
        Application app = startTheChats();
        // Lily sends two messages and Brand Shop one, with Lily's "are you there?" last, so Lily's
        // session is the newest and has two unread messages.
        receive("3001", "Lily", "list-1", "hello");
        receive("3002", "Brand Shop", "list-2", "new arrivals");
        receive("3001", "Lily", "list-3", "are you there?");

        // the message centre shows the chats as one row; a tap opens the chat list
        MessageActivity centre = Robolectric.buildActivity(MessageActivity.class,
                new Intent(app, MessageActivity.class)).setup().get();
        ListView rows = (ListView) centre.findViewById(R.id.pulllistview);
        // Waits up to five seconds, 100 rounds of 50 ms, for the centre's adapter to fill.
        for (int i = 0; i < 100 && (rows.getAdapter() == null || rows.getAdapter().getCount() == 0); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The ListView's adapter counts header views first, so the position equal to the header
        // count is the first data row, which is the chats row.
        int chatRow = rows.getHeaderViewsCount();
        TextView title = (TextView) rows.getAdapter().getView(chatRow, null, rows).findViewById(R.id.tvTitle);
        assertEquals("悦享号", title.getText().toString());
        // performItemClick with a null view still reaches the item click listener; the activity it
        // starts is read from the centre's shadow.
        rows.performItemClick(null, chatRow, chatRow);
        Intent started = shadowOf(centre).getNextStartedActivity();
        assertEquals(AccountsListActivity.class.getName(), started.getComponent().getClassName());

        // one row a session, the newest first, with its unread count
        AccountsListActivity list = Robolectric.buildActivity(AccountsListActivity.class, started).setup().get();
        ListView sessions = (ListView) list.findViewById(R.id.lv_pull_to_refresh);
        ListAdapter adapter = sessions.getAdapter();
        // Three received messages become two rows, one per friend.
        assertEquals(2, adapter.getCount());
        View lily = adapter.getView(0, null, sessions);
        assertEquals("Lily", ((TextView) lily.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("are you there?", ((TextView) lily.findViewById(R.id.tvContent)).getText().toString());
        assertEquals("2", ((TextView) lily.findViewById(R.id.tvCount)).getText().toString());

        // a tap opens the chat with that user, and the session is read
        ((View) lily.findViewById(R.id.tvTitle).getParent().getParent()).performClick();
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(AccountsChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("3001", chat.getStringExtra("userId"));
        assertEquals("Lily", chat.getStringExtra("userName"));
        // the chat screen shows the friend's texts
        AccountsChatActivity screen = Robolectric.buildActivity(AccountsChatActivity.class, chat).setup().get();
        RecyclerView texts = ((PtrRecyclerViewFrameLayout) screen.findViewById(R.id.accountschat_ptr)).getRecyclerView();
        RecyclerView.Adapter textAdapter = texts.getAdapter();
        // Holds Lily's two texts oldest first, so position 1 is the newest. The holder is created
        // for that position's view type before it is bound.
        assertEquals(2, textAdapter.getItemCount());
        RecyclerView.ViewHolder holder = textAdapter.onCreateViewHolder(texts, textAdapter.getItemViewType(1));
        textAdapter.onBindViewHolder(holder, 1);
        assertEquals("are you there?", ((TextView) holder.itemView.findViewById(R.id.accountschat_item_left_contentTV)).getText().toString());
        // The opened session's unread count is now 0, while hasUnreadMessage stays true because
        // Brand Shop's session is still unread.
        assertEquals(0, MessageController.getInstance().getChatSessions().get(0).getMessageDO().getUpdates());
        assertTrue(MessageController.getInstance().hasUnreadMessage());
    }

    @Test
    public void offlineChatsFromTwoFriendsShowAsTwoSessions() throws Exception {
        Application app = startTheChats();
        String me = String.valueOf(MessageController.getInstance().getUserId());
        // A type-12 offline frame with two messages, Lily's at time 1 and Brand Shop's at time 2,
        // and offline_leftsize 0.
        String frame = "{\"type\":12,\"sn\":\"off-1\",\"status\":0,\"offline_leftsize\":0,\"msgs\":["
                + "{\"id\":\"501\",\"time\":\"1\",\"to\":\"" + me + "\",\"data\":{\"content\":\"hello\",\"from_id\":\"3001\",\"from_name\":\"Lily\",\"media_type\":1}},"
                + "{\"id\":\"502\",\"time\":\"2\",\"to\":\"" + me + "\",\"data\":{\"content\":\"new arrivals\",\"from_id\":\"3002\",\"from_name\":\"Brand Shop\",\"media_type\":1}}]}";
        SocketController.getInstance().onReceiveData(12, new String(Base64Str.encode(frame.getBytes())), frame);
        // Waits up to 100 idle rounds for both sessions to exist.
        for (int i = 0; i < 100 && MessageController.getInstance().getChatSessions().size() < 2; i++) {
            idle(1);
        }
        AccountsListActivity list = Robolectric.buildActivity(AccountsListActivity.class,
                new Intent(app, AccountsListActivity.class)).setup().get();
        ListView sessions = (ListView) list.findViewById(R.id.lv_pull_to_refresh);
        assertEquals(2, sessions.getAdapter().getCount());
        // Brand Shop's message has the later time, and its row is the one expected at the top.
        View shop = sessions.getAdapter().getView(0, null, sessions);
        assertEquals("Brand Shop", ((TextView) shop.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("new arrivals", ((TextView) shop.findViewById(R.id.tvContent)).getText().toString());
    }

    /**
     * Each round advances the main looper's clock by 100 ms and runs what became due, then sleeps
     * 20 ms of real time so work on other threads can post back.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    @Test
    public void inEditModeThePickedSessionsAreMarkedReadOrDeleted() throws Exception {
        Application app = startTheChats();
        receive("3001", "Lily", "edit-1", "hello");
        receive("3002", "Brand Shop", "edit-2", "new arrivals");
        AccountsListActivity list = Robolectric.buildActivity(AccountsListActivity.class,
                new Intent(app, AccountsListActivity.class)).setup().get();
        View bottomBar = list.findViewById(R.id.ll_bottom_action_bar);

        // edit, pick all, mark read: every session is read and edit mode ends
        list.getTitleBar().getTvRight().performClick();
        assertEquals(View.VISIBLE, bottomBar.getVisibility());
        list.findViewById(R.id.tv_select_all).performClick();
        list.findViewById(R.id.tvClearUnread).performClick();
        // Edit mode is expected to end once clearing completes, so the loop waits up to 50 rounds
        // for the bar to hide.
        for (int i = 0; i < 50 && bottomBar.getVisibility() == View.VISIBLE; i++) {
            idle(1);
        }
        assertEquals(View.GONE, bottomBar.getVisibility());
        assertEquals(0, MessageController.getInstance().getChatSessions().get(0).getMessageDO().getUpdates());
        assertEquals(0, MessageController.getInstance().getChatSessions().get(1).getMessageDO().getUpdates());

        // edit again, pick the newest session and delete it after the question
        idle(8);
        list.getTitleBar().getTvRight().performClick();
        ListView sessions = (ListView) list.findViewById(R.id.lv_pull_to_refresh);
        // Brand Shop's session was received last, so row 0 is Brand Shop, and deleting it leaves
        // only 3001.
        View row = sessions.getAdapter().getView(0, null, sessions);
        ((View) row.findViewById(R.id.tvTitle).getParent().getParent()).performClick();
        list.findViewById(R.id.tvDelete).performClick();
        // The session is removed once the dialog's OK is pressed, and both counts are checked
        // right after the click.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        assertEquals(1, sessions.getAdapter().getCount());
        assertEquals(1, MessageController.getInstance().getChatSessions().size());
        assertEquals("3001", MessageController.getInstance().getChatSessions().get(0).getFriendId());
    }

    @Test
    @Config(qualifiers = Screens.PHONE)
    public void inEditModeAFingerOnARowsCheckSelectsTheRowAndASecondUnselectsIt() throws Exception {
        startTheChats();
        receive("3001", "Lily", "check-1", "hello");
        AccountsListActivity list = tapTheChatsRow(Screens.openRoute("oblatia:///message/home", MessageActivity.class));
        ListView sessions = (ListView) list.findViewById(R.id.lv_pull_to_refresh);
        // The bottom bar's own check shows whether every row is picked.
        ImageView all = (ImageView) list.findViewById(R.id.ll_bottom_action_bar).findViewById(R.id.ivCheck);

        // edit slides the check in; a finger on it picks the only row (so all are picked), and Delete asks
        Fingers.tap(list.getTitleBar().getTvRight());
        idle(8);
        // The row's check must lie inside the window before a finger can land on it.
        Screens.assertInsideWindow("the row's check", check(sessions));
        Fingers.tap(check(sessions));
        idle(1);
        // With a single session, picking its row picks all rows, so both checks show the same
        // picture.
        assertEquals("apk_ic_all_vote_on", picture(check(sessions)));
        assertEquals("apk_ic_all_vote_on", picture(all));
        Fingers.tap(list.findViewById(R.id.tvDelete));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue("Delete asks about the picked row", ask != null && ask.isShowing());
        // Cancel closes the question and leaves the row picked for the next step.
        Fingers.tap(ask.findViewById(R.id.btnCancle));

        // a second finger on it leaves the row unpicked, and Delete has nothing to delete
        Fingers.tap(check(sessions));
        idle(1);
        assertEquals("apk_white_hollow_circular", picture(check(sessions)));
        assertEquals("apk_white_hollow_circular", picture(all));
        Fingers.tap(list.findViewById(R.id.tvDelete));
        // With nothing picked, Delete shows a toast instead of a dialog; the toast's text is read
        // from its custom view.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast);
        assertEquals("请选择要删除的消息", toast.getText().toString());
    }

    @Test
    @Config(qualifiers = Screens.PHONE)
    public void aChatDeletedFromTwoIsAskedAboutAloneAndTheCentresChatsRowShowsTheOther() throws Exception {
        startTheChats();
        receive("3001", "Lily", "drop-1", "hello");
        receive("3002", "Brand Shop", "drop-2", "your order shipped");
        // The centre stays open behind the list, so its chats row can be read after the list
        // finishes.
        MessageActivity centre = Screens.openRoute("oblatia:///message/home", MessageActivity.class);
        AccountsListActivity list = tapTheChatsRow(centre);
        ListView sessions = (ListView) list.findViewById(R.id.lv_pull_to_refresh);

        // edit, a finger on the newest chat's check, Delete: the question counts the one picked chat
        Fingers.tap(list.getTitleBar().getTvRight());
        idle(8);
        Fingers.tap(check(sessions));
        Fingers.tap(list.findViewById(R.id.tvDelete));
        Dialog ask = ShadowDialog.getLatestDialog();
        // The question is worded for a single message, since only one chat was picked.
        assertEquals("确定要删除这条消息吗？", ((TextView) ask.findViewById(R.id.tvContent)).getText().toString());
        Button delete = (Button) ask.findViewById(R.id.btnOK);
        assertEquals("删除", delete.getText().toString());
        Fingers.tap(delete);
        assertEquals(1, sessions.getAdapter().getCount());

        // back in the centre, the chats row shows the remaining chat's newest text
        list.finish();
        idle(4);
        ListView rows = (ListView) centre.findViewById(R.id.pulllistview);
        // The row after the headers is the chats row. It must now show "hello", Lily's only text,
        // because Brand Shop's newer text was deleted.
        TextView text = (TextView) rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.tvContent);
        assertEquals("hello", text.getText().toString());
    }

    /** The message centre's chats row is shown; a finger on it opens the chat list. */
    private static AccountsListActivity tapTheChatsRow(MessageActivity centre) throws InterruptedException {
        ListView rows = (ListView) centre.findViewById(R.id.pulllistview);
        // Waits up to 100 idle rounds until a child beyond the headers, the chats row, is laid
        // out.
        for (int i = 0; i < 100 && rows.getChildCount() <= rows.getHeaderViewsCount(); i++) {
            idle(1);
        }
        Fingers.tap(rows.getChildAt(rows.getHeaderViewsCount()));
        idle(2);
        // The started activity is read from the application's shadow.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AccountsListActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(AccountsListActivity.class, started).setup().get();
    }

    /** The check on the left of the list's first row. */
    private static ImageView check(ListView sessions) {
        // The first child must be an AccountsListAdapter.AccountRow; its check field is the row's
        // check image.
        return ((AccountsListAdapter.AccountRow) sessions.getChildAt(0)).check;
    }

    private static String picture(ImageView view) {
        // Identifies a drawable by the name of the resource it was created from, as reported by
        // Robolectric's drawable shadow.
        return view.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    @After
    public void clearTheChats() {
        // Runs after every test, even a failed one, so sessions with 3001 and 3002 do not carry
        // over into the next test.
        ChatMsgManager.getInstance().clearSession(session("3001"));
        ChatMsgManager.getInstance().clearSession(session("3002"));
    }
}
