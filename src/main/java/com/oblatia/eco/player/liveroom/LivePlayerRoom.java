/*
 * Bridges the live player to its IM group: login must succeed before enterRoom, and enterRoom must
 * succeed before the send methods have a group to address. The inherited groupId and the joined
 * flag are the shared state: enterRoom sets both, exitRoom clears only joined, and clear or reset
 * forget both. Name and avatar set through setSelfProfile are stamped onto outgoing messages.
 * Incoming IM callbacks arrive through the IMMessageListener methods and go to the inherited
 * roomListener when one is set; the rest are only written to the log.
 */
package com.oblatia.eco.player.liveroom;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.oblatia.eco.tim.TUILogin;
import com.oblatia.eco.tim.TUIMessageMgr;
import com.oblatia.eco.tim.entity.AudienceDo;
import com.oblatia.eco.tim.entity.ChatUserInfo;
import com.oblatia.eco.tim.entity.CustomMessageDo;
import com.oblatia.eco.tim.entity.LoginInfo;
import com.oblatia.eco.tim.entity.msg.ChatMsgDo;
import com.oblatia.eco.tim.listener.IMLVBLiveRoomListener;
import com.oblatia.eco.tim.listener.IMMessageListener;
import com.oblatia.eco.tim.listener.LiveRoomCallBack;
import com.oblatia.eco.tim.listener.TIMCallback;
import com.oblatia.eco.tim.liveroom.AbsLiveRoom;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;

import java.util.ArrayList;

/**
 * The IM group of the live player: logs in through TUIMessageMgr, joins and leaves the live's
 * group, sends the viewer's chat and custom messages, and turns what the group sends into the
 * room listener's calls.
 */
public class LivePlayerRoom extends AbsLiveRoom implements IMMessageListener {
    private final TUIMessageMgr messageMgr;
    private boolean joined;
    private String selfName;
    private String selfAvatar;

    public LivePlayerRoom() {
        // The manager gets this room as its listener at construction; login registers it again the
        // first time the SDK is started.
        messageMgr = new TUIMessageMgr(this);
    }

    /** Starts the IM SDK once with the sign's app id, then logs the user in. */
    public void login(LoginInfo loginInfo, final IMLVBLiveRoomListener.LoginCallback callback) {
        // SDK start-up and listener registration happen only when TUILogin reports the SDK is not
        // yet initialized, so later logins go straight to loginGroup.
        if (!TUILogin.isInitialized()) {
            messageMgr.initGroupSdk(QuavolixFramework.getContext(), loginInfo.sdkAppID, new V2TIMSDKConfig(), null);
            messageMgr.setMessageListener(this);
        }
        // An empty userID falls back to the signed-in user's id as text, e.g. userID "" with user
        // id 42 logs in as "42".
        String userId = TextUtils.isEmpty(loginInfo.userID)
                ? String.valueOf(EcoUserManager.getInstance().getUserId()) : loginInfo.userID;
        messageMgr.loginGroup(userId, loginInfo.userSig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        });
    }

    /** Who the IM server has logged in; empty when nobody is. */
    public String getLoginUser() {
        return messageMgr.getLoginUser2();
    }

    public void setSelfProfile(String userName, String userAvatar) {
        // Kept for the send methods: before this is called the text message goes out with name ""
        // and the custom message with null name and avatar.
        this.selfName = userName;
        this.selfAvatar = userAvatar;
        messageMgr.setUserInfo(new ChatUserInfo(userName, userAvatar));
    }

    public void enterRoom(final String roomId, final LiveRoomCallBack callBack) {
        messageMgr.joinGroup(roomId, new TIMCallback<Void>() {
            @Override
            public void onError(String module, int code, String msg) {
                callBack.onError(code, msg);
            }

            @Override
            public void onSuccess(Void unused) {
                // groupId and joined change only on success, so a failed join leaves the previous
                // group in place.
                groupId = roomId;
                joined = true;
                callBack.onSuccess(roomId);
            }
        });
    }

    /** Leaves the joined group; with none joined there is nothing to leave. */
    public void exitRoom(final IMLVBLiveRoomListener.ExitRoomCallback callback) {
        // With no group id, success is reported without any call to the IM server.
        if (TextUtils.isEmpty(groupId)) {
            callback.onSuccess();
            return;
        }
        messageMgr.quitGroup(groupId, new TIMCallback<Void>() {
            @Override
            public void onError(String module, int code, String msg) {
                callback.onError(code, msg);
            }

            @Override
            public void onSuccess(Void unused) {
                // Only joined is cleared; groupId stays until clear or reset forgets it.
                joined = false;
                callback.onSuccess();
            }
        });
    }

    public void sendRoomTextMsg(String message, final IMLVBLiveRoomListener.SendRoomTextMsgCallback callback) {
        // A missing name is sent as "" rather than null.
        messageMgr.sendGroupTextMessage(groupId, selfName == null ? "" : selfName, "", message,
                new TIMCallback<V2TIMMessage>() {
                    @Override
                    public void onError(String module, int code, String msg) {
                        callback.onError(code, msg);
                    }

                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        callback.onSuccess();
                    }
                });
    }

    /** A custom message of the given im_type, carrying the viewer's name and avatar. */
    public void sendRoomCustomMsg(int imType, String message, final IMLVBLiveRoomListener.SendRoomCustomMsgCallback callback) {
        CustomMessageDo customMessageDo = new CustomMessageDo();
        customMessageDo.im_type = imType;
        customMessageDo.user_name = selfName;
        customMessageDo.user_avatar = selfAvatar;
        customMessageDo.data = message;
        // The message is serialized to JSON with fastjson; onCustomMessage parses the same shape
        // back.
        messageMgr.sendGroupCustomMessage2(groupId, JSON.toJSONString(customMessageDo), new TIMCallback<V2TIMMessage>() {
            @Override
            public void onError(String module, int code, String msg) {
                callback.onError(code, msg);
            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                callback.onSuccess();
            }
        });
    }

    public boolean isJoined() {
        return joined;
    }

    /** Forgets the group, so the next live starts with none joined. */
    public void clear() {
        groupId = null;
        joined = false;
    }

    /** Leaves the group and stops the IM session; the next login starts it again. */
    public void reset() {
        // Quits only a group that was joined and is known; the null callback means the quit's
        // result is not waited for or reported.
        if (joined && !TextUtils.isEmpty(groupId)) {
            messageMgr.quitGroup(groupId, null);
        }
        // State is forgotten before the manager is released, whatever the quit's outcome.
        clear();
        messageMgr.release();
    }

    @Override
    public void onLogin(String message) {
        appendLog(message);
    }

    @Override
    public void onLoginStateChanged(boolean isLogin) {
        appendLog("[IM] login state: " + isLogin);
    }

    @Override
    public void onGroupMembersJoined(String eventType, ArrayList<V2TIMGroupMemberInfo> list) {
        // One empty AudienceDo per member, so the listener learns how many came but not who, e.g.
        // three members joining gives three onAudienceEnter calls.
        if (roomListener != null && list != null) {
            for (int i = 0; i < list.size(); i++) {
                roomListener.onAudienceEnter(new AudienceDo());
            }
        }
    }

    @Override
    public void onGroupEvent(String groupId, int type, String message) {
        appendLog("[IM] group " + groupId + " event " + type + ": " + message);
    }

    @Override
    public void onDisconnected() {
        appendLog("[IM] disconnected");
    }

    @Override
    public void onGroupMembersLeft(String eventType, ArrayList<V2TIMGroupMemberInfo> leftMemberList) {
        // Same counting as for joins: one empty AudienceDo per member who left.
        if (roomListener != null && leftMemberList != null) {
            for (int i = 0; i < leftMemberList.size(); i++) {
                roomListener.onAudienceExit(new AudienceDo());
            }
        }
    }

    @Override
    public void onGroupDismissed(String dismissedGroupId) {
        // joined is cleared only when the dismissed group is the one this room joined, but the
        // listener hears about every dismissal.
        if (TextUtils.equals(dismissedGroupId, groupId)) {
            joined = false;
        }
        if (roomListener != null) {
            roomListener.onRoomNotify(dismissedGroupId);
        }
    }

    /** The group id goes along as the message's room, which the listener matches to its live. */
    @Override
    public void onCustomMessage(String fromGroupId, String senderId, String text) {
        if (roomListener != null) {
            // The payload is parsed into CustomMessageDo, and both the sending group and the
            // joined group id go along so the listener can drop messages from another room.
            roomListener.onRecvRoomCustomMsg(fromGroupId, groupId, JSON.parseObject(text, CustomMessageDo.class));
        }
    }

    @Override
    public void onChatMessage(String fromGroupId, String senderId, ChatMsgDo msgDo) {
        if (roomListener != null) {
            // The sender shown is the name inside the chat message, not senderId.
            roomListener.onRecvRoomTextMsg(fromGroupId, msgDo.getUserName(), msgDo);
        }
    }

    @Override
    public void onConnected() {
        appendLog("[IM] connected");
    }

    @Override
    public void onLogout() {
        appendLog("[IM] logged out");
    }
}
