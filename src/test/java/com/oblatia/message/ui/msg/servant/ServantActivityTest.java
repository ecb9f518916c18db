/*
 * A Robolectric test of the servant box. Two messages of one type are stored with different update
 * dates, and the box is started through its own enterActivity. Its recycler list must show them
 * oldest first, render a link tag in the content as plain words, and leave none unread. The @After
 * method removes this type's messages, since the store outlives the test.
 */
package com.oblatia.message.ui.msg.servant;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.message.MessageController;
import com.oblatia.message.R;
import com.oblatia.message.db.MessageDBManager;
import com.oblatia.message.db.MessageDO;
import com.oblatia.message.model.MsgType;
import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.pullrefresh.PtrRecyclerViewFrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ServantActivityTest {

    /**
     * Every message here is stored, listed and removed under this one type.
     */
    private static final int TYPE = MsgType.TYPE_YULIU1;

    /**
     * Stores one message with title as its sn and the given date as updated_date, which the
     * expected order follows.
     */
    private static void store(MessageDBManager db, long userId, String title, String content, String date) {
        String json = "{\"message\":{\"title\":\"" + title + "\",\"content\":\"" + content
                + "\",\"updated_date\":\"" + date + "\"}}";
        MessageDO mdo = new MessageDO();
        mdo.setUserId(userId);
        mdo.setSn(title);
        mdo.setType(TYPE);
        mdo.setUpdates(1);
        mdo.setOriginalData(new String(Base64Str.encode(json.getBytes())));
        db.addMessage(mdo);
    }

    @Test
    public void theServantBoxListsItsMessagesOldestFirstWithTheirLinksAndReadsThem() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        FrescoPainter.initialize(app);
        MessageController controller = MessageController.getInstance();
        MessageDBManager db = controller.getMessageDBManager();
        long userId = controller.getCurrentUserId();
        // Old messages of this type are removed so exactly two are listed.
        db.deleteMessageList(db.getMessageListByType(userId, TYPE));
        store(db, userId, "Welcome", "Glad to see you", "2026-3-1 10:00:00");
        // Stored with a date a day after Welcome, so it is expected second.
        store(db, userId, "Order sent", "Track it <a href='oblatia:///order/detail'>here</a> today", "2026-3-2 10:00:00");

        // enterActivity starts the box; the started intent is then read back and built under
        // Robolectric.
        ServantActivity.enterActivity(app, TYPE, "Servant");
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        ServantActivity activity = Robolectric.buildActivity(ServantActivity.class, started).setup().get();
        RecyclerView list = ((PtrRecyclerViewFrameLayout) activity.findViewById(R.id.servant_ptrV)).getRecyclerView();
        // the box reads the store on a background task and posts what it read to the screen
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(2, list.getAdapter().getItemCount());
        // A view holder is created and bound directly for position 0, so the text is checked
        // without waiting for layout.
        RecyclerView.ViewHolder first = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(first, 0);
        // The earlier-dated Welcome comes first.
        assertEquals("Welcome", ((TextView) first.itemView.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView.ViewHolder last = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(1));
        list.getAdapter().bindViewHolder(last, 1);
        // the link tag shows as its words, which lead where the tag points
        assertEquals("Track it here today", ((TextView) last.itemView.findViewById(R.id.tvContent)).getText().toString());
        // Showing the box marks its messages read.
        assertEquals(0, db.getMessageListByTypeUnread(userId, TYPE).size());
    }

    @After
    public void emptyTheBox() {
        // the store outlives a test
        MessageDBManager db = MessageController.getInstance().getMessageDBManager();
        db.deleteMessageList(db.getMessageListByType(MessageController.getInstance().getCurrentUserId(), TYPE));
    }
}
