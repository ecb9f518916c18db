/*
 * Wraps the Tencent IM V2TIM SDK for group chat: SDK setup, login and logout, joining, quitting,
 * dismissing and creating groups, and sending custom group messages. Callers construct it with a
 * listener, call initGroupSdk, then loginGroup before group work. Each group operation first
 * checks TUILogin.isInitialized and, if that fails, reports -1 to the callback at once on the
 * calling thread; otherwise it posts the SDK call to a lazily created Handler. SDK results reach
 * callers through TIMCallBackUtils, while status text goes through logMessage, which logs it, may
 * toast it and forwards it to the listener's onLogin. release ends the login, drops pending posted
 * work and detaches the outer listener.
 */
package com.oblatia.eco.tim;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.oblatia.eco.tim.Impl.IMMessageListenerImpl;
import com.oblatia.eco.tim.Impl.V2TIMGroupListenerImpl;
import com.oblatia.eco.tim.Impl.V2TIMSDKListenerImpl;
import com.oblatia.eco.tim.Impl.V2TIMSimpleMsgListenerImpl;
import com.oblatia.eco.tim.entity.ChatUserInfo;
import com.oblatia.eco.tim.listener.IMMessageListener;
import com.oblatia.eco.tim.listener.TIMCallback;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.framework.common.AppId;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.tencent.imsdk.group.GroupInfo;
import com.tencent.imsdk.manager.BaseManager;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMCreateGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.FormatFlagsConversionMismatchException;

public class TUIMessageMgr {
    public static final String TAG = TUIMessageMgr.class.getSimpleName();
    /**
     * Wraps the caller's listener together with the Handler; logMessage uses it, and the three SDK
     * listener wrappers built in initGroupSdk share it.
     */
    private IMMessageListenerImpl imMessageListener;
    /**
     * Created lazily by getHandler and set back to null by release.
     */
    private Handler handler;

    /**
     * These three wrappers stay null until initGroupSdk creates them.
     */
    public V2TIMSDKListenerImpl sdkListener;
    public V2TIMGroupListenerImpl groupListener;
    public V2TIMSimpleMsgListenerImpl simpleMsgListener;


    /**
     * Calling getHandler here binds the Handler to the Looper of the constructing thread;
     * constructing on a thread without a Looper makes new Handler() throw.
     */
    public TUIMessageMgr(IMMessageListener messageListener) {
        this.imMessageListener = new IMMessageListenerImpl(getHandler(), messageListener);
    }


    /**
     * Swaps the listener on all four wrappers; the three public ones exist only after
     * initGroupSdk, so this must be called after it.
     */
    public void setMessageListener(IMMessageListener messageListener) {
        this.imMessageListener.setListener(messageListener);
        sdkListener.setListener(messageListener);
        groupListener.setListener(messageListener);
        simpleMsgListener.setListener(messageListener);
    }

    /**
     * Formats, logs at error level, offers the text to showGroupToast and passes it to the
     * listener's onLogin. For example, ("group: login failed: %s(%d)", "timeout", 1) yields
     * "group: login failed: timeout(1)". Only FormatFlagsConversionMismatchException is caught
     * here.
     */
    final void logMessage(String fmt, Object... args) {
        try {
            String str = String.format(fmt, args);
            Log.e(TAG, str);
            showGroupToast(str);
            if (imMessageListener != null) {
                imMessageListener.onLogin(str);
            }
        } catch (FormatFlagsConversionMismatchException e) {
            LogUtils.logException("Exception", e);
        }
    }

    /**
     * The toast needs both the debug address and a "group" prefix, so "group: login success" shows
     * but "[quitGroup] IM 没有初始化" does not.
     */
    public void showGroupToast(String str) {
        Context context = QuavolixFramework.getContext();
        if (EcoHttpServer.shouldUseDebugAddress(context) && !TextUtils.isEmpty(str) && str.startsWith("group")) {
            ToastUtils.showToastDefault(context, str);
        }
    }

    /**
     * 发送自定义消息
     */
    public void sendGroupCustomMessage2(String groupId, @NonNull String data, TIMCallback<V2TIMMessage> callback) {
        // Init guard: the error goes to the callback on the calling thread, and nothing is posted
        // to the Handler.
        if (!TUILogin.isInitialized()) {
            String msg = "[sendGroupCustomMessage] IM 没有初始化";
            logMessage(msg);
            if (callback != null) {
                callback.onError("sendGroupCustomMessage", -1, "IM 没有初始化");
            }
            return;
        }
        runOnHandlerThread(new Runnable() {
            @Override
            public void run() {
                // Encoding happens inside the posted runnable; if it fails, the callback gets -1
                // and no SDK call is made.
                byte[] customData = null;

                try {
                    customData = data.getBytes("UTF-8");
                } catch (Exception e) {
                    LogUtils.debug(TAG, "group:[sendGroupCustomMessage] 发送自定义群{%s}消息失败，组包异常", groupId);
                    TIMCallBackUtils.callbackTaggedError(callback, TAG, -1, "发送CC消息失败");
                    return;
                }
                // The SDK result is relayed to the callback; on failure the raw code and
                // description are passed on, and only the log uses the ErrorMessageConverter text.
                V2TIMManager.getInstance().sendGroupCustomMessage(customData, groupId, 1, new V2TIMValueCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        LogUtils.debug(TAG, "sendGroupCustomMessage onSuccess, v2TIMMessage: " + v2TIMMessage);
                        TIMCallBackUtils.callbackSuccess(callback, v2TIMMessage);
                    }

                    @Override
                    public void onError(int i, String s) {
                        TIMCallBackUtils.callbackTaggedError(callback, TAG, i, s);
                        LogUtils.debug(TAG, "sendGroupCustomMessage failed, code: " + i + "|desc: " + ErrorMessageConverter.convert(i, s));
                    }
                });
            }
        });
    }

    /**
     * joinGroup sets this on success; quitGroup clears it on success, including the
     * already-dismissed path.
     */
    String currentGroupId;

    /**
     * 初始化群聊信息
     */
    public void initGroupSdk(final Context appContext, long sdkAppId, @Nullable V2TIMSDKConfig config,
                             @Nullable V2TIMSDKListener v2TIMSDKListener) {
        // TUIConfig receives the framework context, while the appContext parameter only goes to
        // TUILogin.init.
        TUIConfig.setAppContext(QuavolixFramework.getContext());
        // The anonymous subclass keeps the base handling via super, then reports the connection
        // state through logMessage; the "group:" prefix makes those lines toast on the debug
        // address.
        sdkListener = new V2TIMSDKListenerImpl(imMessageListener, v2TIMSDKListener) {
            @Override
            public void onConnectFailed(int code, String error) {
                super.onConnectFailed(code, error);
                logMessage("group: init failed: %s(%d)", error, code);
            }

            @Override
            public void onConnectSuccess() {
                super.onConnectSuccess();
                logMessage("group: init success");
            }

        };

        // The group and message wrappers are built before TUILogin.init but registered with
        // V2TIMManager only after it, and all of them share imMessageListener.
        groupListener = new V2TIMGroupListenerImpl(imMessageListener);
        simpleMsgListener = new V2TIMSimpleMsgListenerImpl(imMessageListener);
        // sdkAppId is narrowed to int, so a value above Integer.MAX_VALUE wraps, e.g. 2147483648L
        // becomes -2147483648.
        TUILogin.init(appContext, (int) sdkAppId, config, sdkListener);
        V2TIMManager.getInstance().addGroupListener(groupListener);
        V2TIMManager.getInstance().addSimpleMsgListener(simpleMsgListener);
    }


    public void sendGroupTextMessage(final String groupId, @NonNull final String nickname, @NonNull final String tags,
                                     @NonNull final String msgText, TIMCallback<V2TIMMessage> callback) {
        if (!TUILogin.isInitialized()) {
            String msg = "[sendGroupTextMessage] IM 没有初始化";
            logMessage(msg);
            if (callback != null) {
                callback.onError("sendGroupTextMessage", -1, "IM 没有初始化");
            }
            return;
        }
        runOnHandlerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The payload takes the shape {"im_type":"1","data":{nickname, msg_txt, uid,
                    // app_id, ecv, is_login, v, osv, os, device}}, with the user, app, version and
                    // device fields read at send time.
                    JSONObject modelData = new JSONObject();
                    modelData.put("im_type", String.valueOf(1));
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("nickname", nickname);
                    jsonObject.put("msg_txt", msgText);
                    jsonObject.put("uid", EcoUserManager.getInstance().getUserId());
                    jsonObject.put("app_id", AppId.getAppId());
                    jsonObject.put("ecv", "1.6.4");
                    jsonObject.put("is_login", EcoUserManager.getInstance().isLogin());
                    jsonObject.put("v", PackageUtil.getVersionName(getContext()));
                    jsonObject.put("osv", DeviceUtils.getOsVersion());
                    jsonObject.put("os", "Android");
                    jsonObject.put("device", DeviceUtils.getDeviceModel());
                    modelData.put("data", jsonObject);
                    String msgs = modelData.toString();
                    LogUtils.i("[send_msg_content]", msgs);
                    // The JSON goes out as custom-message bytes, not as a text message, with 2 as
                    // the third argument where sendGroupCustomMessage2 passes 1.
                    V2TIMManager.getInstance().sendGroupCustomMessage(msgs.getBytes("UTF-8"), groupId,
                            2, new V2TIMValueCallback<V2TIMMessage>() {
                                @Override
                                public void onSuccess(V2TIMMessage v2TIMMessage) {
                                    LogUtils.debug(TAG, "sendGroupTextMessage onSuccess, v2TIMMessage: " + v2TIMMessage);
                                    TIMCallBackUtils.callbackSuccess(callback, v2TIMMessage);
                                }

                                @Override
                                public void onError(int i, String s) {
                                    TIMCallBackUtils.callbackTaggedError(callback, TAG, i, s);
                                    LogUtils.debug(TAG, "sendGroupTextMessage failed, code: " + i + "|desc: " + ErrorMessageConverter.convert(i, s));
                                }
                            });

                } catch (Exception e) {
                    // Only exceptions thrown while building or encoding the payload reach here;
                    // SDK failures arrive later through onError.
                    TIMCallBackUtils.callbackError(callback, -1, "发送群消息失败");
                }
            }
        });

    }

    /**
     * 解散群 => 群主解散群
     * 成员退出群 => 成员自己退出群
     *
     * @see V2TIMGroupManager#quitGroup(String, V2TIMCallback)
     * @see V2TIMGroupManager#dismissGroup(String, V2TIMCallback)
     */
    public void quitGroup(final String groupId, final TIMCallback<Void> callback) {

        // Same guard as the other group calls: the error is reported at once and nothing is
        // posted.
        if (!TUILogin.isInitialized()) {
            String msg = "[quitGroup] IM 没有初始化";
            logMessage(msg);
            if (callback != null) {
                callback.onError("jionGroup", -1, "IM 没有初始化");
            }
            return;
        }

        runOnHandlerThread(new Runnable() {
            @Override
            public void run() {

                V2TIMManager.getInstance().quitGroup(groupId, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        currentGroupId = null;
                        logMessage("group: 退出群 {%s} 成功", groupId);
                        TIMCallBackUtils.callbackSuccess(callback, null);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        LogUtils.debug(TAG, "quitGroup failed, code: " + code + "|desc: " + ErrorMessageConverter.convert(code, desc));
                        // Going by its log text, code 10010 means the group is already dismissed.
                        // It is routed into onSuccess, so currentGroupId is cleared and the caller
                        // sees success.
                        if (code == 10010) {
                            logMessage("group: 群 {%s} 已经解散了", groupId);
                            onSuccess();
                        } else {
                            logMessage("group: 退出群 {%s} 失败： %s(%d)", groupId, desc, code);
                            TIMCallBackUtils.callbackTaggedError(callback, TAG, code, desc);
                        }
                    }
                });
            }
        });

    }

    public void joinGroup(final String groupId, final TIMCallback<Void> callback) {

        if (!TUILogin.isInitialized()) {
            String msg = "[jionGroup] IM 没有初始化";
            logMessage(msg);
            if (callback != null) {
                callback.onError("jionGroup", -1, "IM 没有初始化");
            }
            return;
        }

        runOnHandlerThread(new Runnable() {
            @Override
            public void run() {
                // The join request carries an empty message.
                V2TIMManager.getInstance().joinGroup(groupId, "", new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        logMessage("group:加入群 {%s} 成功", groupId);
                        currentGroupId = groupId;
                        TIMCallBackUtils.callbackSuccess(callback, null);
                    }

                    @Override
                    public void onError(int i, String s) {
                        // s is replaced by the converted description before it is logged and
                        // passed to the callback.
                        s = ErrorMessageConverter.convert(i, s);
                        logMessage("group:加入群 {%s} 失败:%s(%d)", groupId, s, i);
                        LogUtils.debug(TAG, "quitGroup failed, code: " + i + "|desc: " + ErrorMessageConverter.convert(i, s));
                        TIMCallBackUtils.callbackTaggedError(callback, TAG, i, s);
                    }
                });
            }
        });


    }

    /**
     * 解散群回调处理
     *
     * @param groupId  群 ID
     * @param callback 回调处理
     * @see V2TIMGroupManager#dismissGroup(String, V2TIMCallback)
     */
    public void destroyGroup(final String groupId, final TIMCallback<Void> callback) {
        if (!TUILogin.isInitialized()) {
            String msg = "[destroyGroup] IM 没有初始化";
            logMessage(msg);
            if (callback != null) {
                callback.onError("destroyGroup", -1, "IM 没有初始化");
            }
            return;
        }
        runOnHandlerThread(new Runnable() {
            @Override
            public void run() {
                // A successful dismiss only completes the callback and leaves currentGroupId as it
                // was.
                V2TIMManager.getInstance().dismissGroup(groupId, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        TIMCallBackUtils.callbackSuccess(callback, null);
                    }

                    @Override
                    public void onError(int i, String s) {
                        TIMCallBackUtils.callbackTaggedError(callback, TAG, i, s);
                        LogUtils.debug(TAG, "deleteGroup failed, code: " + i + "|desc: " + ErrorMessageConverter.convert(i, s));
                    }
                });
            }
        });

    }

    public void createGroup2(final GroupInfo groupInfo, final int joinType, TIMCallback<String> callback) {
        if (!TUILogin.isInitialized()) {
            String msg = "[createGroup] IM 没有初始化";
            logMessage(msg);
            if (callback != null) {
                callback.onError("jionGroup", -1, "IM 没有初始化");
            }
            return;
        }
        runOnHandlerThread(new Runnable() {
            @Override
            public void run() {
                // The group's type and name come from groupInfo, and joinType becomes the add
                // option. The member list is empty, so no initial members are passed.
                V2TIMGroupInfo v2GroupInfo = new V2TIMGroupInfo();
                v2GroupInfo.setGroupType(groupInfo.getGroupType());
                v2GroupInfo.setGroupName(groupInfo.getGroupName());
                v2GroupInfo.setGroupAddOpt(joinType);
                ArrayList<V2TIMCreateGroupMemberInfo> memberInfoList = new ArrayList<V2TIMCreateGroupMemberInfo>();
                V2TIMManager.getGroupManager().createGroup(v2GroupInfo, memberInfoList, new V2TIMValueCallback<String>() {
                    @Override
                    public void onSuccess(String groupID) {
                    }

                    @Override
                    public void onError(int code, String desc) {
                        LogUtils.debug(TAG, "createGroup failed, code: " + code + "|desc: " + ErrorMessageConverter.convert(code, desc));
                        TIMCallBackUtils.callbackTaggedError(callback, TAG, code, desc);
                    }
                });
            }
        });

    }

    /**
     * The runnable runs on the Looper the Handler was created on, so even a call from that thread
     * runs later, not inline.
     */
    public void runOnHandlerThread(Runnable runnable) {
        Handler handler = getHandler();
        if (handler != null) {
            handler.post(runnable);
        } else {
            Log.e(TAG, "runOnHandlerThread -> Handler == null");
        }
    }

    /**
     * After release has cleared the field, the next call builds a new Handler bound to whichever
     * thread calls it.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    public Context getContext() {
        return QuavolixFramework.getContext();
    }

    /**
     * Login does not check TUILogin.isInitialized. Both outcomes are logged with the "group:"
     * prefix and then passed to the optional callback.
     */
    public void loginGroup(String userId, String sign, final V2TIMCallback v2TIMCallback) {
        TUILogin.login(userId, sign, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                logMessage("group: login success");
                if (v2TIMCallback != null) {
                    v2TIMCallback.onSuccess();
                }

            }

            @Override
            public void onError(final int code, final String error) {
                logMessage("group: login failed: %s(%d)", error, code);
                if (v2TIMCallback != null) {
                    v2TIMCallback.onError(code, error);
                }
            }
        });
    }

    public void logoutGroup(final V2TIMCallback v2TIMCallback) {
        TUILogin.logout(v2TIMCallback);
    }

    /**
     * Reads the SDK's own init state from BaseManager, separate from the TUILogin.isInitialized
     * check that guards the group calls.
     */
    public boolean isInited2() {
        return BaseManager.getInstance().isInited();
    }

    public String getLoginUser2() {
        return V2TIMManager.getInstance().getLoginUser();
    }

    /**
     * TUILogin is released first. Then every pending posted runnable is removed, so those SDK
     * calls never run and their callbacks never fire. Finally, the outer listener is detached.
     */
    public void release() {
        TUILogin.release();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (imMessageListener != null) {
            imMessageListener.setListener(null);
        }
    }

    public void setUserInfo(ChatUserInfo chatUserInfo) {
        TUILogin.setUserInfo(chatUserInfo);
    }

}
