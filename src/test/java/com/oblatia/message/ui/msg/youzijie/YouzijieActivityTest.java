/*
 * Checks that the TYPE_YOUZIJIE_MESSAGE box shows each stored message as two rows, a time row and
 * then a card, in oldest-first order. It also checks that tapping a card's image area starts the
 * main activity resolved from the message's uri. Messages are seeded through store after the
 * framework, the image pipeline and the config-driven setup are started, and they are cleared
 * before and after the run.
 */
package com.oblatia.message.ui.msg.youzijie;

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
import com.quavolix.frescopainter.FrescoPainter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class YouzijieActivityTest {

    /**
     * Builds a JSON message with title, updated_date and uri spliced in unescaped, Base64-encodes
     * it, and stores it under the given serial number; unlike the other boxes' helpers it sets no
     * updates count.
     */
    private static void store(MessageDBManager db, long userId, String sn, String title, String date, String uri) {
        String json = "{\"message\":{\"title\":\"" + title + "\",\"updated_date\":\"" + date
                + "\",\"uri\":\"" + uri + "\"}}";
        MessageDO mdo = new MessageDO();
        mdo.setUserId(userId);
        mdo.setSn(sn);
        mdo.setType(MsgType.TYPE_YOUZIJIE_MESSAGE);
        mdo.setOriginalData(new String(Base64Str.encode(json.getBytes())));
        db.addMessage(mdo);
    }

    @Test
    public void theBoxShowsEachStoredMessageAsATimeAndACardOldestFirstAndACardOpensItsUri() {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        // the app's start-up sets the image pipeline up; the cards are image views
        FrescoPainter.initialize(app);
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        MessageController controller = MessageController.getInstance();
        MessageDBManager db = controller.getMessageDBManager();
        long userId = controller.getCurrentUserId();
        // the store outlives a test: start from an empty box and leave it empty
        db.deleteMessageList(db.getMessageListByType(userId, MsgType.TYPE_YOUZIJIE_MESSAGE));
        // The two rows carry different dates, which fixes their order in the list.
        store(db, userId, "shop-1", "Spring sale", "2026-3-1 10:00:00", "oblatia:///sale");
        store(db, userId, "shop-2", "New arrivals", "2026-3-2 10:00:00", "oblatia:///cart");

        YouzijieActivity activity = Robolectric.buildActivity(YouzijieActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        ListView list = (ListView) activity.findViewById(R.id.listview);
        ListAdapter adapter = list.getAdapter();
        // Two messages at two rows each (a time row and a card) make 4 data rows.
        assertEquals(4, adapter.getCount() - list.getHeaderViewsCount());
        // Index header+0 is the oldest message's time row, and header+1 is its card.
        View oldestCard = adapter.getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("Spring sale", ((TextView) oldestCard.findViewById(R.id.tvBigTitle)).getText().toString());

        // The click resolves the oldest card's uri and starts the activity it points to, which is
        // checked through the next started intent.
        oldestCard.findViewById(R.id.rlBigImage).performClick();
        assertEquals("com.oblatia.youzijie.ui.main.MainActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Clears the box again so later tests start empty.
        db.deleteMessageList(db.getMessageListByType(userId, MsgType.TYPE_YOUZIJIE_MESSAGE));
    }
}
