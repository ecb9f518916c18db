/*
 * Tests SocketProcessor's handling of a socket push against the message database. A first push is
 * stored and read back through MessageAdapterModel, a repeat with the same serial number is not
 * stored again, and marking the message read drops the unread count. socketPush builds the
 * delivered Intent. stored polls the database because the results are read through polling after
 * execute returns.
 */
package com.oblatia.message.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.message.MessageController;
import com.oblatia.message.db.MessageDO;
import com.oblatia.message.listener.OnCountListener;
import com.oblatia.message.model.MessageAdapterModel;
import com.oblatia.message.model.MsgType;
import com.oblatia.pushsdk.model.PushMsgModel;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SocketProcessorTest {

    /**
     * Builds a system-notify push whose content holds HTML markup and uri_type 7; the serial
     * number passed in is what makes two pushes the same message.
     */
    private static Intent socketPush(String sn) {
        String json = "{\"type\":" + MsgType.TYPE_SYSTEM_NOTIFY + ",\"leap_type\":3,"
                + "\"message\":{\"content\":\"<b>Your order</b> has shipped\",\"uri_type\":7}}";
        PushMsgModel push = new PushMsgModel(json, new String(Base64Str.encode(json.getBytes())));
        push.setMsg_sn(sn);
        return new Intent().putExtra("socket_data", push);
    }

    /**
     * Polls up to 200 times, idling the main looper and sleeping 10 ms between reads, so about two
     * seconds at most. It returns the last list even if that list never reached expected, and
     * callers assert the size themselves.
     */
    private static List<MessageDO> stored(int expected) throws Exception {
        MessageController controller = MessageController.getInstance();
        List<MessageDO> messages = null;
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            messages = controller.getMessageDBManager()
                    .getMessageListByType(controller.getCurrentUserId(), MsgType.TYPE_SYSTEM_NOTIFY);
            if (messages.size() >= expected) {
                break;
            }
            Thread.sleep(10);
        }
        return messages;
    }

    @Test
    public void aSocketPushIsStoredOnceReadBackAndMarkedRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);

        new SocketProcessor(app, 1, socketPush("sn-1")).execute();
        List<MessageDO> messages = stored(1);
        assertEquals(1, messages.size());
        MessageAdapterModel model = new MessageAdapterModel(messages.get(0));
        assertEquals("sn-1", messages.get(0).getSn());
        assertTrue(model.isMesssageNew());
        assertEquals(7, model.getUri_type());

        // The same push again (another channel) is not stored twice.
        new SocketProcessor(app, 1, socketPush("sn-1")).execute();
        // The fixed pause gives the second push time to be processed before the store is read.
        Thread.sleep(200);
        // Asking for 2 makes stored poll its full span, so a late duplicate would still be seen; a
        // list of one after that means the repeat was dropped.
        assertEquals(1, stored(2).size());

        // Read in the float layer or the list: no longer counted as unread.
        final int[] unread = new int[1];
        OnCountListener counter = new OnCountListener() {
            @Override
            public void OnResult(int count, boolean synchoronize) {
                unread[0] = count;
            }
        };
        // The assertion right after this call relies on the listener having been called before
        // queryUnreadCount returns.
        MessageController.getInstance().queryUnreadCount(0, counter);
        assertEquals(1, unread[0]);

        // Marking read must succeed, and afterwards both the count and the stored row's new flag
        // must change.
        assertTrue(MessageController.getInstance().markMessagesRead(Collections.singletonList(model)));
        MessageController.getInstance().queryUnreadCount(0, counter);
        assertEquals(0, unread[0]);
        assertFalse(new MessageAdapterModel(stored(1).get(0)).isMesssageNew());
    }
}
