package com.oblatia.message.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oblatia.app.common.util.SDKUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.message.ChatMsgManager;
import com.oblatia.message.MessageController;
import com.oblatia.message.R;
import com.oblatia.message.SocketReceiverController;
import com.oblatia.message.model.PeerModel;
import com.oblatia.pushsdk.model.ChatModel;
import com.quavolix.frescopainter.FrescoPainter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatControllerTest {

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void aSentTextIsKeptTheServersAnswerMarksItSentTheFriendsReplyIsKeptUnreadAndTheSettingsClearTheChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        FrescoPainter.initialize(app);
        String me = String.valueOf(MessageController.getInstance().getUserId());
        String session = SDKUtils.joinInOrder("2002", me);
        ChatMsgManager.getInstance().clearSession(session);

        // the chat screen sends a text through the controller (the screen itself waits on the framework)
        ChatController controller = ChatController.getInstance();
        ChatModel sent = controller.sendMessage("hello", "2002", "Mia", 0, 1, 0);
        List<ChatModel> kept = ChatMsgManager.getInstance().getSessionMessages(session);
        assertEquals(1, kept.size());
        assertEquals("hello", kept.get(0).content);
        // no socket here: the send cannot go out and the message shows failed until an answer comes
        assertEquals(2, sent.isSend);

        // the server's answer frame (type 60) for the message's sn marks it sent
        SocketReceiverController.getInstance().processData(0, sent.sn,
                "{\"type\":60,\"sn\":\"" + sent.sn + "\",\"status\":0}");
        for (int i = 0; i < 100 && sent.isSend != 1; i++) {
            idle(1);
        }
        assertEquals(1, sent.isSend);

        // the friend's reply comes over the socket (type 10): kept, and unread while the chat is not open
        PeerModel peer = new PeerModel("sn-reply", 0, 10, "{\"from\":\"2002\",\"time\":\"1\"}", null);
        peer.chatModel.sn = "sn-reply";
        peer.chatModel.content = "hi there";
        peer.chatModel.msg_from = "2002";
        peer.chatModel.msg_to = me;
        peer.chatModel.session_id = session;
        SocketReceiverController.getInstance().sendModel(peer, 10);
        idle(5);
        kept = ChatMsgManager.getInstance().getSessionMessages(session);
        assertEquals(2, kept.size());
        assertEquals("hi there", kept.get(1).content);
        assertTrue(MessageController.getInstance().hasUnreadMessage());
        controller.markRead(session, "2002", kept.get(1).rowid);
        assertFalse(MessageController.getInstance().hasUnreadMessage());

        // clearing the chat in its settings empties the chat's store
        ChatSetActivity set = Robolectric.buildActivity(ChatSetActivity.class,
                new android.content.Intent(app, ChatSetActivity.class).putExtra("userId", "2002")).setup().get();
        set.findViewById(R.id.chat_set_clear).performClick();
        assertTrue(ChatMsgManager.getInstance().getSessionMessages(session).isEmpty());
    }

    @Test
    public void anOfflineChatAwaitingVerificationKeepsItsHint() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        String me = String.valueOf(MessageController.getInstance().getUserId());
        // the offline page (type 12) brings a stranger's chat whose status 404 asks for verification
        SocketReceiverController.getInstance().processData(0, "off", "{\"type\":12,\"sn\":\"off\",\"status\":404,"
                + "\"offline_leftsize\":0,\"msgs\":[{\"id\":\"5\",\"time\":\"1\",\"to\":\"" + me + "\","
                + "\"data\":\"{\\\"from_id\\\":\\\"2003\\\",\\\"content\\\":\\\"hello\\\"}\"}]}");
        ChatModel wanted = new ChatModel();
        wanted.sn = "off0";
        for (int i = 0; i < 100 && ChatMsgManager.getInstance().findLocalMessage(wanted) == null; i++) {
            idle(1);
        }
        ChatModel kept = ChatMsgManager.getInstance().findLocalMessage(wanted);
        assertEquals("hello", kept.content);
        assertTrue(kept.promotion, kept.promotion.startsWith("回复该消息"));
        // the store outlives the test here: the stranger's chat goes, so the other cases see none
        ChatMsgManager.getInstance().clearSession(SDKUtils.joinInOrder("2003", me));
    }
}
