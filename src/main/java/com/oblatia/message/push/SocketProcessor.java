/*
 * Handles one socket event delivered in an Intent: execute() picks a handler by the source code
 * given to the constructor and reads the "socket_data" extra as the matching type. Push messages
 * become MessageDO records that a ThreadUtil task stores and shows according to their leap type;
 * peer and chat data go to ChatMsgManager; connection statuses are forwarded and drive up to five
 * delayed reconnects between successful connections. retryCount and reconnecting live on the
 * instance, so the retry limit only spans status events handled by the same SocketProcessor. Each
 * handler catches and logs its own exceptions.
 */
package com.oblatia.message.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.message.ChatMsgManager;
import com.oblatia.message.MessageController;
import com.oblatia.message.SocketLoginController;
import com.oblatia.message.db.MessageDO;
import com.oblatia.message.event.UpdateMessageEvent;
import com.oblatia.pushsdk.model.ChatModel;
import com.oblatia.message.model.MessageAdapterModel;
import com.oblatia.message.model.MsgType;
import com.oblatia.message.model.PeerModel;
import com.oblatia.message.ui.community.reply.ReplyMsgDetailsController;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.oblatia.pushsdk.model.StatusModel;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.socketsdk.SocketManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Socket消息处理者。用于展示、存储通知消息
 */
public class SocketProcessor implements MsgProcessor {

    private final static String logTag = "SocketProcessor";
    private Context context;
    /**
     * Selects the branch in execute(): 1 one push, 2 a push list, 10 and 11 one chat peer, 12 a
     * peer list, 40 a connection status; other values do nothing.
     */
    private int socketType;
    /**
     * Reset to 0 on status 2; a reconnect is scheduled only while it is at most 5.
     */
    private int retryCount = 0;//重试次数
    /**
     * True from scheduling a reconnect until the delayed task runs; while true, further disconnect
     * statuses are only forwarded.
     */
    private boolean reconnecting = false;//是否正在重连
    /**
     * Its "socket_data" extra holds a different type for each socketType.
     */
    private Intent intent;

    public SocketProcessor(Context context, int source, Intent mIntent) {
        this.context = context;
        this.socketType = source;
        this.intent = mIntent;
    }

    /**
     * Filters by message type before storing: 24, 25 and 26, and the red-dot types listed next,
     * are logged and skipped; everything else is written to the database on the calling thread,
     * which here is a ThreadUtil task's onExcute.
     */
    private void saveMessage(MessageDO mdo) {
        //密友圈消息不做存储
        if (mdo.getType() == 26 || mdo.getType() == 24 || mdo.getType() == 25) {
            LogUtils.info(logTag, "密友圈消息,不进行插入数据库:" + mdo.getType());
        } else if (mdo.getType() == 28
                || mdo.getType() == 29
                || mdo.getType() == MsgType.TYPE_DYNAMIC
                || mdo.getType() == MsgType.TYPE_ACCOUNT_ARTICLE_PUSH
                || mdo.getType() == 304
                || mdo.getType() == 305
                || mdo.getType() == 504
                || mdo.getType() == 505
                || mdo.getType() == 505
                ) {
            LogUtils.info(logTag, "红点消息,不进行插入数据库:" + mdo.getType());
        } else {
            boolean reuslt = MessageController.getInstance().getMessageDBManager().addMessage(mdo);
            if (reuslt) {
                LogUtils.info(logTag, "add message success");
                // Lets subscribers refresh their message lists after a successful insert.
                EventBus.getDefault().post(new UpdateMessageEvent(null));
                // A reply to the user's topic or comment is also kept for that topic's reply list.
                if (mdo.getPushType() == MsgType.TYPE_TOPIC || mdo.getPushType() == MsgType.TYPE_COMMENT) {
                    try {
                        // Decodes the Base64 payload with the platform default charset and passes
                        // the "message" field on as a string, empty when absent; only
                        // JSONException is caught here.
                        String json = new String(Base64Str.decode(mdo.getOriginalData()));
                        ReplyMsgDetailsController.getInstance().insertData(new JSONObject(json).optString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                LogUtils.warn(logTag, "add message fail");
            }
        }
    }

    /**
     * 构建消息模型 MessageDO
     *
     * @param mModel Socket消息模型
     */
    private MessageDO buildMessageDO(PushMsgModel mModel) {
        // Copies routing fields from the push model and stamps the current user id, updates = 1
        // and this app's version code; the name is left empty.
        MessageDO mdo = new MessageDO();
        mdo.setName("");
        mdo.setPushType(mModel.getPushType());
        mdo.setLeapType(mModel.getLeapType());
        mdo.setOriginalData(mModel.getJsonStringBase64());
        mdo.setSn(mModel.getMsgSn());
        mdo.setType(mModel.getType());
        mdo.setIcon(mModel.getIcon());
        mdo.setUserId(MessageController.getInstance().getCurrentUserId());
        mdo.setUpdates(1);
        mdo.setVersionCode(PackageUtil.getVersionCode(context));
        return mdo;
    }

    /**
     * 处理聊天消息
     */
    private void handleChatModel(int type, PeerModel mModel) {
        try {
            // A null peer or chat model is ignored.
            if (mModel == null || mModel.getChatModel() == null)
                return;

            ChatModel newMsg = mModel.getChatModel();                                  //接收到的消息
            LogUtils.debug(logTag, " 接收器 handleChatModel media type:" + newMsg.media_type);
            ChatModel oldMsg = ChatMsgManager.getInstance().findLocalMessage(newMsg);
            // With a local copy and a non-zero incoming status, the incoming model keeps its
            // status but takes sender, recipient, content, time and media type from the stored
            // message before handlePeer runs.
            if (null != oldMsg && newMsg.msg_status != 0) {
                newMsg.msg_to = oldMsg.msg_to;
                newMsg.msg_from = oldMsg.msg_from;
                newMsg.content = oldMsg.content;
                newMsg.msg_time = oldMsg.msg_time;
                newMsg.media_type = oldMsg.media_type;
            }
            ChatMsgManager.getInstance().handlePeer(type, mModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 交由MessageController处理聊天消息
     */
    private void updateChatModels(List<ChatModel> chatModels) {
        MessageController.getInstance().saveChatMessages(chatModels);
    }

    /**
     * 更新会话列表
     */
    private void handlePeerModels(int type, List<PeerModel> peerModels) {
        try {
            // A null or empty list returns early; execute() also checks this for case 12.
            if (peerModels == null || peerModels.size() == 0)
                return;
            ChatMsgManager.getInstance().handlePeerList(type, peerModels);
            ArrayList<ChatModel> chatModels = new ArrayList<ChatModel>();
            ArrayList<MessageAdapterModel> mAdapterModels = new ArrayList<MessageAdapterModel>();
            updateChatModels(chatModels);
            MessageController.getInstance().saveOrUpdateChats(mAdapterModels, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handlePushData(final PushMsgModel mModel) {
        android.util.Log.d("dynamic", "handlePushData ");
        try {
            // Built on the calling thread; a null model throws here and is caught below, so no
            // task is queued.
            final MessageDO mdo = buildMessageDO(mModel);

            ThreadUtil.addTask(QuavolixFramework.getContext(), new ThreadUtil.ITasker() {
                @Override
                public Object onExcute() {
                    // Storage happens only for leap types 1 and 3.
                    switch (mModel.getLeapType()) {
                        case 1:
                            saveMessage(mdo);
                            break;
                        case 3:
                            saveMessage(mdo);
                            break;
                    }
                    return null;
                }

                @Override
                public void onFinish(Object mO) {
                    // Display happens for leap types 1 and 2, so 1 is stored and shown, 2 only
                    // shown, 3 only stored, and other values neither; the float check and value
                    // callbacks run for every leap type.
                    switch (mModel.getLeapType()) {
                        case 1:
                            showMessage(mdo);
                            break;
                        case 2:
                            showMessage(mdo);
                            break;
                    }
                    checkFloatFlag(mdo);
                    MessageController.getInstance().notifyValueCallbacks(mdo);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleStatusModel(final StatusModel mModel) {
        if (null == mModel)
            return;
        try {
            LogUtils.debug(logTag, " 接收器handleStatusModel ：" + mModel.status);
            // Status 2 means connected; 3 and 4 drive reconnects; any other value is only
            // forwarded to ChatMsgManager.
            switch (mModel.status) {
                case 2:
                    ChatMsgManager.getInstance().onSocketEstablished();
                    SocketLoginController.getInstance().login();
                    // A successful connection restarts the retry budget.
                    retryCount = 0;
                    ChatMsgManager.getInstance().notifySocketStatus(mModel.status);
                    break;
                case 3:
                case 4:
                    // No new attempt while one is pending or the network is down; retryCount is
                    // left unchanged in that case.
                    if (reconnecting || !NetWorkStatusUtils.isNetworkAvailable(context)) {
                        ChatMsgManager.getInstance().notifySocketStatus(mModel.status);
                        return;
                    }
                    retryCount += 1;
                    ChatMsgManager.getInstance().notifySocketStatus(mModel.status);
                    // Example: five drops in a row each schedule a reconnect; the sixth raises
                    // retryCount to 6 and only notifies, and no further reconnect is scheduled
                    // until status 2 resets the count.
                    if (retryCount <= 5) {
                        reconnecting = true;
                        // new Handler() binds to the calling thread's Looper, so this path needs a
                        // thread that has one.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {//延迟10秒再重试
                            @Override
                            public void run() {
                                reconnecting = false;
                                LogUtils.debug(logTag, "执行重连：" + retryCount);
                                SocketManager.getInstance().reconnect();
                                // Reports status 1 after asking SocketManager to reconnect.
                                ChatMsgManager.getInstance().notifySocketStatus(1);
                            }
                        }, 10000L);
                    }
                    break;
                default:
                    ChatMsgManager.getInstance().notifySocketStatus(mModel.status);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkFloatFlag(MessageDO mdo) {
        try {
            String jsonString = new String(Base64Str.decode(mdo.getOriginalData()));
            JSONObject msgData = new JSONObject(jsonString).optJSONObject("message");
            StringUtil.optBoolean(msgData, "is_float");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showMessage(MessageDO mdo) {
        // Wraps the record for display and lets MessageController post the notification.
        MessageAdapterModel adapterModel = new MessageAdapterModel(mdo);
        MessageController.getInstance().showNotification(adapterModel);
    }

    @Cost
    @Override
    public void execute() {
        android.util.Log.d("dynamic", "execute ");
        try {
            // Every branch reads the same "socket_data" extra but casts it to the type for that
            // source; a mismatched type throws ClassCastException, which is caught below.
            switch (socketType) {
                case 1: {
                    handlePushData((PushMsgModel) intent.getSerializableExtra("socket_data"));
                    break;
                }
                case 12: {
                    List<PeerModel> peerModels = (List<PeerModel>) intent.getSerializableExtra("socket_data");
                    if (peerModels != null && peerModels.size() > 0) {
                        handlePeerModels(12, peerModels);
                    }
                    break;
                }
                case 10:
                    // 10 and 11 are passed through so ChatMsgManager receives which of the two
                    // peer events arrived.
                    handleChatModel(10, (PeerModel) intent.getSerializableExtra("socket_data"));
                    break;
                case 11:
                    handleChatModel(11, (PeerModel) intent.getSerializableExtra("socket_data"));
                    break;
                case 40: {
                    StatusModel mModel = (StatusModel) intent.getSerializableExtra("socket_data");
                    handleStatusModel(mModel);
                    break;
                }
                case 2: {
                    // Each push in the list gets its own build-and-task cycle, queued in list
                    // order.
                    ArrayList<PushMsgModel> mModels = (ArrayList<PushMsgModel>) intent.getSerializableExtra("socket_data");
                    if (mModels != null) {
                        for (PushMsgModel mModel : mModels) {
                            handlePushData(mModel);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
