/*
 * Turns channel results into app-level events and decides when the backup channel starts.
 * primaryCallback logs and forwards through the handlers below, then may call
 * PushSDK.initBackupAdapter. Registration success always triggers it. Alias or registration
 * failure triggers it only for a channel other than pushWayManager's default way.
 * secondaryCallback forwards the same events without starting anything, so the backup channel
 * cannot trigger another backup start.
 */
package com.oblatia.pushsdk.controller;

import com.oblatia.pushsdk.PushSDK;
import com.oblatia.pushsdk.callback.PushCallbackManager;
import com.oblatia.pushsdk.callback.PushSdkCallback;
import com.oblatia.pushsdk.manager.PushWayManager;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

public class PushSdkCallBackController {
    private PushWayManager pushWayManager;

    public PushSdkCallBackController(PushWayManager pushWayManager) {
        this.pushWayManager = pushWayManager;
    }

    // 注册成功或失败后会触发备用渠道的初始化
    public PushSdkCallback primaryCallback = new PushSdkCallback(){

        @Override
        public void onRegisterSuccess(String regId, int type) {
            try {
                handleRegisterSuccess(regId, type);
                PushSDK.getInstance().initBackupAdapter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMessageArrived(PushMsgModel pushMsgModel, int type) {
            try {
                handleMessage(pushMsgModel, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAliasSet(String alias, int type) {
            try {
                handleAliasSuccess(alias, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAliasFailed(String message, int type) {
            try {
                handleAliasFailed(message, type);
                if (type != pushWayManager.getDefaultWay()) {
                    PushSDK.getInstance().initBackupAdapter();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRegisterFailed(String message, int type) {
            try {
                handleRegisterFailed(message, type);
                if (type != pushWayManager.getDefaultWay()) {
                    // A failing non-default channel is dropped as the current way in favour of the
                    // default before the backup starts. A failure on the default way changes
                    // nothing and starts no backup.
                    pushWayManager.setCurrentWay(pushWayManager.getDefaultWay());
                    PushSDK.getInstance().initBackupAdapter();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public PushSdkCallback secondaryCallback = new PushSdkCallback(){

        @Override
        public void onRegisterSuccess(String regId, int type) {
            try {
                handleRegisterSuccess(regId, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMessageArrived(PushMsgModel pushMsgModel, int type) {
            // Only registration success is wrapped here; handleMessage has its own try. Alias and
            // failure handlers run unguarded.
            handleMessage(pushMsgModel, type);
        }

        @Override
        public void onAliasSet(String alias, int type) {
            handleAliasSuccess(alias, type);
        }

        @Override
        public void onAliasFailed(String message, int type) {
            handleAliasFailed(message, type);
        }

        @Override
        public void onRegisterFailed(String message, int type) {
            handleRegisterFailed(message, type);
        }
    };

    private void handleMessage(PushMsgModel pushMsgModel, int type) {
        try {
            // A null model throws on getJsonString; the catch below then swallows it and nothing
            // is dispatched.
            LogUtils.log("PushSDK", "渠道<" + type + ">的消息到达： " + pushMsgModel.getJsonString());
            PushCallbackManager.getInstance().dispatchMessage(type, pushMsgModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleRegisterFailed(String message, int type) {
        // The error text is appended only when non-empty; for example, a null message logs just
        // the failure line.
        LogUtils.log("PushSDK", "渠道<" + type + ">" + "regID注册失败" + (StringUtils.isNotEmpty(message) ? " 错误信息：" + message : ""));
    }

    private void handleRegisterSuccess(String regId, int type) {
        LogUtils.log("PushSDK", "渠道<" + type + ">" + "注册成功 regId：" + regId);
        pushWayManager.saveRegId(type, regId);
        // The app receives whatever pushWayManager.getRegId() returns after saving, not
        // necessarily this channel's regId.
        PushCallbackManager.getInstance().dispatchRegId(pushWayManager.getRegId());
    }

    private void handleAliasFailed(String message, int type) {
        LogUtils.log("PushSDK", "渠道<" + type + ">" + "设置别名失败" + (StringUtils.isNotEmpty(message) ? " 错误信息：" + message : ""));
    }

    private void handleAliasSuccess(String message, int type) {
        LogUtils.log("PushSDK", "渠道<" + type + ">" + "设置别名成功：" + message);
        PushCallbackManager.getInstance().dispatchAlias(type, message);
        // Runs after listeners have seen the alias, on every alias success from either channel.
        PushSDK.getInstance().registerNewUser();
    }

}
