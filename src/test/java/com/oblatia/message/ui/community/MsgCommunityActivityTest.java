/*
 * Tests the circle message box in Robolectric. Community messages are written to the message
 * store, or arrive through the socket processor. The tests check that the box lists one row per
 * circle, that a row opens that circle's page with its broadcasts as cards, and that edit mode and
 * a long press let rows be selected or deleted. A helper builds and stores each record, and a tap
 * helper advances the looper and returns any started screen. The teardown deletes the current
 * user's community messages, so counts do not carry over between tests.
 */
package com.oblatia.message.ui.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.message.MessageController;
import com.oblatia.message.R;
import com.oblatia.message.db.MessageDBManager;
import com.oblatia.message.db.MessageDO;
import com.oblatia.message.model.MsgType;
import com.oblatia.message.push.SocketProcessor;
import com.oblatia.message.ui.msg.MessageActivity;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.oblatia.testsupport.Fingers;
import com.oblatia.testsupport.Screens;
import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.pullrefresh.PtrRecyclerViewFrameLayout;
import com.velmefen.seeyou.ui.activity.community.views.LinearGrid;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MsgCommunityActivityTest {

    /**
     * Builds a broadcast as JSON whose items list holds one entry per title, separated by commas,
     * and whose content is the first title, then stores it Base64-encoded as a community message.
     * With the titles "Sleep tips" and "Night feeds", the record has two items and the content
     * "Sleep tips". At least one title is needed, since titles[0] is read.
     */
    private static void store(MessageDBManager db, long userId, String sn, int circle, String name, String... titles) {
        StringBuilder items = new StringBuilder();
        for (String title : titles) {
            items.append(items.length() == 0 ? "" : ",").append("{\"title\":\"").append(title)
                    .append("\",\"uri\":\"oblatia:///circles/forum\"}");
        }
        String json = "{\"sn\":\"" + sn + "\",\"message\":{\"content\":\"" + titles[0] + "\",\"updated_date\":\"2026-3-1 10:00:00\","
                + "\"publisher\":{\"id\":" + circle + ",\"screen_name\":\"" + name + "\"},\"items\":[" + items + "]}}";
        MessageDO mdo = new MessageDO();
        mdo.setUserId(userId);
        mdo.setSn(sn);
        mdo.setType(MsgType.TYPE_COMMUNITY);
        mdo.setUpdates(1);
        mdo.setOriginalData(new String(Base64Str.encode(json.getBytes())));
        db.addMessage(mdo);
    }

    @Test
    public void theBoxListsOneRowACircleAndACircleShowsItsBroadcastsAsCards() {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        FrescoPainter.initialize(app);
        MessageController controller = MessageController.getInstance();
        MessageDBManager db = controller.getMessageDBManager();
        long userId = controller.getCurrentUserId();
        // Three records from two publishers: c-1 and c-2 both come from circle 7 and c-3 from
        // circle 9, so the box should show two rows and circle 7's page two broadcasts.
        store(db, userId, "c-1", 7, "Moms of May", "Sleep tips", "Night feeds");
        store(db, userId, "c-2", 7, "Moms of May", "First steps");
        store(db, userId, "c-3", 9, "Twins", "Double strollers");

        MsgCommunityActivity box = Robolectric.buildActivity(MsgCommunityActivity.class,
                MsgCommunityActivity.getIntent(app, "Circles")).setup().get();
        ListView list = (ListView) box.findViewById(R.id.msg_community_listv);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        String name = ((TextView) row.findViewById(R.id.title_tv)).getText().toString();

        // a row opens its circle's page
        list.performItemClick(row, 0, 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MsgCommunityDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(name, next.getStringExtra("communtityName"));

        // The page is built for circle 7 directly rather than from the captured intent, so it does
        // not depend on which circle the first row showed.
        MsgCommunityDetailActivity page = Robolectric.buildActivity(MsgCommunityDetailActivity.class,
                MsgCommunityDetailActivity.getIntent(app, 7, "Moms of May")).setup().get();
        RecyclerView cards = ((PtrRecyclerViewFrameLayout) page.findViewById(R.id.msg_community_detail_ptrV)).getRecyclerView();
        MsgCommunityDetailAdapter adapter = (MsgCommunityDetailAdapter) cards.getAdapter();
        assertEquals(2, adapter.getDataSize());
        // the first entry of a broadcast makes its card, the others its grid
        assertEquals("Sleep tips", adapter.getItem(0).getTitle());
        // A holder is created and bound by hand for position 0, so the card's grid is checked
        // without waiting for the RecyclerView to lay out.
        com.quavolix.pullrefresh.BasePtrViewHold holder = adapter.onCreateViewHolder(cards, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        LinearGrid grid = (LinearGrid) holder.itemView.findViewById(R.id.msg_community_item_LG);
        // The first item of c-1, "Sleep tips", makes the card, which leaves only "Night feeds" for
        // the grid: one child.
        assertEquals(1, grid.getChildCount());
    }

    @Test
    @Config(qualifiers = Screens.PHONE)
    public void aFingerOnACircleRowOpensThatCirclesMessagesAndEditShowsTheChecks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        FrescoPainter.initialize(app);
        MessageDBManager db = MessageController.getInstance().getMessageDBManager();
        // Deletes every stored message of the user, so the broadcast below is the only entry in
        // the message centre.
        db.deleteMessageList(db.getMessageList(MessageController.getInstance().getCurrentUserId()));
        // a circle's broadcast comes by the socket, and the app's processor stores it
        String json = "{\"type\":" + MsgType.TYPE_COMMUNITY + ",\"leap_type\":3,\"message\":{\"content\":\"Double strollers\","
                + "\"updated_date\":\"2026-3-1 10:00:00\",\"publisher\":{\"id\":9,\"screen_name\":\"Twins\"},\"items\":[]}}";
        PushMsgModel push = new PushMsgModel(json, new String(Base64Str.encode(json.getBytes())));
        push.setMsg_sn("c-9");
        // The processor runs with the push model under the "socket_data" extra, the way a socket
        // delivery reaches it.
        new SocketProcessor(app, 1, new Intent().putExtra("socket_data", push)).execute();

        MessageActivity centre = Screens.openRoute("oblatia:///message/home", MessageActivity.class);
        ListView entries = (ListView) centre.findViewById(R.id.pulllistview);
        // Polls up to 200 times, sleeping 10 ms and running the main looper each time, until a row
        // beyond the headers is laid out.
        for (int i = 0; i < 200 && entries.getChildCount() <= entries.getHeaderViewsCount(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        Intent opened = tap(entries.getChildAt(entries.getHeaderViewsCount()));
        assertEquals(MsgCommunityActivity.class.getName(), opened.getComponent().getClassName());
        MsgCommunityActivity box = Robolectric.buildActivity(MsgCommunityActivity.class, opened).setup().get();
        ListView circles = (ListView) box.findViewById(R.id.msg_community_listv);
        ShadowLooper.idleMainLooper();

        opened = tap(circles.getChildAt(0));
        // The null check makes a missing intent fail this assertion with a message rather than
        // with a NullPointerException.
        assertEquals(MsgCommunityDetailActivity.class.getName(), opened == null ? null : opened.getComponent().getClassName());
        assertEquals("Twins", opened.getStringExtra("communtityName"));

        // edit slides the check column in, and a tap on a check selects its row for Delete
        tap(box.getTitleBar().getRightTextView());
        View check = circles.getChildAt(0).findViewById(R.id.ivCheck);
        Screens.assertInsideWindow("the row's check", check);
        tap(check);
        // Selecting a row turns the Delete text to the skin's red_b colour, which the test takes
        // as the sign that the row is selected.
        assertEquals(SkinManager.getInstance().getColor(R.color.red_b), ((TextView) box.findViewById(R.id.tvDelete)).getCurrentTextColor());
    }

    @Test
    @Config(qualifiers = Screens.PHONE)
    public void aLongPressOnACircleRowOffersItsDeleteAndTheRowGoes() {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        FrescoPainter.initialize(app);
        MessageController controller = MessageController.getInstance();
        MessageDBManager db = controller.getMessageDBManager();
        long userId = controller.getCurrentUserId();
        store(db, userId, "d-1", 7, "Moms of May", "Sleep tips");
        store(db, userId, "d-2", 9, "Twins", "Double strollers");

        MsgCommunityActivity box = Robolectric.buildActivity(MsgCommunityActivity.class,
                MsgCommunityActivity.getIntent(app, "Circles")).setup().get();
        ListView circles = (ListView) box.findViewById(R.id.msg_community_listv);
        ShadowLooper.idleMainLooper();
        assertEquals(2, circles.getAdapter().getCount());

        // a long press offers the row's delete, and choosing it takes the row out
        Fingers.longPress(circles.getChildAt(0));
        // The long press must have shown a dialog. Its bottom-menu container holds the choices,
        // and the first choice must carry the delete label.
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue("the delete menu shows", menu != null && menu.isShowing());
        ViewGroup items = (ViewGroup) menu.findViewById(com.oblatia.framework.ui.R.id.bottom_menu_items);
        assertEquals("删除该消息", ((TextView) items.getChildAt(0)).getText().toString());
        Fingers.tap(items.getChildAt(0));
        // Tapping that choice removes the row at once, leaving one.
        assertEquals(1, circles.getAdapter().getCount());
    }

    /** A finger's tap, then the time the list shows the press and the row slides: the screen it opens, if any. */
    private static Intent tap(View shown) {
        // After the tap, 2 seconds of main-looper time pass so that delayed press and slide tasks
        // run. It returns the next intent the application started, or null. Reading that intent
        // removes it from the shadow's queue, so a later call sees only newer starts.
        Fingers.tap(shown);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @After
    public void emptyTheBox() {
        // Deletes only the current user's community-type messages, so records stored by the helper
        // or by the socket processor do not reach the next test.
        MessageDBManager db = MessageController.getInstance().getMessageDBManager();
        db.deleteMessageList(db.getMessageListByType(MessageController.getInstance().getCurrentUserId(), MsgType.TYPE_COMMUNITY));
    }
}
