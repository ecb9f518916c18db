/*
 * Feeds raw group custom messages through V2TIMSimpleMsgListenerImpl, which wraps an
 * IMMessageListenerImpl posting to a main-looper Handler, into a recording Room. receive() idles
 * the main looper after each delivery so the posted callbacks have run before any assertion. Each
 * payload is a JSON envelope whose im_type picks the path. Type 1 parses the nested data string
 * into a ChatMsgDo for onChatMessage, and type 5 is passed on whole through onCustomMessage.
 */
package com.oblatia.eco.tim.Impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.oblatia.eco.tim.entity.msg.ChatMsgDo;
import com.oblatia.eco.tim.listener.IMMessageListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The live room's chat: group messages from the IM SDK reach the room's listener on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class V2TIMSimpleMsgListenerImplTest {

    /**
     * Only the chat and custom callbacks record anything. The rest exist to satisfy the interface.
     */
    private static class Room implements IMMessageListener {
        String chatGroup;
        ChatMsgDo chat;
        String custom;

        @Override public void onChatMessage(String groupId, String senderId, ChatMsgDo msgDo) { chatGroup = groupId; chat = msgDo; }
        @Override public void onCustomMessage(String groupId, String senderId, String text) { custom = text; }
        @Override public void onLogin(String userId) { }
        @Override public void onLoginStateChanged(boolean isLogin) { }
        @Override public void onGroupMembersJoined(String eventType, ArrayList<V2TIMGroupMemberInfo> list) { }
        @Override public void onGroupEvent(String groupId, int type, String message) { }
        @Override public void onDisconnected() { }
        @Override public void onGroupMembersLeft(String eventType, ArrayList<V2TIMGroupMemberInfo> leftMemberList) { }
        @Override public void onGroupDismissed(String groupId) { }
        @Override public void onConnected() { }
        @Override public void onLogout() { }
    }

    private final Room room = new Room();
    /**
     * JUnit builds a new test instance per test, so each test starts with an empty Room.
     */
    private final V2TIMSimpleMsgListenerImpl sdkListener = new V2TIMSimpleMsgListenerImpl(
            new IMMessageListenerImpl(new Handler(Looper.getMainLooper()), room));

    private void receive(String json) {
        // The payload is sent as the JSON string's bytes under message id m1 and group group-7,
        // and the sender info is a bare V2TIMGroupMemberInfo.
        sdkListener.onRecvGroupCustomMessage("m1", "group-7", new V2TIMGroupMemberInfo(), json.getBytes());
        // Without this idle the Handler's posted work would not have run and every Room field
        // would still be null.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chatMessageReachesTheRoomWithTheSendersAvatar() {
        // user_avatar sits in the outer envelope, not in data, yet is expected on the resulting
        // ChatMsgDo.
        receive("{\"im_type\":1,\"user_avatar\":\"a.png\",\"data\":\"{\\\"msg_txt\\\":\\\"hello\\\",\\\"nickname\\\":\\\"Ann\\\"}\"}");

        assertEquals("group-7", room.chatGroup);
        assertEquals("hello", room.chat.msg_txt);
        assertEquals("Ann", room.chat.nickname);
        assertEquals("a.png", room.chat.user_avatar);
        // A type 1 message must not also arrive as a custom message.
        assertNull(room.custom);
    }

    @Test
    public void otherTypesGoOnAsCustomMessagesAndEmptyChatIsDropped() {
        receive("{\"im_type\":5,\"data\":\"x\"}");
        assertTrue(room.custom.contains("\"im_type\":5"));

        // A chat whose data has a nickname but no msg_txt must produce no onChatMessage call.
        receive("{\"im_type\":1,\"data\":\"{\\\"nickname\\\":\\\"Ann\\\"}\"}");
        assertNull(room.chat);
    }
}
