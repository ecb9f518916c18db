/*
 * Robolectric tests of the welfare box. Two welfare messages are stored, and the box, built from
 * an intent carrying their type and a title, must list them and mark them read. A second test puts
 * the server's button data in the shared store and checks that the two bottom buttons take its
 * names. The @After method removes the welfare messages so each test starts from an empty box.
 */
package com.oblatia.message.ui.msg.fuli;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.message.MessageController;
import com.oblatia.message.R;
import com.oblatia.message.db.MessageDBManager;
import com.oblatia.message.db.MessageDO;
import com.oblatia.message.model.MsgType;
import com.quavolix.frescopainter.FrescoPainter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FuliActivityTest {

    /**
     * Stores one welfare message whose title doubles as its sn, so two titles give two separate
     * messages. Updates is set to 1 and the JSON is Base64-encoded as the original data.
     */
    private static void store(MessageDBManager db, long userId, String title, String content) {
        String json = "{\"message\":{\"title\":\"" + title + "\",\"content\":\"" + content
                + "\",\"updated_date\":\"2026-3-1 10:00:00\"}}";
        MessageDO mdo = new MessageDO();
        mdo.setUserId(userId);
        mdo.setSn(title);
        mdo.setType(MsgType.TYPE_OBLATIA_FULI);
        mdo.setUpdates(1);
        mdo.setOriginalData(new String(Base64Str.encode(json.getBytes())));
        db.addMessage(mdo);
    }

    @Test
    public void theWelfareBoxShowsItsStoredMessagesAndReadsThem() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        FrescoPainter.initialize(app);
        MessageController controller = MessageController.getInstance();
        MessageDBManager db = controller.getMessageDBManager();
        long userId = controller.getCurrentUserId();
        // Old welfare messages are removed first, so exactly the two below are listed.
        db.deleteMessageList(db.getMessageListByType(userId, MsgType.TYPE_OBLATIA_FULI));
        store(db, userId, "Coupon day", "Two coupons wait for you");
        store(db, userId, "Free gift", "Pick it up today");

        // The box is given the welfare type and a title through its intent extras.
        Intent intent = new Intent(app, FuliActivity.class).putExtra("type", MsgType.TYPE_OBLATIA_FULI)
                .putExtra("title", "Welfare");
        FuliActivity activity = Robolectric.buildActivity(FuliActivity.class, intent).setup().get();
        // Runs what setup posted before the polling starts.
        ShadowLooper.idleMainLooper();
        // the box reads the store on a background task and posts what it read to the screen
        for (int i = 0; i < 100 && ((ListView) activity.findViewById(R.id.pulllistview)).getAdapter() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        ListView list = (ListView) activity.findViewById(R.id.pulllistview);
        ListAdapter adapter = list.getAdapter();
        // Subtracting the headers leaves the two stored messages.
        assertEquals(2, adapter.getCount() - list.getHeaderViewsCount());
        // The first data row is expected to be Free gift, the message stored last.
        View row = adapter.getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Free gift", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Pick it up today", ((TextView) row.findViewById(R.id.tvContent)).getText().toString());
        // what the box showed is read from now on
        assertEquals(0, db.getMessageListByTypeUnread(userId, MsgType.TYPE_OBLATIA_FULI).size());
    }

    @Test
    public void theWelfareButtonsComeFromTheAppShell() {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        FrescoPainter.initialize(app);
        // the box asks the app shell through summer (IAppMessage → AppFunctionImpForMessage),
        // which reads the buttons the server sent and the shell stored
        EcoSPHepler.getInstance().putString2("msg_button", "{\"status\":true,\"data\":{\"welfare_1\":["
                + "{\"name\":\"Coupons\",\"url\":\"a\"},{\"name\":\"Gifts\",\"url\":\"b\"}]}}");
        // No title extra here, since only the buttons are checked.
        Intent intent = new Intent(app, FuliActivity.class).putExtra("type", MsgType.TYPE_OBLATIA_FULI);
        FuliActivity activity = Robolectric.buildActivity(FuliActivity.class, intent).setup().get();

        // With button data present, the bottom bar shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearBottom).getVisibility());
        // The first entry of welfare_1 names the left button and the second names the right one.
        assertEquals("Coupons", ((TextView) activity.findViewById(R.id.leftBtn)).getText().toString());
        assertEquals("Gifts", ((TextView) activity.findViewById(R.id.rightBtn)).getText().toString());
        // Clears the stored button data so later tests see none.
        EcoSPHepler.getInstance().putString2("msg_button", "");
    }

    @After
    public void emptyTheBox() {
        // the store outlives a test
        MessageDBManager db = MessageController.getInstance().getMessageDBManager();
        db.deleteMessageList(db.getMessageListByType(MessageController.getInstance().getCurrentUserId(), MsgType.TYPE_OBLATIA_FULI));
    }
}
