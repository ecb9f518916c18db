/*
 * Handles one push message passed in as a PushMsgModel, with the client type set before execute().
 * A clicked message becomes a launch: MessageController supplies the target Intent, or the welcome
 * screen from IAppMessage is used instead. Any other message becomes a MessageDO; in the
 * foreground a popup may be shown first and downgrade the leap type, then the leap type decides
 * whether the record is stored, notified, both or neither, and a float layer and value callbacks
 * follow. Storage runs through a ThreadUtil IO task.
 */
package com.oblatia.message.push;

import android.content.Context;
import android.content.Intent;

import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.framework.watcher.BehaviorActivityWatcher;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.message.MessageController;
import com.oblatia.message.db.MessageDO;
import com.oblatia.message.event.UpdateMessageEvent;
import com.oblatia.message.model.MessageAdapterModel;
import com.oblatia.message.model.MsgType;
import com.oblatia.message.notifycation.FloatLayerController;
import com.oblatia.message.summer.IAppMessage;
import com.oblatia.message.util.PushJumpUtil;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息处理者。用于展示、存储通知消息
 */
public class XiaomiProcessor implements MsgProcessor {

    private final static String logTag = "XiaomiProcessor";
    private Context context;
    private PushMsgModel pushMsgModel;
    /**
     * Set by PushWapper before execute(); it is copied into the click intent and used as the
     * notification type, and stays 0 if never set.
     */
    private int pushClientType;

    public int getPushClientType() {
        return pushClientType;
    }

    public void setPushClientType(int pushClientType) {
        this.pushClientType = pushClientType;
    }

    public XiaomiProcessor(Context context, PushMsgModel pushMsgModel) {
        this.context = context;
        this.pushMsgModel = pushMsgModel;
    }

    /**
     * Same type filters as SocketProcessor; other types are inserted through
     * ThreadUtil.addTaskIoMsg, and onExcute's boolean result is autoboxed and read back in
     * onFinish.
     */
    private void saveMessage(final MessageDO mdo) {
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
            ThreadUtil.addTaskIoMsg(context, false, "", new ThreadUtil.ITasker() {
                @Override
                public Object onExcute() {
                    return MessageController.getInstance().getMessageDBManager().addMessage(mdo);
                }

                @Override
                public void onFinish(Object mO) {
                    boolean reuslt = (Boolean) mO;

                    if (reuslt) {
                        LogUtils.info(logTag, "add message success");
                        EventBus.getDefault().post(new UpdateMessageEvent(null));
                    } else {
                        LogUtils.warn(logTag, "add message fail");
                    }
                }
            });

        }
    }

    /**
     * 构建消息模型 MessageDO
     */
    private MessageDO buildMessageDO() {
        // Same fields as the socket builder plus the message id from the push model.
        MessageDO mdo = new MessageDO();
        mdo.setName("");
        mdo.setPushType(pushMsgModel.getPushType());
        mdo.setLeapType(pushMsgModel.getLeapType());
        mdo.setOriginalData(pushMsgModel.getJsonStringBase64());
        mdo.setSn(pushMsgModel.getMsgSn());
        mdo.setType(pushMsgModel.getType());
        mdo.setIcon(pushMsgModel.getIcon());
        mdo.setUserId(MessageController.getInstance().getCurrentUserId());
        mdo.setMessageId(pushMsgModel.getMsgId());
        mdo.setUpdates(1);
        mdo.setVersionCode(PackageUtil.getVersionCode(context));
        return mdo;
    }

    /**
     * 原生app所有type的弹层
     */
    private void showFloatLayer(MessageDO mdo) {
        try {
            // A float layer is shown only while the app is in the foreground and the payload's
            // message.is_float is true.
            if (BehaviorActivityWatcher.isAppBg()) return;
            String jsonString = new String(Base64Str.decode(mdo.getOriginalData()));
            JSONObject msgData = new JSONObject(jsonString).optJSONObject("message");
            boolean isFloat = StringUtil.optBoolean(msgData, "is_float");
            if (isFloat) {
                MessageAdapterModel adapterModel = new MessageAdapterModel(mdo);
                FloatLayerController.getInstance().showFloatLayer(context, adapterModel, false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 只弹通知
     */
    private void showMessageWithType(MessageDO mdo, int intent_type) {
        // Every call in this class passes pushClientType as intent_type; any failure is logged and
        // swallowed.
        try {
            MessageAdapterModel adapterModel = new MessageAdapterModel(mdo);
            MessageController.getInstance().showNotificationWithType(adapterModel, intent_type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 如果需要弹窗 包含popup等于true都应该显示弹窗
     */
    private boolean showPopupIfNeeded(MessageDO mdo) {
        //判断是否需要显示窗口
        try {
            // optBoolean gives false when "popup" is absent; a missing "message" object makes
            // messageBody null, and the resulting exception is caught so the method returns false.
            String jsonString = new String(Base64Str.decode(mdo.getOriginalData()));
            JSONObject root = new JSONObject(jsonString);
            JSONObject messageBody = root.optJSONObject("message");
            boolean showPopup = messageBody.optBoolean("popup");
            if (showPopup) {
                FloatLayerController.getInstance().showAlertDialog(new MessageAdapterModel(mdo));
                // True tells execute() a dialog was shown so it can downgrade the leap type.
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(logTag, "收到消息，显示弹窗异常");
        }
        return false;
    }

    @Cost
    @Override
    public void execute() {
        // A click opens a screen; otherwise the message is delivered as popup, stored record
        // and/or notification.
        if (pushMsgModel.isClick()) {
            final MessageDO mdo = buildMessageDO();
            final MessageAdapterModel mAdapterModel = new MessageAdapterModel(mdo);
            Intent homeIntent = null;
            Intent intent = MessageController.getInstance().getNotifyIntent(mAdapterModel);
            if (intent != null) {
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("pushClientType", getPushClientType());
                intent.putExtra("sn", pushMsgModel.getMsgSn());
            } else {
                // No target screen for this message, so the welcome screen from IAppMessage is
                // used.
                IAppMessage iAppMessage = ProtocolInterpreter.getDefault().create(IAppMessage.class);
                homeIntent = iAppMessage.getWelcomeActivityIntent();
            }
            LogUtils.debug(logTag, "execute NotifyIntent: intent = " + intent + ",homeIntent = " + homeIntent + ",\n jsonString = " + pushMsgModel.getJsonString());
            // homeIntent is non-null only when no notify intent was found, so at most one of the
            // two is started; if both are null nothing starts.
            if (homeIntent != null) {
                if (PushJumpUtil.isJumpCommunity(mAdapterModel)) {
                    homeIntent.putExtra("jump_community", true);
                }
                PushJumpUtil.getInstance().handleJumpIntent(intent);
                context.startActivity(homeIntent);
            } else if (intent != null) {
                context.startActivity(intent);
            }
        } else {
            int leapType = pushMsgModel.getLeapType();
            final MessageDO mdo = buildMessageDO();
            boolean isFront = !BehaviorActivityWatcher.isAppBg();  //判断当前app是否在前台
            //先判断是否弹窗提醒，如果弹窗提醒后，又设置是通知提醒，type值修改为弹窗， 通知就不会弹
            if (isFront) { //如果是前台
                boolean show = showPopupIfNeeded(mdo);
                // Example in the foreground with a popup shown: leapType 2 becomes -1 and nothing
                // more happens, while 1 becomes 3, so the message is stored but not notified.
                if (show) {
                    if (leapType == 2) {
                        leapType = -1;
                    } else {
                        leapType = 3;
                    }
                }
            }
            // 1 stores and notifies unless notifications are suppressed, 2 only notifies, 3 only
            // stores; -1 and any other value do neither.
            switch (leapType) {
                case -1:
                    break;
                case 1:
                    saveMessage(mdo);
                    if (!MessageController.getInstance().isNotificationSuppressed())
                        showMessageWithType(mdo, getPushClientType());
                    break;
                case 2:
                    showMessageWithType(mdo, getPushClientType());
                    break;
                case 3:
                    saveMessage(mdo);
                    break;
            }

            // Runs for every non-click message regardless of leap type, so a foreground message
            // can get both a popup and a float layer.
            showFloatLayer(mdo); //显示悬浮弹层
            MessageController.getInstance().notifyValueCallbacks(mdo);
        }

    }

}
