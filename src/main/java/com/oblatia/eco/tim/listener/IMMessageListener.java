package com.oblatia.eco.tim.listener;

import com.oblatia.eco.tim.entity.msg.ChatMsgDo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;

import java.util.ArrayList;

/**
 * What the live room hears from the IM layer: login state, the connection, group events and the
 * chat and custom messages of the group. IMMessageListenerImpl hands each call on to another one
 * on its handler's thread.
 */
public interface IMMessageListener {

    void onLogin(String userId);

    void onLoginStateChanged(boolean isLogin);

    void onGroupMembersJoined(String eventType, ArrayList<V2TIMGroupMemberInfo> list);

    void onGroupEvent(String groupId, int type, String message);

    void onDisconnected();

    void onGroupMembersLeft(String eventType, ArrayList<V2TIMGroupMemberInfo> leftMemberList);

    void onGroupDismissed(String groupId);

    void onCustomMessage(String groupId, String senderId, String text);

    void onChatMessage(String groupId, String senderId, ChatMsgDo msgDo);

    void onConnected();

    void onLogout();
}
