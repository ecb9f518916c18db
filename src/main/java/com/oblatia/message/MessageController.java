package com.oblatia.message;

import android.app.Activity;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.app.common.skin.OnNotifationListener;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.message.db.MessageDBManager;
import com.oblatia.message.db.MessageDO;
import com.oblatia.message.event.AccountsListEvent;
import com.oblatia.message.event.DeleteMessageEvent;
import com.oblatia.message.event.MsgCommunityEvent;
import com.oblatia.message.event.UpdateMessageEvent;
import com.oblatia.message.listener.OnCountListener;
import com.oblatia.message.model.MessageAdapterModel;
import com.oblatia.message.model.MsgType;
import com.oblatia.message.model.PeerModel;
import com.oblatia.message.notifycation.NotifycationController;
import com.oblatia.message.notifycation.NotifycationReceiver;
import com.oblatia.message.push.PushWapper;
import com.oblatia.message.ui.chat.ChatController;
import com.oblatia.message.summer.IAppMessage;
import com.oblatia.pushsdk.PushSDK;
import com.oblatia.pushsdk.model.ChatModel;
import com.oblatia.pushsdk.model.PushMsgModel;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The message module's centre: the local message store of the current user, the notifications of
 * arrived pushes and where a tapped message leads (asked of the host app through
 * {@link IAppMessage}).
 */
public class MessageController {

    private static class Holder {
        static final MessageController instance = new MessageController();
    }

    public static MessageController getInstance() {
        return Holder.instance;
    }

    private MessageDBManager messageDBManager;
    private final List<CommomCallBack> messageCallBacks = new ArrayList<CommomCallBack>();
    private final List<CommomCallBack> receiverDataCallBacks = new ArrayList<CommomCallBack>();
    private final List<CommomCallBack> followCallBacks = new ArrayList<CommomCallBack>();
    private NotifycationReceiver notifycationReceiver;
    private Context receiverContext;
    private int replyCount;
    private int systemCount;
    private boolean messageScreenInFront;

    private MessageController() {
    }

    private Context getContext() {
        return QuavolixFramework.getContext();
    }

    private IAppMessage app() {
        return ProtocolInterpreter.getDefault().create(IAppMessage.class);
    }

    /**
     * Starts push with the channel keys of the bundle ("xiaomi-appid", "xiaomi-appkey",
     * "oppo-appkey", "oppo-appsecret"). The notifications' "1234" broadcast (a notification
     * dismissed) gets its receiver first; then the push SDK gets the module's callback and starts.
     */
    public void initPush(Bundle bundle) {
        registerNotifycationReceiver();
        PushWapper.getInstance().initPushCallback();
        PushWapper.getInstance().initPush(bundle);
        // the chats take the socket's chat frames from the start
        ChatController.getInstance();
    }

    /** Registered once on the application context. */
    private synchronized void registerNotifycationReceiver() {
        Context context = getContext();
        if (notifycationReceiver != null && receiverContext == context) {
            return;
        }
        receiverContext = context;
        notifycationReceiver = new NotifycationReceiver(context);
        IntentFilter filter = new IntentFilter(String.valueOf(NotifycationReceiver.NOTIFY_ACTION_ID));
        // The broadcast comes from this app's own pending intents only.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(notifycationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(notifycationReceiver, filter);
        }
    }

    /** The message store, under the name the message screens and the push callback use. */
    public MessageDBManager getMessageManager() {
        return getMessageDBManager();
    }

    public synchronized MessageDBManager getMessageDBManager() {
        if (messageDBManager == null) {
            messageDBManager = new MessageDBManager(getContext());
        }
        return messageDBManager;
    }

    /** The signed-in user, else the device's virtual user. */
    public long getCurrentUserId() {
        return FrameworkDocker.getInstance().getUserId();
    }

    /** The current user's id as the chat screens compare it with a message's sender. */
    public int getUserId() {
        return (int) getCurrentUserId();
    }

    public String getUserName() {
        return EcoUserManager.getInstance().getNickName();
    }

    public String getUserAvatar() {
        return EcoUserManager.getInstance().getAvatar();
    }

    /** Whether a chat message is still unread. */
    public boolean hasUnreadMessage() {
        return ChatMsgManager.getInstance().hasUnread();
    }

    /** A chat was left: the message list reloads its sessions. */
    public void refreshSession(String sessionId) {
        EventBus.getDefault().post(new UpdateMessageEvent(null));
    }

    /** How many photos the chat's picker takes at once. */
    private static final int CHAT_PHOTO_MAX_COUNT = 9;

    public int getPhotoMode() {
        return CHAT_PHOTO_MAX_COUNT;
    }

    /**
     * The chat's newest message, kept (by sn) so that its session row shows it; with notify the
     * message list reloads. The listener gets the model.
     */
    public void updateLastMessage(ChatModel chatModel, boolean notify, OnNotifationListener listener) {
        if (chatModel == null) {
            return;
        }
        ChatMsgManager.getInstance().saveLocalMessage(chatModel);
        if (notify) {
            EventBus.getDefault().post(new UpdateMessageEvent(null));
        }
        if (listener != null) {
            listener.onNitifation(chatModel);
        }
    }

    public void saveChatMessages(List<ChatModel> chatModels) {
        for (ChatModel chatModel : chatModels) {
            ChatMsgManager.getInstance().saveLocalMessage(chatModel);
        }
    }

    /** Stores the chat sessions' messages; with notify, the message list is told to reload. */
    public void saveOrUpdateChats(List<MessageAdapterModel> models, boolean notify) {
        boolean changed = false;
        for (MessageAdapterModel model : models) {
            changed |= getMessageDBManager().addMessage(model.getMessageDO());
        }
        if (changed && notify) {
            EventBus.getDefault().post(new UpdateMessageEvent(null));
        }
    }

    public void addMessageCallBack(CommomCallBack callBack) {
        if (!messageCallBacks.contains(callBack)) {
            messageCallBacks.add(callBack);
        }
    }

    public void removeMessageCallBack(CommomCallBack callBack) {
        messageCallBacks.remove(callBack);
    }

    /** Hands an arrived message to every registered message callback. */
    public void notifyValueCallbacks(MessageDO mdo) {
        for (CommomCallBack callBack : new ArrayList<CommomCallBack>(messageCallBacks)) {
            callBack.onResult(mdo);
        }
    }

    public void addReceiverDataCallBack(CommomCallBack callBack) {
        if (!receiverDataCallBacks.contains(callBack)) {
            receiverDataCallBacks.add(callBack);
        }
    }

    public void removeReceiverDataCallBack(CommomCallBack callBack) {
        receiverDataCallBacks.remove(callBack);
    }

    /** A push delivered to the app: stored and shown as its leap type says. */
    public void handlePushMessage(PushMsgModel model) {
        getMessageDBManager().onPushMessage(model);
    }

    /**
     * Hands an arrived push to the host's receiver-data callbacks, as ContentValues with its push
     * "type" and its JSON as "originalData".
     */
    public void notifyAllCallbacks(PushMsgModel model) {
        ContentValues values = new ContentValues();
        values.put("type", model.getPushType());
        values.put("originalData", model.getJsonString());
        for (CommomCallBack callBack : new ArrayList<CommomCallBack>(receiverDataCallBacks)) {
            callBack.onResult(values);
        }
    }

    /**
     * A push channel got its id while a user is known: the channels are told the user, so the
     * pushes are addressed to it (flag as the channels take it).
     */
    public void clearAccountData(long userId, boolean flag) {
        PushSDK.getInstance().registerUser(userId, flag);
    }

    public void showNotification(MessageAdapterModel model) {
        NotifycationController.getInstance().showNotifycation(getContext(), getNotifyIntent(model), model);
    }

    /** As showNotification; a tap tells the opened screen which push client delivered it. */
    public void showNotificationWithType(MessageAdapterModel model, int pushClientType) {
        Intent intent = getNotifyIntent(model);
        if (intent != null) {
            intent.putExtra("pushClientType", pushClientType);
        }
        NotifycationController.getInstance().showNotifycation(getContext(), intent, model);
    }

    /** While a message-centre screen is in front, new messages show there, not as notifications. */
    public boolean isNotificationSuppressed() {
        Activity top = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
        return messageScreenInFront || ChatController.getInstance().isActive()
                || top != null && top.getClass().getName().startsWith("com.oblatia.message.ui.msg.");
    }

    /** The screen the message leads to, as the host app resolves it; null when it has none. */
    public Intent getNotifyIntent(MessageAdapterModel model) {
        MessageDO mdo = model.getMessageDO();
        return app().getNotifyIntent(getContext(), mdo.getOriginalData(), mdo.getMessageId(), "", "", mdo.getType());
    }

    /** A message of a box was tapped: the host app opens where it leads; false when it leads nowhere. */
    public boolean handleMessageClick(Context context, MessageAdapterModel model) {
        if (model == null || model.getMessageDO() == null) {
            return false;
        }
        MessageDO mdo = model.getMessageDO();
        return app().handleMessageItemClick(context, mdo.getOriginalData(), mdo.getMessageId(), "", "");
    }

    /** The host app goes back to its main screen. */
    public void handleBackToMain(Context context) {
        app().handleBackToMainActivity(context);
    }

    /** The host app opens its mode setting. */
    public void gotoModeSetting(Context context) {
        app().gotoModeSetting(context);
    }

    /** Whether the host app has a newer version to offer. */
    public boolean hasNewVersion(Context context) {
        return app().hasNewVersion(context);
    }

    /** The host app checks for a new version and offers it. */
    public void startVersionUpdate(Activity activity) {
        app().handleCheckNewVersion(activity);
    }

    /** The assistant's box closed: its notifications in the status bar go. */
    public void releaseXiaoyouzi() {
        NotifycationController.getInstance().cancelNotifications(MsgType.TYPE_XIAOYOUZI);
    }

    /**
     * Marks every stored assistant message read; the callback gets whether any changed.
     */
    public void markXiaoyouziRead(CommomCallBack callBack) {
        boolean changed = getMessageDBManager().markRead(getMessageDBManager()
                .getMessageListByTypeUnread(getCurrentUserId(), MsgType.TYPE_XIAOYOUZI));
        if (callBack != null) {
            callBack.onResult(changed);
        }
    }

    /** getNotifyIntent, to be started from outside an activity. */
    public Intent getNotifyIntent2(MessageAdapterModel model) {
        Intent intent = getNotifyIntent(model);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** The intent a notification opens: the message's screen, else the welcome screen. */
    public Intent buildNotifyIntent(MessageAdapterModel model) {
        Intent intent = getNotifyIntent2(model);
        if (intent == null) {
            intent = app().getWelcomeActivityIntent();
        }
        if (intent != null) {
            intent.putExtra("sn", model.getMessageDO().getSn());
        }
        return intent;
    }

    public String getCommunityName2() {
        return app().getCommunityName();
    }

    /**
     * Counts the community replies notified since they were last read (clear: read now); from the
     * second on, the reply notification says how many there are.
     */
    public void notifyReplyCount(boolean clear) {
        replyCount = clear ? 0 : replyCount + 1;
        if (replyCount > 1) {
            NotifycationController.getInstance().refreshTopicNotifications(getCommunityName2(),
                    "你有" + replyCount + "条新回复");
        }
    }

    /** As notifyReplyCount, for system notices. */
    public void notifySystemCount(boolean clear) {
        systemCount = clear ? 0 : systemCount + 1;
        if (systemCount > 1) {
            NotifycationController.getInstance().refreshSystemNotifications(
                    getContext().getString(R.string.app_name), "你有" + systemCount + "条系统通知");
        }
    }

    /** Marks the messages read in the store; true when any row changed. */
    public boolean markMessagesRead(List<MessageAdapterModel> models) {
        List<MessageDO> messages = new ArrayList<MessageDO>();
        for (MessageAdapterModel model : models) {
            messages.add(model.getMessageDO());
        }
        return getMessageDBManager().markRead(messages);
    }

    /**
     * Counts the current user's unread stored messages and hands the count to the listener;
     * requestCode only tags the caller's request.
     */
    public void queryUnreadCount(int requestCode, OnCountListener listener) {
        int count = getMessageDBManager().getUnreadCount(getCurrentUserId());
        if (listener != null) {
            listener.OnResult(count, true);
        }
    }

    /** Keeps the shown model in step with the store once it was marked read. */
    public void syncMessage(MessageAdapterModel model) {
        model.getMessageDO().setUpdates(0);
    }

    /** A tapped notification opens the messages: the reply and system counters start again. */
    public void onNotificationClick(int pushType, int notifyId) {
        notifyReplyCount(true);
        notifySystemCount(true);
    }

    /** The message centre came to the front (true) or left it: meanwhile pushes need no notification. */
    public void setMessageScreenInFront(boolean inFront) {
        messageScreenInFront = inFront;
    }

    /**
     * The message centre's rows: the newest stored message of each conversation (a message type;
     * for chats also the session, for community messages the topic), newest first. A row's unread
     * count is that of its whole conversation. The chats (held on this device, not stored) are one
     * row on top, the chat list's: its newest message and the unread count of all sessions.
     */
    public List<MessageAdapterModel> getMessageRows() {
        Map<String, MessageAdapterModel> rows = new LinkedHashMap<String, MessageAdapterModel>();
        for (MessageDO mdo : getMessageDBManager().getMessageList(getCurrentUserId())) {
            MessageAdapterModel model = new MessageAdapterModel(mdo);
            MessageAdapterModel row = rows.get(conversationKey(model));
            if (row == null) {
                rows.put(conversationKey(model), model);
            } else {
                row.getMessageDO().setUpdates(row.getMessageDO().getUpdates() + mdo.getUpdates());
            }
        }
        List<MessageAdapterModel> list = new ArrayList<MessageAdapterModel>(rows.values());
        List<MessageAdapterModel> chats = getChatSessions();
        if (!chats.isEmpty()) {
            MessageAdapterModel newest = chats.get(0);
            MessageDO mdo = new MessageDO();
            mdo.setType(MsgType.TYPE_CHAT);
            mdo.setUserId(getCurrentUserId());
            mdo.setName(CHAT_LIST_NAME);
            for (MessageAdapterModel chat : chats) {
                mdo.setUpdates(mdo.getUpdates() + chat.getMessageDO().getUpdates());
            }
            list.add(0, new MessageAdapterModel(mdo, newest.getPeerModel(), null, CHAT_LIST_NAME));
        }
        return list;
    }

    /** The chat list's name, as its screen titles it. */
    private static final String CHAT_LIST_NAME = "悦享号";

    /**
     * The chat list's rows: one per chat session (the other side's id and name, the newest
     * message, the session's unread count), the session with the newest message first.
     */
    public List<MessageAdapterModel> getChatSessions() {
        String me = String.valueOf(getUserId());
        List<MessageAdapterModel> sessions = new ArrayList<MessageAdapterModel>();
        for (List<ChatModel> messages : ChatMsgManager.getInstance().getSessions().values()) {
            ChatModel newest = messages.get(messages.size() - 1);
            boolean mine = me.equals(newest.msg_from);
            String friendId = mine ? newest.msg_to : newest.msg_from;
            String friendName = null;
            int unread = 0;
            for (ChatModel chatModel : messages) {
                unread += chatModel.unread != 0 ? 1 : 0;
                String name = me.equals(chatModel.msg_from) ? chatModel.to_name : chatModel.from_name;
                if (name != null && name.length() > 0) {
                    friendName = name;
                }
            }
            MessageDO mdo = new MessageDO();
            mdo.setType(MsgType.TYPE_CHAT);
            mdo.setUserId(getCurrentUserId());
            mdo.setSn(newest.sn);
            mdo.setUpdates(unread);
            PeerModel peerModel = new PeerModel("{}", newest.sn);
            peerModel.setChatModel(newest);
            MessageAdapterModel row = new MessageAdapterModel(mdo, peerModel, friendId,
                    friendName == null ? friendId : friendName);
            int at = 0;
            while (at < sessions.size() && sessions.get(at).getPeerModel().getChatModel().rowid > newest.rowid) {
                at++;
            }
            sessions.add(at, row);
        }
        return sessions;
    }

    /** The chat list's rows are posted as an {@link AccountsListEvent}. */
    public void loadAccountsList() {
        EventBus.getDefault().post(new AccountsListEvent(getChatSessions()));
    }

    /** The session's messages are all read. */
    public void markSessionRead(String sessionId) {
        ChatMsgManager.getInstance().onSessionResume(sessionId);
    }

    /** A session is opened from the chat list: it has no unread message any more. */
    public void clearUnreadCount(String sessionId) {
        markSessionRead(sessionId);
    }

    /** Drops the sessions' messages, and the message list reloads; the callback gets whether any was dropped. */
    public void deleteSessions(List<String> sessionIds, CommomCallBack callBack) {
        int deleted = 0;
        for (String sessionId : sessionIds) {
            deleted += ChatMsgManager.getInstance().clearSession(sessionId);
        }
        if (deleted > 0) {
            EventBus.getDefault().post(new UpdateMessageEvent(null));
        }
        if (callBack != null) {
            callBack.onResult(deleted > 0);
        }
    }

    private String conversationKey(MessageAdapterModel model) {
        return model.getMessageDO().getType() + "/" + model.getSessionId() + "/" + model.getTopic_id();
    }

    /** The stored messages of the row's conversation. */
    private List<MessageDO> getConversation(MessageAdapterModel model) {
        List<MessageDO> members = new ArrayList<MessageDO>();
        String key = conversationKey(model);
        for (MessageDO mdo : getMessageDBManager().getMessageListByType(getCurrentUserId(),
                model.getMessageDO().getType())) {
            if (key.equals(conversationKey(new MessageAdapterModel(mdo)))) {
                members.add(mdo);
            }
        }
        return members;
    }

    /**
     * The community box's rows: the newest stored broadcast of each circle (its unread count that
     * of all the circle's), newest first, posted as a {@link MsgCommunityEvent}.
     */
    public void requestCommunityMessages(boolean isFresh) {
        Map<Integer, MessageAdapterModel> rows = new LinkedHashMap<Integer, MessageAdapterModel>();
        for (MessageDO mdo : getMessageDBManager().getMessageListByType(getCurrentUserId(), MsgType.TYPE_COMMUNITY)) {
            MessageAdapterModel model = new MessageAdapterModel(mdo);
            MessageAdapterModel row = rows.get(model.getPublisherId());
            if (row == null) {
                rows.put(model.getPublisherId(), model);
            } else {
                row.getMessageDO().setUpdates(row.getMessageDO().getUpdates() + mdo.getUpdates());
            }
        }
        EventBus.getDefault().post(new MsgCommunityEvent(new ArrayList<MessageAdapterModel>(rows.values()), false));
    }

    /** Marks the community row's circle's broadcasts read; true when any changed. */
    public Boolean markMessageRead(MessageAdapterModel model) {
        List<MessageDO> messages = new ArrayList<MessageDO>();
        for (MessageDO mdo : getMessageDBManager().getMessageListByType(getCurrentUserId(), model.getMessageDO().getType())) {
            if (new MessageAdapterModel(mdo).getPublisherId() == model.getPublisherId()) {
                messages.add(mdo);
            }
        }
        return getMessageDBManager().markRead(messages);
    }

    /** The row shows no unread count any more. */
    public void clearUpdates(MessageAdapterModel model) {
        model.getMessageDO().setUpdates(0);
    }

    /** Marks the rows' conversations read; true when any stored message changed. */
    public boolean markAsRead(List<MessageAdapterModel> models) {
        boolean changed = false;
        for (MessageAdapterModel model : models) {
            if (model.getMessageDO() == null) {
                continue;
            }
            if (model.getMessageDO().getType() == MsgType.TYPE_CHAT) {
                // the chat list's row: every session is read
                for (MessageAdapterModel chat : getChatSessions()) {
                    changed |= chat.getMessageDO().getUpdates() > 0;
                    markSessionRead(chat.getSessionId());
                }
            }
            changed |= getMessageDBManager().markRead(getConversation(model));
            model.getMessageDO().setUpdates(0);
        }
        return changed;
    }

    /**
     * Deletes the row's conversation from the store; the callback gets whether anything was
     * deleted, and with notify the lists are told (DeleteMessageEvent).
     */
    public void deleteMessage(MessageAdapterModel model, boolean notify, CommomCallBack callBack) {
        boolean deleted = model.getMessageDO() != null
                && getMessageDBManager().deleteMessageList(getConversation(model));
        if (model.getMessageDO() != null && model.getMessageDO().getType() == MsgType.TYPE_CHAT) {
            // the chat list's row: every session goes
            List<String> sessionIds = new ArrayList<String>(ChatMsgManager.getInstance().getSessions().keySet());
            for (String sessionId : sessionIds) {
                deleted |= ChatMsgManager.getInstance().clearSession(sessionId) > 0;
            }
        }
        if (notify && deleted) {
            EventBus.getDefault().post(new DeleteMessageEvent(model));
        }
        if (callBack != null) {
            callBack.onResult(deleted);
        }
    }

    public void setAllSelect(List<MessageAdapterModel> models, boolean select) {
        for (MessageAdapterModel model : models) {
            model.setSelect(select);
        }
    }

    /** Every row is picked (false for no rows). */
    public boolean isAllSelect(List<MessageAdapterModel> models) {
        for (MessageAdapterModel model : models) {
            if (!model.isSelect()) {
                return false;
            }
        }
        return !models.isEmpty();
    }

    public boolean hasSelected(List<MessageAdapterModel> models) {
        for (MessageAdapterModel model : models) {
            if (model.isSelect()) {
                return true;
            }
        }
        return false;
    }

    /** The question before the picked rows are deleted. */
    public String getDeleteTip(List<MessageAdapterModel> models) {
        return models.size() > 1 ? "确定要删除这" + models.size() + "条消息吗？" : "确定要删除这条消息吗？";
    }

    /** A row's newest message got new text and time (not a new-follower row); stored. */
    public Boolean updateMessageContent(MessageAdapterModel model, String content, String updateTime) {
        return rewriteMessage(model.getMessageDO(), new String[]{"content", "updated_date"},
                new Object[]{content, updateTime});
    }

    /** The new-follower row's newest message got new text and time; stored. */
    public Boolean updateFollowerMessageContent(MessageAdapterModel model, String content, String updateTime) {
        return rewriteMessage(model.getMessageDO(), new String[]{"content", "update_time"},
                new Object[]{content, updateTime});
    }

    /** A notice was appealed against (or read): its link title, unread count and appeal flag stored. */
    public Boolean updateAppealState(MessageAdapterModel model, String urlTitle, int updates, boolean shensu) {
        model.getMessageDO().setUpdates(updates);
        return rewriteMessage(model.getMessageDO(), new String[]{"url_title", "is_shensu"},
                new Object[]{urlTitle, shensu});
    }

    /** Sets fields of the "message" object of a stored message's pushed JSON and stores it. */
    private boolean rewriteMessage(MessageDO mdo, String[] keys, Object[] values) {
        try {
            String data = mdo.getOriginalData();
            JSONObject root = data == null || data.length() == 0
                    ? new JSONObject() : new JSONObject(new String(Base64Str.decode(data)));
            JSONObject message = root.optJSONObject("message");
            if (message == null) {
                message = new JSONObject();
                root.put("message", message);
            }
            for (int i = 0; i < keys.length; i++) {
                message.put(keys[i], values[i]);
            }
            mdo.setOriginalData(new String(Base64Str.encode(root.toString().getBytes())));
            return getMessageDBManager().updateMessage(mdo);
        } catch (JSONException e) {
            return false;
        }
    }

    /** Waits for the follow status of a user whose page the new-follower list opened. */
    public void addFollowCallBack(CommomCallBack callBack) {
        if (!followCallBacks.contains(callBack)) {
            followCallBacks.add(callBack);
        }
    }

    public void removeFollowCallBack(CommomCallBack callBack) {
        followCallBacks.remove(callBack);
    }

    /** A new-follower message's follow status (isfollow) changed: stored with the message, read. */
    public Boolean updateFollowStatus(MessageAdapterModel model, int status) {
        MessageDO mdo = model.getMessageDO();
        try {
            JSONObject root = new JSONObject(new String(Base64Str.decode(mdo.getOriginalData())));
            JSONObject message = root.optJSONObject("message");
            JSONObject fans = message == null ? null : message.optJSONObject("fans");
            if (fans == null) {
                return false;
            }
            fans.put("isfollow", status);
            mdo.setOriginalData(new String(Base64Str.encode(root.toString().getBytes())));
            mdo.setUpdates(0);
            return getMessageDBManager().updateMessage(mdo);
        } catch (JSONException e) {
            return false;
        }
    }

    /** A user is signed in (following someone needs one). */
    public boolean isLogin() {
        return FrameworkDocker.getInstance().getRealUserId() > 0;
    }
}
