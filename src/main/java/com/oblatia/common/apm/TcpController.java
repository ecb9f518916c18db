/*
 * Links the app and the socket layer in both directions. Inbound, once registerPush adds this
 * singleton as a decode listener, onDecode unwraps selected socket intents into JSON.
 * dispatchJsonMessage then routes them by type to the push, welcome-page or config handlers.
 * Outbound, sendApmLog and sendApmLogWithCallback wrap a log string in a JSON envelope with the
 * socket serial number, Base64-encode it and send it, returning a status code or reporting through
 * a callback. Exceptions on every path are caught and printed, and send failures are also reported
 * as errors.
 */
package com.oblatia.common.apm;

import android.content.Intent;

import com.oblatia.common.apm.core.Proguard;
import com.oblatia.common.apm.push.PushController;
import com.oblatia.framework.common.AppId;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.GaExceptionManager;
import com.oblatia.framework.statistics.TcpSendCallBack;
import com.oblatia.framework.ui.configlist.ConfigController;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.message.SocketReceiverController;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.socketsdk.MsgSendCallback;
import com.oblatia.socketsdk.SocketManagerHelper;
import com.oblatia.youzijie.controller.WelcomeController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tcp 控制相关
 *
 */
@Proguard
public class TcpController implements SocketReceiverController.OnSocketDecodeListener {

    /**
     * tcp交互命令字
     */
    public static final int CMD_APM_LOG = 0x0C;
    /**
     * 其他消息
     */
    public static final int TYPE_PUSH = 0X01;
    /**
     * 欢迎页
     */
    public static final int TYPE_WELCOME = 0X0A;
    /**
     * 接口配置
     */
    public static final int TYPE_CONFIG = 0X14;

    /**
     * These values go into the apmlog_type field of outgoing envelopes: GaTcpImpl sends the GA
     * type and ApmDependTcpImpl sends the APM type.
     */
    public static final int LOG_TYPE_GA = 0x02;
    public static final int LOG_TYPE_APM = 0X01;
    private static final String TAG = "TcpController";
    private static TcpController instance = null;

    /**
     * Lazily creates one shared instance, which is the same object that registerPush adds as a
     * listener.
     */
    public static TcpController getInstance() {
        if (instance == null) {
            instance = new TcpController();
        }
        return instance;
    }

    @Override
    public void onDecode(Intent intent, int value) {
        // Only decode values 90 and 100 are handled, and all others are ignored. A missing extra,
        // or one that is not a PushMsgModel, throws inside the try and is printed rather than
        // propagated.
        if (90 == value || 100 == value) {
            try {
                LogUtils.i(TAG, "收到apm消息");
                PushMsgModel pushMsgModel = (PushMsgModel) intent.getSerializableExtra("socket_data");
                dispatchJsonMessage(pushMsgModel.getJsonString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void dispatchJsonMessage(String jsonString) throws JSONException {
        try {
            JSONObject jb = new JSONObject(jsonString);
            int type = jb.optInt("type");
            // A missing or non-numeric type reads as 0, which matches no case, so the message is
            // dropped.
            switch (type) {
                // 其他
                case TYPE_PUSH:
                    String pushMessage = jb.optString("data");
                    PushController.getInstance().handleMessage(pushMessage);
                    break;
                // 欢迎页
                case TYPE_WELCOME:
                    WelcomeController.getInstance().fetchConfig(QuavolixFramework.getContext());
                    break;
                case TYPE_CONFIG:
                    JSONObject data = jb.optJSONObject("ConfigureData");
                    String version = data.optString("version");
                    String appid = data.optString("appid");
                    // A version check runs when the appid matches this app's id, or when no appid
                    // is given. An appid for another app is ignored. Example: appid "5" with local
                    // id 5 and version "3" checks "3" and returns, while appid "7" checks nothing.
                    if (!StringUtils.isEmpty(appid) && StringUtils.isEqual(appid, "" + AppId.getAppId())) {
                        if (!StringUtils.isEmpty(version)) {
                            ConfigController.INSTANCE.checkVersion(version);
                            return;
                        }
                    }
                    if (StringUtils.isEmpty(appid) && !StringUtils.isEmpty(version)) {
                        ConfigController.INSTANCE.checkVersion(version);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * socket 是否连接
     * @return
     */
    public boolean isConnected() {
        // Status 2 is the connected state, per the socket status convention noted in GaTcpImpl.
        return SocketManagerHelper.getInstance().getConnectionStatus() == 2;
    }

    /**
     * 注册收tcp消息接口
     */
    public void registerPush() {
        LogUtils.i(TAG, "==》registerPush");
        SocketReceiverController.getInstance().addListener(this);
    }

    /**
     * 发送tcp消息
     *
     * @param apmLogData
     * @param type
     */
    public int sendApmLog(String apmLogData, int type) {
        try {
            JSONObject sendData = new JSONObject();
            sendData.put("sn", SocketManagerHelper.getInstance().getSn());
            // 0x0C is the same value as CMD_APM_LOG. The compressed flag is set to true whatever
            // apmLogData holds.
            sendData.put("cmd", 0x0C);
            sendData.put("apmlog_type", type);
            sendData.put("apmlog_compressed", true);
            sendData.put("apmlog_data", apmLogData);
            // The whole JSON text is Base64-encoded, so the socket receives a single encoded
            // string. getBytes uses the default charset.
            byte[] str = sendData.toString().getBytes();
            String dataBase64 = new String(Base64Str.encode(str));
            // The socket's result is passed through unchanged. -1 is returned only when building
            // or sending throws.
            int result = SocketManagerHelper.getInstance().send(dataBase64);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            GaExceptionManager.getInstance().reportError("1sendMessage tcp exception:" + e.getMessage());
        }
        return -1;
    }

    /**
     * 发送tcp消息
     */
    public void sendApmLogWithCallback(String apmLogData, int type, final TcpSendCallBack callBack) {
        try {
            // The same serial number goes into the envelope and is passed as the first argument of
            // sendWithCallback.
            String sn = SocketManagerHelper.getInstance().getSn();
            JSONObject sendData = new JSONObject();
            sendData.put("sn", sn);
            sendData.put("cmd", 0x0C);
            sendData.put("apmlog_type", type);
            sendData.put("apmlog_compressed", true);
            sendData.put("apmlog_data", apmLogData);
            byte[] str = sendData.toString().getBytes();
            String dataBase64 = new String(Base64Str.encode(str));
            SocketManagerHelper.getInstance().sendWithCallback(sn, dataBase64, new MsgSendCallback(15 * 1000) {
                @Override
                public void onSendResult(int resultFlag, int appId, int callBackId, String SN, String errorMsg) {
                    // The superclass handler runs first, then the caller's callback if one was
                    // given. A null callback just skips reporting, and exceptions from the
                    // callback are printed so they do not leave onSendResult.
                    super.onSendResult(resultFlag, appId, callBackId, SN, errorMsg);
                    try {
                        if (callBack != null) {
                            callBack.onResult(resultFlag, appId, callBackId, SN, errorMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // The error prefix differs from the one in sendApmLog, so reports from the two send
            // paths can be told apart.
            GaExceptionManager.getInstance().reportError("2sendMessage tcp exception:" + e.getMessage());
        }
    }

}
