/*
 * Robolectric tests of the new-follower box. Messages of the dynamic follow type are stored, each
 * naming one follower and whether that follower is followed back. The tests then check the box's
 * rows, its edit mode and a row's tap through to the person page. Two tests reach the box the way
 * a user does, through openFollowersOfMia: they open the centre by route and tap its entry.
 * firstRow and tap poll or advance the main looper, so work read off the main thread or delayed by
 * animation has run before a check. The @After method removes this type's messages, since the
 * store outlives a test.
 */
package com.oblatia.message.ui.msg.dynamicfollow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.message.MessageController;
import com.oblatia.message.R;
import com.oblatia.message.db.MessageDBManager;
import com.oblatia.message.db.MessageDO;
import com.oblatia.message.model.MsgType;
import com.oblatia.message.ui.msg.MessageActivity;
import com.oblatia.testsupport.Fingers;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.ui.my.MyProfileActivity;
import com.quavolix.frescopainter.FrescoPainter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DynamicFollowActivityTest {

    /**
     * Stores one follow message for follower fanId. The sn "fan-" plus the id keeps followers
     * distinct, and isFollow, 0 or 1, chooses which label the row's follow button shows.
     */
    private static void store(MessageDBManager db, long userId, int fanId, String name, int isFollow) {
        String json = "{\"message\":{\"title\":\"New follower\",\"update_time\":\"2026-3-1 10:00:00\",\"fans\":{"
                + "\"user_id\":" + fanId + ",\"screen_name\":\"" + name + "\",\"dynamicnum\":3,\"fansnum\":5,"
                + "\"isfollow\":" + isFollow + ",\"update_time\":\"2026-3-1 10:00:00\"}}}";
        MessageDO mdo = new MessageDO();
        mdo.setUserId(userId);
        mdo.setSn("fan-" + fanId);
        mdo.setType(MsgType.TYPE_DYNAMIC_FOLLOW);
        mdo.setUpdates(1);
        mdo.setOriginalData(new String(Base64Str.encode(json.getBytes())));
        db.addMessage(mdo);
    }

    @Test
    public void theFollowerListShowsEachNewFollowerWithAFollowButtonForThoseNotFollowedBack() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        FrescoPainter.initialize(app);
        MessageController controller = MessageController.getInstance();
        MessageDBManager db = controller.getMessageDBManager();
        long userId = controller.getCurrentUserId();
        // Only this type's old messages are removed; other stored types stay as they were.
        db.deleteMessageList(db.getMessageListByType(userId, MsgType.TYPE_DYNAMIC_FOLLOW));
        // Mia is not followed back and Lu is, so the two rows cover both labels.
        store(db, userId, 11, "Mia", 0);
        store(db, userId, 12, "Lu", 1);

        DynamicFollowActivity activity = Robolectric.buildActivity(DynamicFollowActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.pulllistview);
        // the list reads the store on a background task and posts what it read to the screen
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        // Both stored followers are listed.
        assertEquals(2, list.getAdapter().getCount());
        // Rows are matched by name rather than position, since the order is not assumed; seen
        // records which of the two names appeared.
        boolean[] seen = new boolean[2];
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            String name = ((TextView) row.findViewById(R.id.tvName)).getText().toString();
            String follow = ((TextView) row.findViewById(R.id.tvFollow)).getText().toString();
            if (name.equals("Mia")) {
                // A follower not followed back shows the follow label.
                assertEquals("关注", follow);
                seen[0] = true;
            } else if (name.equals("Lu")) {
                // A follower who is followed back shows the other label.
                assertEquals("已关注", follow);
                seen[1] = true;
            }
        }
        // Fails if either name was missing from the two rows.
        assertEquals(true, seen[0] && seen[1]);
    }

    @Test
    @Config(qualifiers = Screens.PHONE)
    public void aFingerOnTheEditWordOpensEditModeWithChecksAndDeleteAndCancelClosesIt() throws InterruptedException {
        DynamicFollowActivity screen = openFollowersOfMia();
        ListView list = (ListView) screen.findViewById(R.id.pulllistview);
        // Waits for the first row so edit mode has a row whose check can show.
        firstRow(list);
        TextView word = screen.getTitleBar().getTvRight();
        View bottom = screen.findViewById(R.id.linearBottom);

        // the word opens edit mode: each row's check slides in and Delete shows
        tap(word);
        // In edit mode the right word reads Cancel.
        assertEquals("Cancel", word.getText().toString());
        Screens.assertInsideWindow("the row's check", list.getChildAt(0).findViewById(R.id.ivCheck));
        Screens.assertInsideWindow("Delete", screen.findViewById(R.id.tvDelete));

        // Cancel closes it
        tap(word);
        assertEquals("编辑", word.getText().toString());
        // The bottom bar holding Delete is hidden again.
        assertFalse(bottom.isShown());
    }

    @Test
    @Config(qualifiers = Screens.PHONE)
    public void aFingerOnAFollowersRowOpensThePersonPage() throws InterruptedException {
        DynamicFollowActivity followers = openFollowersOfMia();

        // Tapping the name in the first row, which is Mia's, must open the person page.
        Intent opened = tap(firstRow((ListView) followers.findViewById(R.id.pulllistview)).findViewById(R.id.tvName));
        // A null intent, when nothing started, is compared as null, so the assertion fails with a
        // message instead of a null pointer.
        assertEquals(MyProfileActivity.class.getName(), opened == null ? null : opened.getComponent().getClassName());
    }

    /** One new follower, Mia, stored; the message centre through the router, then a finger on its "New follower" entry. */
    private static DynamicFollowActivity openFollowersOfMia() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        FrescoPainter.initialize(app);
        MessageDBManager db = MessageController.getInstance().getMessageDBManager();
        long userId = MessageController.getInstance().getCurrentUserId();
        // Every message of the user is removed, not only this type, so the centre's first row is
        // the follower entry.
        db.deleteMessageList(db.getMessageList(userId));
        store(db, userId, 11, "Mia", 0);

        MessageActivity centre = Screens.openRoute("oblatia:///message/home", MessageActivity.class);
        View entry = firstRow((ListView) centre.findViewById(R.id.pulllistview));
        assertEquals("New follower", ((TextView) entry.findViewById(R.id.tvTitle)).getText().toString());
        Intent opened = tap(entry);
        // The tap must start the box; its intent is then used to build the box itself.
        assertEquals(DynamicFollowActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(DynamicFollowActivity.class, opened).setup().get();
    }

    /** The list's first row once the stored messages, read off the main thread, are shown. */
    private static View firstRow(ListView list) throws InterruptedException {
        // Polls at most 200 times, 10 ms apart, until a row beyond the headers is laid out; if
        // none is, the returned child is null.
        for (int i = 0; i < 200 && list.getChildCount() <= list.getHeaderViewsCount(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return list.getChildAt(list.getHeaderViewsCount());
    }

    /** A finger's tap, then the time the screen shows what it opens or slides: the screen it opens, if any. */
    private static Intent tap(View shown) {
        Fingers.tap(shown);
        // Advances the main looper by 2 s of its own time so delayed or animated work finishes
        // before the result is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Returns the next activity the application started, or null if none started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @After
    public void emptyTheList() {
        MessageDBManager db = MessageController.getInstance().getMessageDBManager();
        db.deleteMessageList(db.getMessageListByType(MessageController.getInstance().getCurrentUserId(), MsgType.TYPE_DYNAMIC_FOLLOW));
    }
}
