package com.oblatia.message.summer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.framework.ui.common.Callback2;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.message.ChatMsgManager;
import com.oblatia.message.MessageController;
import com.oblatia.message.PushController;
import com.oblatia.message.ShortcutBadgeController;
import com.oblatia.message.SocketLoginController;
import com.oblatia.message.listener.OnCountListener;
import com.oblatia.message.listener.SocketMsgCallBack;
import com.oblatia.message.notifycation.NotifycationController;
import com.oblatia.message.ui.msg.MessageActivity;
import com.oblatia.message.util.PushJumpUtil;
import com.oblatia.pushsdk.PushSDK;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.oblatia.socketsdk.SocketManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

/**
 * The message module's side of the host's {@code IMessageinFunction} calls (routed by
 * MessageFunctionImp): push start, the host's push and socket callbacks, unread counts and the
 * message store of the signed-in user.
 */
@Protocol("MessageFunctionImp")
public class MessageFunction {

    /** Opens the message centre with the bundle's extras; a context that is no activity starts it in a new task. */
    public void showMessageActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MessageActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Starts push with the channel keys of the bundle. */
    public void init(Bundle bundle) {
        MessageController.getInstance().initPush(bundle);
    }

    /** As init(bundle), with the host's push-id and arrived-push callbacks added first. */
    public void init(Bundle bundle, CommomCallBack regCallback, CommomCallBack receiverCallback) {
        addRegCallback(regCallback);
        addReceiverDataCallBack(receiverCallback);
        init(bundle);
    }

    /** Told the push id once a channel has one. */
    public void addRegCallback(CommomCallBack callBack) {
        PushController.getInstance().addCallBack(callBack);
    }

    public void addReceiverDataCallBack(CommomCallBack callBack) {
        if (callBack != null) {
            MessageController.getInstance().addReceiverDataCallBack(callBack);
        }
    }

    public void removeReceiverDataCallBack(CommomCallBack callBack) {
        MessageController.getInstance().removeReceiverDataCallBack(callBack);
    }

    public void addSocketLoginCallBack(Callback2 callBack) {
        SocketLoginController.getInstance().addCallback(callBack);
    }

    public void removeSocketLoginCallBack(Callback2 callBack) {
        SocketLoginController.getInstance().removeCallback(callBack);
    }

    /** Told each new socket status. */
    public void registerSocketStatusCallBack(CommomCallBack callBack) {
        ChatMsgManager.getInstance().addSocketStatusCallBack(callBack);
    }

    public void addPeerDataCallBack(SocketMsgCallBack callBack) {
        ChatMsgManager.getInstance().addPeerCallBack(callBack);
    }

    public void removePeerDataCallBack(SocketMsgCallBack callBack) {
        ChatMsgManager.getInstance().removePeerCallBack(callBack);
    }

    /** The target of the last push tapped while the app had to start, kept for the host. */
    public Intent getPushJumpIntent() {
        return PushJumpUtil.getInstance().getJumpIntent();
    }

    public String getVirtualUserToken(String appKey, String appSecret, Long userId) {
        return SocketManager.getInstance().getVirtualUserToken(appKey, appSecret, userId);
    }

    /** The app starts from its welcome screen: the message notifications already shown go. */
    public void startInWelcome() {
        NotifycationController.getInstance().clearMessageNotifications();
    }

    public void queryMessageUnreadByType(Integer messageType, CommomCallBack callBack) {
        queryMessageUnreadByType(new int[]{messageType}, callBack);
    }

    /** Hands the callback the count of the user's unread messages of these types. */
    public void queryMessageUnreadByType(int[] messageTypes, CommomCallBack callBack) {
        MessageController controller = MessageController.getInstance();
        callBack.onResult(controller.getMessageManager()
                .getUnreadCountByTypes(controller.getCurrentUserId(), messageTypes));
    }

    /** Hands the callback the count of the user's unread messages. */
    public void getUnreadMsgCount(final CommomCallBack callBack) {
        MessageController.getInstance().queryUnreadCount(0, new OnCountListener() {
            @Override
            public void OnResult(int count, boolean synchoronize) {
                callBack.onResult(count);
            }
        });
    }

    /** The push channels and the socket are told the user. */
    public void login(Long userId, Boolean isOnLine) {
        PushSDK.getInstance().registerUser(userId, isOnLine);
    }

    public void logout() {
        SocketManager.getInstance().logout();
    }

    /** Another account: the previous one's notifications go. */
    public void switchAccount() {
        NotifycationController.getInstance().clearAllNotifications();
    }

    /** The messages stored under the virtual user move to the signed-in one. */
    public void updateAllMessageUserId(Long oldUserId, Long newUserId) {
        MessageController.getInstance().getMessageManager().updateUserId(oldUserId, newUserId);
    }

    /** Local messages (push JSON each): stored and shown as pushes are. */
    public void insertMessage(List msgList, Boolean showLog) {
        for (Object json : msgList) {
            String jsonString = String.valueOf(json);
            PushMsgModel model = new PushMsgModel(jsonString, new String(Base64Str.encode(jsonString.getBytes())));
            MessageController.getInstance().getMessageManager().onPushMessage(model);
        }
    }

    /** The launcher badge is set again from the stored unread count. */
    public void saveSynData() {
        ShortcutBadgeController.getInstance().syncBadgeCount();
    }

    /** A new device reports itself once, so that it gets the new users' pushes. */
    public void setNewUserPushEnable(Boolean enable) {
        if (enable) {
            PushSDK.getInstance().registerNewUser();
        }
    }

    public void reportMessageClicked(Context context, String messageId) {
        MiPushClient.reportMessageClicked(context, messageId);
    }

    public void unsetAlias(Context context, String alias, String category) {
        MiPushClient.unsetAlias(context, alias, category);
    }
}
