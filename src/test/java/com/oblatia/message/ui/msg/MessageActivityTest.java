/*
 * Robolectric tests of the message centre and the boxes it opens, all working over the same
 * persistent message store. Each test clears the current user's messages and stores the few it
 * needs through store. It then opens the centre by route or directly and polls with rows until the
 * list, read off the main thread, is shown. The checks cover conversation grouping, unread counts,
 * opening a box, swipe deletion, the title bar's layout and back behaviour in and out of edit
 * mode, a recreate leaving one centre fragment, and entry from the community side. Tests that
 * store messages clear them again, some in finally blocks so that a failed assertion leaves no
 * rows behind.
 */
package com.oblatia.message.ui.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.common.TitleBarCommon;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.message.MessageController;
import com.oblatia.message.R;
import com.oblatia.message.db.MessageDBManager;
import com.oblatia.message.db.MessageDO;
import com.oblatia.message.model.MsgType;
import com.oblatia.message.swipemenulistview.SwipeMenuLayout;
import com.oblatia.message.ui.community.MsgCommunityActivity;
import com.oblatia.message.ui.msg.youma.YoumaActivity;
import com.oblatia.testsupport.Fingers;
import com.oblatia.testsupport.Screens;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityOperateDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    /**
     * Stores one message of the given type, whose title is title and whose content is title plus "
     * text", with the JSON Base64-encoded as the original data. With updates set to 1, each one
     * counts as unread in these tests: three stored give an unread count of 3.
     */
    private static void store(MessageDBManager db, long userId, int type, String sn, String title) {
        String json = "{\"message\":{\"title\":\"" + title + "\",\"content\":\"" + title + " text\"}}";
        MessageDO mdo = new MessageDO();
        mdo.setUserId(userId);
        mdo.setSn(sn);
        mdo.setType(type);
        mdo.setUpdates(1);
        mdo.setOriginalData(new String(Base64Str.encode(json.getBytes())));
        db.addMessage(mdo);
    }

    /**
     * Deletes every message of the user, of any type, by first listing them all.
     */
    private static void clear(MessageDBManager db, long userId) {
        db.deleteMessageList(db.getMessageList(userId));
    }

    @Test
    public void theHomeUriOpensTheCentreWhichListsEachConversationATapOpensItsBoxAndASwipeDeletesOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        MessageController controller = MessageController.getInstance();
        MessageDBManager db = controller.getMessageDBManager();
        // Every store, count and clear below uses this id.
        long userId = controller.getCurrentUserId();
        // the store outlives a test: start from an empty centre and leave it empty
        clear(db, userId);
        // the notices came by a vendor channel, which gives them no sn
        store(db, userId, MsgType.TYPE_SYSTEM_NOTIFY, null, "Notice");
        // A second notice with the same null sn, so the test can check that two notices fold into
        // one row.
        store(db, userId, MsgType.TYPE_SYSTEM_NOTIFY, null, "Notice");
        store(db, userId, MsgType.TYPE_YOUZIJIE_MESSAGE, "centre-3", "Shop");

        // The router is set up from uiInterpreter.conf before the home route is handled; what the
        // route yields here is a started intent, not a running activity.
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        QuavolixDilutions.getInstance().handleUri("oblatia:///message/home");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());

        // The activity is built from the exact intent the route started, so it carries the route's
        // extras.
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, started).setup().get();
        ListView list = rows(activity, 2);
        ListAdapter adapter = list.getAdapter();
        assertNotNull(adapter);
        // two notices are one conversation: one row each for the notices and the shop account
        assertEquals(2, adapter.getCount() - list.getHeaderViewsCount());
        // Stays -1 if no row's title reads Notice; the loop does not assume any row order.
        int noticeRow = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView title = (TextView) adapter.getView(i, null, list).findViewById(R.id.tvTitle);
            if ("Notice".contentEquals(title.getText())) {
                noticeRow = i;
            }
        }
        // All three stored messages are unread before any tap.
        assertEquals(3, db.getUnreadCount(userId));

        // Position and id are both the notice row. Opening that box reads both notices and leaves
        // only the shop message unread, so the count falls from 3 to 1.
        list.performItemClick(null, noticeRow, noticeRow);
        assertEquals(YoumaActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, db.getUnreadCount(userId));

        // the swipe menu's delete takes the shop account's conversation out of the store
        SwipeMenuLayout shopRow = (SwipeMenuLayout) adapter.getView(1 - noticeRow, null, list);
        // With the two rows at 0 and 1, 1 - noticeRow picks the other one: notices at 0 give the
        // shop at 1, and notices at 1 give 0.
        shopRow.open();
        // Child 1 of the opened menu is its delete item.
        shopRow.getMenuView().getChildAt(1).performClick();
        assertEquals(0, db.getMessageListByType(userId, MsgType.TYPE_YOUZIJIE_MESSAGE).size());
        // The notices are untouched, because deleting one conversation removes only its own type's
        // messages.
        assertEquals(2, db.getMessageListByType(userId, MsgType.TYPE_SYSTEM_NOTIFY).size());
        clear(db, userId);
    }

    /**
     * Polls at most 100 times, 50 ms apart (about 5 s), until the list has an adapter with at
     * least count items. It returns the list either way and leaves the caller's assertions to
     * fail.
     */
    private static ListView rows(MessageActivity activity, int count) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(R.id.pulllistview);
        // the stored messages are read off the main thread
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() < count); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return list;
    }

    @Test
    @Config(qualifiers = Screens.PHONE)
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, so the word is as wide as on a phone
    public void theCentresEditWordStandsAtTheBarsRightEdgeAndTheBackArrowClosesTheCentre() throws Exception {
        // The finally clears the shop message even when an assertion fails, since the store
        // outlives the test.
        try {
            MessageActivity activity = openCentreWithOneShopMessage();
            // the centre's own bar is its fragment's; the activity hides its bar
            TitleBarCommon bar = centreBar(activity);
            TextView edit = bar.getTvRight();
            View back = bar.getIvLeft();
            Screens.assertInsideWindow("the right word", edit);
            // The word's parent is the bar row whose right edge the word must meet.
            View barView = (View) edit.getParent();
            int[] word = new int[2];
            int[] arrow = new int[2];
            int[] row = new int[2];
            edit.getLocationInWindow(word);
            back.getLocationInWindow(arrow);
            barView.getLocationInWindow(row);
            int margin = ((ViewGroup.MarginLayoutParams) edit.getLayoutParams()).rightMargin;
            // The word's right edge must equal the row's right edge less the word's right margin;
            // for example, a row at 0 that is 1080 wide with a 30 margin needs the word to end at
            // 1050.
            assertEquals(edit.getText() + " at " + word[0], row[0] + barView.getWidth() - margin, word[0] + edit.getWidth());
            // The word must also start at or after the back arrow's right end, so the two cannot
            // overlap.
            assertTrue(edit.getText() + " at " + word[0] + " covers the back arrow ending at " + (arrow[0] + back.getWidth()),
                    word[0] >= arrow[0] + back.getWidth());
            Fingers.tap(back);
            // Tapping the shown back arrow finishes the activity.
            assertTrue(activity.isFinishing());
        } finally {
            clear(MessageController.getInstance().getMessageDBManager(), MessageController.getInstance().getCurrentUserId());
        }
    }

    @Test
    public void aRecreatedCentreShowsOneList() {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class,
                new Intent(app, MessageActivity.class)).setup();
        // Lets the work posted during setup run before the recreate.
        ShadowLooper.idleMainLooper();
        // the screen turns: the activity is made again from its saved state
        controller.recreate();
        ShadowLooper.idleMainLooper();
        // Collects every MessageFragment the manager holds after the recreate; a restored fragment
        // plus a newly added one would give 2.
        List<Fragment> centres = new ArrayList<>();
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessageFragment) {
                centres.add(fragment);
            }
        }
        assertEquals(1, centres.size());
        // The frame container must also hold a single child view, so only one list is on screen.
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.frameContainer)).getChildCount());
    }

    /** Opens the centre by its route with one shop account's message stored, its row shown. */
    private static MessageActivity openCentreWithOneShopMessage() throws InterruptedException {
        QuavolixFramework.init(RuntimeEnvironment.getApplication());
        MessageDBManager db = MessageController.getInstance().getMessageDBManager();
        long userId = MessageController.getInstance().getCurrentUserId();
        clear(db, userId);
        // A single shop message gives the centre exactly one row to wait for.
        store(db, userId, MsgType.TYPE_YOUZIJIE_MESSAGE, "centre-shop", "Shop");
        MessageActivity activity = Screens.openRoute("oblatia:///message/home", MessageActivity.class);
        // Waits for that row so the bar and list exist with content before the caller measures or
        // taps them.
        rows(activity, 1);
        return activity;
    }

    /**
     * Takes the first fragment as the centre, since its title bar is the one shown.
     */
    private static TitleBarCommon centreBar(MessageActivity activity) {
        return (TitleBarCommon) ((MessageFragment) activity.getSupportFragmentManager().getFragments().get(0))
                .getTitleBar();
    }

    @Test
    @Config(qualifiers = Screens.PHONE)
    public void aTapOnTheHiddenBacksCornerInEditModeLeavesTheCentreOpen() throws Exception {
        try {
            MessageActivity activity = openCentreWithOneShopMessage();
            TitleBarCommon bar = centreBar(activity);
            // Tapping the right word enters edit mode, which hides the back arrow.
            Fingers.tap(bar.getTvRight());
            assertEquals(View.GONE, bar.getIvLeft().getVisibility());
            // The tap lands on the left button's area where the back arrow was; with the arrow
            // gone, the activity must stay open.
            Fingers.tap(bar.getLeftButtonView());
            assertFalse("the hidden back's corner closed the centre", activity.isFinishing());
            // edit mode ends (after the centre's pause between toggles): the shown back closes the centre
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            // A second tap on the word leaves edit mode and shows the back arrow again.
            Fingers.tap(bar.getTvRight());
            Fingers.tap(bar.getIvLeft());
            assertTrue(activity.isFinishing());
        } finally {
            clear(MessageController.getInstance().getMessageDBManager(), MessageController.getInstance().getCurrentUserId());
        }
    }

    @Test
    public void aCommunityRowOpensTheCommunityBoxWithItsBroadcasts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        MessageDBManager db = MessageController.getInstance().getMessageDBManager();
        long userId = MessageController.getInstance().getCurrentUserId();
        // Only the community message is stored, so the first data row is its conversation.
        clear(db, userId);
        store(db, userId, MsgType.TYPE_COMMUNITY, "centre-community", "Circles");

        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class,
                new Intent(app, MessageActivity.class)).setup().get();
        ListView list = rows(activity, 1);
        // The first position after the headers is the first data row.
        int row = list.getHeaderViewsCount();
        list.performItemClick(null, row, row);
        Intent box = shadowOf(activity).getNextStartedActivity();
        assertEquals(MsgCommunityActivity.class.getName(), box.getComponent().getClassName());
        MsgCommunityActivity community = Robolectric.buildActivity(MsgCommunityActivity.class, box).setup().get();
        // The box's title is the stored message's title.
        assertEquals("Circles", community.getTitleBar().getTitle().getText().toString());
        ListView circles = (ListView) community.findViewById(R.id.msg_community_listv);
        // The one stored broadcast is listed, and its content is the title plus " text", as store
        // builds it.
        assertEquals(1, circles.getAdapter().getCount());
        TextView text = (TextView) circles.getAdapter().getView(0, null, circles).findViewById(R.id.content_tv);
        assertEquals("Circles text", text.getText().toString());
        clear(db, userId);
    }

    @Test
    public void theCommunityOpensTheCentreForASignedInUser() {
        Application app = RuntimeEnvironment.getApplication();
        // Saves user 4343 with a token so the jump is made for a signed-in user.
        AccountHelper.getInstance(app).saveUserId(4343, "token-4343");
        try {
            CommunityOperateDispatcher.getInstance().jumpToMsgFragmentActivity2(app, true);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());
        } finally {
            // Resets the saved id to 0 with an empty token so later tests do not run signed in.
            AccountHelper.getInstance(app).saveUserId(0, "");
        }
    }
}
