/*
 * Builds seven messages with msg and checks the rows that mergeMessages returns and the total that
 * countUnread returns.
 */
package com.velmefen.seeyou.message.app;

import static org.junit.Assert.assertEquals;

import com.velmefen.seeyou.message.data.MsgModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The message list folds notices into one row and replies into one row per topic, counting the unread ones, newest first. */
@RunWith(RobolectricTestRunner.class)
public class MyMsgControllerTest {

    /**
     * Writes straight into model.message, which MsgModel creates along with itself. Dates are
     * "yyyy-MM-dd HH:mm:ss" strings, so text order is time order.
     */
    private static MsgModel msg(int type, int topicId, boolean read, String date) {
        MsgModel model = new MsgModel();
        model.type = type;
        model.message.topic_id = topicId;
        model.is_read = read;
        model.message.updated_date = date;
        return model;
    }

    @Test
    public void foldsNoticesAndRepliesPerTopic() {
        List<MsgModel> data = new ArrayList<>();
        data.add(msg(3, 0, false, "2026-01-01 10:00:00"));
        data.add(msg(3, 0, true, "2026-01-02 10:00:00"));
        data.add(msg(3, 0, false, "2026-01-03 10:00:00"));
        data.add(msg(1, 7, false, "2026-01-04 10:00:00"));
        data.add(msg(2, 7, false, "2026-01-05 10:00:00"));
        data.add(msg(1, 8, true, "2026-01-02 09:00:00"));
        data.add(msg(5, 0, false, "2026-01-06 10:00:00"));

        MyMsgController controller = new MyMsgController();
        List<MsgModel> merged = controller.mergeMessages(data);

        // The three type 3 notices fold into one row and topic 7's two replies into another, while
        // topic 8 and the type 5 message stay alone: four rows, with type 5 (Jan 6) first and
        // topic 8 (Jan 2) last.
        assertEquals(4, merged.size());
        assertEquals(5, merged.get(0).type);
        assertEquals(7, merged.get(1).message.topic_id);
        // updates holds each row's unread count: both topic 7 replies, two of the three notices,
        // and zero for topic 8's read reply.
        assertEquals(2, merged.get(1).message.updates);
        assertEquals(3, merged.get(2).type);
        assertEquals(2, merged.get(2).message.updates);
        assertEquals(8, merged.get(3).message.topic_id);
        assertEquals(0, merged.get(3).message.updates);
        // Counted over the seven raw messages: two notices, two replies and the type 5 message are
        // unread.
        assertEquals(5, controller.countUnread(data));
    }
}
