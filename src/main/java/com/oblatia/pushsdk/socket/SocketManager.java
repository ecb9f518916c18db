/*
 * Wraps a native RTCClient as a process-wide singleton that logs in to a push server, sends JSON
 * commands and turns incoming frames into in-app broadcasts. init builds and configures the client
 * once, and loginWithUserId points it at the default host and logs in with the user id as cid. The
 * send methods build a JSON object with a numeric "cmd", Base64-encode its text and pass it to
 * sendMessage. Incoming frames come back through the listener's handleMessage, or through
 * enqueueMessage, and go to handleReceivedData, which decodes them and dispatches on "type" to
 * handlers that broadcast model objects. init must run before login and the unguarded senders,
 * since context and rtcClient stay null until then.
 */
package com.oblatia.pushsdk.socket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.oblatia.app.common.util.Contants;
import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.pushsdk.PushSDK;
import com.oblatia.socketsdk.SocketReceiverListener;
import com.oblatia.pushsdk.model.BaseBizMsgModel;
import com.oblatia.pushsdk.model.ChatModel;
import com.oblatia.pushsdk.model.PeerModel;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.oblatia.pushsdk.model.StatusModel;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.rtc.RTCClient;
import com.rtc.RTCListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连接管理
 */
public class SocketManager {

    /**
     * Status values compared against connectStatus, which takes the server's "status" from type-40
     * frames, or STATUS_LOGOUT when logout is called.
     */
    public final static int STATUS_DISCONNECTED = 0;
    public final static int STATUS_CONNECTING = 1;
    public final static int STATUS_CONNECTED = 2;
    public final static int STATUS_WAITING = 3;
    public final static int STATUS_LOGOUT = 4;

    private final static String LOG_TAG = "push-SocketManager";


    /**
     * Fixed once by the static block below according to Contants.DEBUG; loginWithUserId copies
     * them into serverUrl and serverPort on every call.
     */
    public static final String DEFAULT_SERVER_HOST;//默认连接的tcp服务器地址
    public static final int DEFAULT_SERVER_PORT;//默认连接的tcp服务器端口
    /**
     * Set from userId only when that id is positive, then passed to rtcClient.setCid just before
     * login.
     */
    private long cid;        // 通信标识
    private long userId;
    private String serverUrl;
    private int serverPort;
    /**
     * Starts at 0 (STATUS_DISCONNECTED); handleStatusMsg and logout write it, and loginWithUserId
     * reads it to skip a login while connected.
     */
    private int connectStatus;
    private RTCClient rtcClient;
    private Context context;
    /**
     * Set while one queued frame is being handled, so processQueue runs at most one background
     * task at a time.
     */
    private boolean isSending;

    static {
        boolean debug = Contants.DEBUG;
        DEFAULT_SERVER_HOST = debug ? "203.0.113.10" : "push.example";
        DEFAULT_SERVER_PORT = debug ? 3000 : 5000;
    }

    public long getCid() {
        return cid;
    }

    /**
     * Buffers for offline frames: type-2 messages and type-12 peers collect here across frames and
     * are broadcast together once a frame reports offline_leftsize 0.
     */
    private ArrayList<PushMsgModel> offlineMsgs = new ArrayList<>();
    private ArrayList<PeerModel> offlinePeers = new ArrayList<>();
    /**
     * FIFO of Base64 frames waiting for processQueue; index 0 is handled next.
     */
    private List<String> pendingMessages = new ArrayList<>();

    private SocketManager() {
    }

    /**
     * Holder-class idiom: the instance is created when Holder is first loaded, which happens on
     * the first getInstance call.
     */
    public static SocketManager getInstance() {
        return Holder.instance;
    }

    static class Holder {
        static SocketManager instance = new SocketManager();
    }

    @Cost
    public void init(Context context) {
        try {
            this.context = context.getApplicationContext();
            if (rtcClient == null) {
                rtcClient = new RTCClient();
                rtcClient.initJniEnv(new RTCListener() {
                    @Override
                    public void handleMessage(String s) {
                        // Runs on whatever thread the native client calls back on; unlike
                        // enqueueMessage, nothing here serializes the frames.
                        handleReceivedData(s);
                    }

                    @Override
                    @Cost
                    public void onKvsEvent(int i, String s, byte[] bytes) {
                            LogUtils.d(PushSDK.TAG,"Socket收到onKvsEvent i:"+i+"==>s:"+s);
                            // KVS events are not parsed here; index, key and bytes go to
                            // MultAppSyn unchanged.
                            MultAppSyn.getInstance().handleReceivedData(i,s,bytes);
                    }
                });
                MultAppSyn.getInstance().init(context,rtcClient);
                rtcClient.init(MultAppSyn.getInstance().loadCache(), new int[]{0});
                rtcClient.setVersion("" + PackageUtil.getPackageInfo(context).versionCode);
                rtcClient.setClientVersion(PackageUtil.getPackageInfo(context).versionName);
                // 300 * 1000 gives 300000 as the interval value handed to the client.
                rtcClient.setKeepAliveInterval(300 * 1000);
                rtcClient.setDeviceType(getDeviceType());
                // The initial cid comes from the framework user id; loginWithUserId replaces it
                // with its own cid before logging in.
                rtcClient.setCid("" + FrameworkDocker.getInstance().getUserId(),"");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a multiple of 10000 picked by the first App check that passes, in the order c, d, f,
     * g: 0, 10000, 60000, 30000; if none pass, 0.
     */
    private int getDeviceType() {
        if (App.c()) {
            return 0;
        }
        if (App.d()) {
            return 1 * 10000;
        }
        if (App.f()) {
            return 6 * 10000;
        }
        if (App.g()) {
            return 3 * 10000;
        }
        return 0;
    }

    /**
     * 登录&初始化服务器地址
     *
     * @return
     */
    public int login() {
        // Reuses the userId stored by the last loginWithUserId call; before any such call it is 0,
        // so this returns -1.
        return loginWithUserId(userId);
    }

    /**
     * Returns -1 when init has not run, the id is 0, the client reports connected, cid is not
     * positive, or anything throws; otherwise it returns rtcClient.login's code. Server address
     * and userId are stored before the connected check, so even a skipped call records the new id.
     * A negative id leaves cid unchanged: after loginWithUserId(42), a call with -5 logs in again
     * as "42".
     */
    public int loginWithUserId(long userId){
        try {
            if(context==null){
                LogUtils.d(LOG_TAG,"push not init");
                return -1;
            }
            if (userId == 0 ) {
                LogUtils.d(LOG_TAG, "socket 地址端口为空或者用户ID为空");
                return -1;
            }

            this.serverUrl = SocketManager.DEFAULT_SERVER_HOST;
            this.serverPort = SocketManager.DEFAULT_SERVER_PORT;
            this.userId=userId;
            // 如果已经在线，直接返回
            if (connectStatus == SocketManager.STATUS_CONNECTED) {
                LogUtils.d(LOG_TAG, "====》已经登录咯");
                return -1;
            }
            rtcClient.setServerAddress(serverUrl, serverPort);
            if (userId > 0) {
                cid = userId;
            }

            if (cid > 0) {
                LogUtils.d(LOG_TAG, "执行登录");
                rtcClient.setCid("" + cid,"");
                LogUtils.d(PushSDK.TAG,"Socket登录 userId:"+this.userId+
                        "==>mTcpServerUrl:"+this.serverUrl+
                        "==>mTcpServerPort:"+this.serverPort);
                return rtcClient.login();
            } else {
                LogUtils.d(LOG_TAG, "cid is 0");
                return -1;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Delegates to the client with no null guard, so it needs init to have run.
     */
    public  String getVirtualUserToken(String did,String pid,long cid){
        String token=rtcClient.virtualUserToken(did,pid,cid);
        return token;
    }

    /**
     * Returns "" when the client throws; a call before init also ends here, because the resulting
     * NullPointerException is caught too.
     */
    public  String  decrypt(String data){
        try {
            String result=rtcClient.decrypt(data);
          return result;
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取当前连接状态
     * @return
     */
    public int getConnectStatus() {
        return connectStatus;
    }

    /**
     * 断开登录
     */
    public int logout() {
        try {
            LogUtils.d(PushSDK.TAG,"Socket登录 退出登录");
            // The status is set before disconnecting, so it stays STATUS_LOGOUT even if
            // clientDisconnect throws, and a later login is not blocked by the connected check.
            connectStatus = SocketManager.STATUS_LOGOUT;
            return rtcClient.clientDisconnect();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 获取seq
     * @return
     */
    public String getSN(){
        // The client's sequence number is returned as decimal text, or "" on any exception.
        try {
            return ""+rtcClient.getSN();
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 发消息
     * @param uid 消息接收者
     * @param model 消息内容实体
     * @return
     */
    public int sendChatMessage(String uid,ChatModel model) {
        // Sends keys sn, to, cmd 3 and data (the model's send JSON), Base64-encoded. The result is
        // the client's return code, or -1 if building or sending throws.
        int result = -1;
        try {
            JSONObject json = new JSONObject();
            json.put("sn", model.sn);//唯一标识
            LogUtils.d(LOG_TAG, "chat sn send socet:"+model.sn);
            json.put("to", uid);
            json.put("cmd", 3);
            json.put("data", model.getSendJsonString());
            LogUtils.d(LOG_TAG, "内容为：" + json.toString());
            // The text is encoded with the platform default charset; handleReceivedData decodes
            // frames with new String, which uses the same default.
            byte[] reqData = new String(json.toString()).getBytes();
            String data = new String(Base64Str.encode(reqData));
            int code = rtcClient.sendMessage(data);
            LogUtils.d(LOG_TAG, "返回值为：" + code);
            result = code;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 发送公众号消息
     * @param model
     * @return
     */
    public int sendPublicServiceMessage(ChatModel model) {
        // cmd 8 frame: public_service holds msg_to in string form, and public_service_data holds
        // the raw content. The result is -1 on exception, otherwise the client's code.
        int result = -1;
        try {
            JSONObject json = new JSONObject();
            json.put("sn", model.sn);//唯一标识
            LogUtils.d(LOG_TAG, "chat sn send socet:"+model.sn);
            json.put("public_service", ""+model.msg_to);
            json.put("cmd", 8);
            json.put("public_service_data", model.content);
            LogUtils.d(LOG_TAG, "内容为：" + model.content);
            byte[] reqData = new String(json.toString()).getBytes();
            String data = new String(Base64Str.encode(reqData));
            int code = rtcClient.sendMessage(data);
            LogUtils.d(LOG_TAG, "返回值为：" + code);
            result = code;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns "" when init has not run or the client throws.
     */
    public String getDT() {
        String dt = "";
        try {
            if (rtcClient != null) {
                dt = rtcClient.getDT();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dt;
    }

    /**
     * 刷新动态
     * @return
     */
    @Deprecated
    public int sendDynamicMessage() {
        // Sends a bare {"cmd":11} with no sn.
        int result = -1;
        try {
            JSONObject json = new JSONObject();
            json.put("cmd", 11);
            byte[] reqData = new String(json.toString()).getBytes();
            LogUtils.d("dynamic", "mClient.sendMessage");
            String data = new String(Base64Str.encode(reqData));
            int code = rtcClient.sendMessage(data);
            LogUtils.d(LOG_TAG, "返回值为：" + code);
            result = code;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 发送原始内容消息
     * @param rawContent
     * @return
     */
    public int sendRawMessage(String rawContent) {
        // Unlike the other senders it adds no JSON wrapper and no Base64; the content goes to the
        // client as given. It returns -1 for a missing client or empty content.
        int result = -1;
        try {
            if(rtcClient == null || StringUtils.isEmpty(rawContent)){
                return result;
            }
            int code = rtcClient.sendMessage(rawContent);
            LogUtils.d(LOG_TAG, "返回值为：" + code);
            result = code;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 屏蔽用户
     *
     * @param usersSend
     */
    public void blockUsers(String sn,List<String> usersSend) {
        // A null or empty list sends nothing. Empty strings are dropped, so ["3","","9"] sends
        // block_users as the text ["3","9"], a string value and not a nested array. If every entry
        // is empty, "[]" is still sent. The return code is only logged.
        try {
            if (usersSend == null || usersSend.size() == 0) {
                return;
            }

            JSONArray users = new JSONArray();
            for (String user : usersSend) {
                if (!TextUtils.isEmpty(user)) {
                    users.put(user);
                }
            }

            JSONObject json = new JSONObject();
            json.put("sn", sn);
            json.put("cmd", 5);
            json.put("block_users", users.toString());
            LogUtils.d(LOG_TAG, "内容为：" + json.toString());

            byte[] reqData = new String(json.toString()).getBytes();
            String data = new String(Base64Str.encode(reqData));
            int code = rtcClient.sendMessage(data);
            LogUtils.d(LOG_TAG, "返回值为：" + code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消屏蔽用户
     *
     * @param usersSend
     */
    public void unblockUsers(String sn,List<String> usersSend) {
        // Same frame shape as blockUsers, with cmd 6 and the same filtering of empty ids.
        try {
            if (usersSend == null || usersSend.size() == 0) {
                return;
            }

            JSONArray users = new JSONArray();
            for (String user : usersSend) {
                if (!TextUtils.isEmpty(user)) {
                    users.put(user);
                }
            }

            JSONObject json = new JSONObject();
            json.put("sn",sn);
            json.put("cmd", 6);
            json.put("block_users", users.toString());
            LogUtils.d(LOG_TAG, "内容为：" + json.toString());

            byte[] reqData = new String(json.toString()).getBytes();
            String data = new String(Base64Str.encode(reqData));
            int code = rtcClient.sendMessage(data);
            LogUtils.d(LOG_TAG, "返回值为：" + code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 屏蔽版本号
     *
     * @param version 版本号
     */
    public void blockVersion(String sn,String version) {
        // cmd 7 frame; the version is not checked, and org.json's put drops the key when the value
        // is null.
        try {
            JSONObject json = new JSONObject();
            json.put("sn",sn);
            json.put("cmd", 7);
            json.put("block_version", version);
            LogUtils.d(LOG_TAG, "内容为：" + json.toString());

            byte[] reqData = new String(json.toString()).getBytes();
            String data = new String(Base64Str.encode(reqData));
            int code = rtcClient.sendMessage(data);
            LogUtils.d(LOG_TAG, "返回值为：" + code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理推收到的消息
     *
     * @param receiveData
     */
    private void handleReceivedData(String receiveData) {
        // The frame is Base64-decoded and parsed, then routed by "type". A missing type reads as 0
        // and matches no case, so the frame is dropped. Only JSONException is caught here; most
        // handlers catch their own errors, but handleStatusMsg, handleVersionMsg and
        // handleVersionUpdate do not.
        try {
            String rawData = new String(Base64Str.decode(receiveData));
            JSONObject jsonObject = new JSONObject(rawData);
            int type = jsonObject.optInt("type");
            LogUtils.d(PushSDK.TAG, "Socket收到数据："+rawData+"==>type为："+type);
            switch (type) {
                case 1:
                    // Handlers get both the decoded text and the original Base64 string, so the
                    // models can keep the frame as received.
                    handlePushMsg(rawData,receiveData);
                    break;
                case 2:
                    handleOfflineMsgs(rawData,receiveData);
                    break;
                case 61:
                    handleVersionMsg(jsonObject);
                    break;
                case 90:
                    handleCommandMsg(rawData,receiveData);
                    break;
                case 62:
                    handleBlockUsersMsg(jsonObject);
                    break;
                case 30:
                    handleVercodeMsg(type,jsonObject);
                    break;
                case 40:
                    handleStatusMsg(rawData,receiveData);
                    break;
                case 10:
                    handlePeerMessage(rawData,receiveData);
                    break;
                case 11:
                    handlePeerNotify(rawData,receiveData);
                    break;
                case 12:
                    handleBatchMsgs(rawData,receiveData);
                    break;
                case 60:
                    handleVersionUpdate(type,jsonObject);
                    break;
                case 33:
                    handleReceiveCallback(type,jsonObject);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 收到消息回调
     * @param type
     * @param jsonObject
     */
    private void handleReceiveCallback(int type, JSONObject jsonObject) {
        // Forwards the sn and the whole JSON to every listener registered with the socketsdk
        // package's own SocketManager, a different class from this one.
        try {
            LogUtils.d(LOG_TAG, "====》handleReceiveData :" + jsonObject.toString());
            // Handed to the socket's receiver listeners, as the current QuavoLixSocketReceiver does.
            for (SocketReceiverListener listener : com.oblatia.socketsdk.SocketManager.getInstance().getSocketReceiverListeners()) {
                listener.onReceiveData(type, jsonObject.optString("sn"), jsonObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析push消息
     *
     * @param rawData
     */
    private void handlePushMsg(String rawData,String raw) {
        // Here "data" must be a JSON object. If it is missing, contentJsonObj is null and the
        // resulting exception is caught, so the frame is dropped. A missing status becomes 0.
        try {
            JSONObject rawJsonObject = new JSONObject(rawData);
            JSONObject contentJsonObj = rawJsonObject.optJSONObject("data");

            PushMsgModel pushMsgModel = new PushMsgModel(contentJsonObj.toString(),raw);
            pushMsgModel.setMsg_sn(rawJsonObject.optString("sn"));
            pushMsgModel.setMsg_to(rawJsonObject.optString("to"));
            pushMsgModel.setMsg_id(rawJsonObject.optString("id"));
            pushMsgModel.setStatus(rawJsonObject.optInt("status"));
            broadcastModel(pushMsgModel, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理收到的指令
     * @param rawData
     * @param raw
     */
    private void handleCommandMsg(String rawData,String raw) {
        // For commands "data" is a string holding JSON, unlike type 1. A missing field gives "",
        // which fails to parse and is caught, so nothing is broadcast.
        try {
            JSONObject rawJsonObject = new JSONObject(rawData);
            String contentStr=rawJsonObject.optString("data");
            if(contentStr==null){
                return;
            }
            JSONObject contentJsonObj = new JSONObject(contentStr);
            PushMsgModel pushMsgModel = new PushMsgModel(contentJsonObj.toString(),raw);
            pushMsgModel.setMsg_sn(rawJsonObject.optString("sn"));
            pushMsgModel.setMsg_to(rawJsonObject.optString("to"));
            pushMsgModel.setMsg_id(rawJsonObject.optString("id"));
            pushMsgModel.setStatus(rawJsonObject.optInt("status"));
            broadcastModel(pushMsgModel, 90);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理离线消息
     *
     * @param rawData
     */
    private void handleOfflineMsgs(String rawData,String raw) {
        // "msgs" is read as text and parsed again. Every item gets the frame's sn, while to, id
        // and status come from the item. If an item throws, the items before it stay buffered and
        // this frame does not flush.
        try {
            JSONObject rawJsonObject = new JSONObject(rawData);
            int offlineLeftSize = rawJsonObject.optInt("offline_leftsize");
            String sn = rawJsonObject.optString("sn");
            String msgsStr = rawJsonObject.optString("msgs");

            if (!TextUtils.isEmpty(msgsStr)) {
                JSONArray msgs = new JSONArray(msgsStr);
                for (int i = 0; i < msgs.length(); i++) {
                    JSONObject jsonObject = msgs.getJSONObject(i);
                    JSONObject contentJsonObj = jsonObject.optJSONObject("data");
                    PushMsgModel pushMsgModel = new PushMsgModel(contentJsonObj.toString(),raw);
                    pushMsgModel.setMsg_sn(sn);
                    pushMsgModel.setMsg_to(jsonObject.optString("to"));
                    pushMsgModel.setMsg_id(jsonObject.optString("id"));
                    pushMsgModel.setStatus(jsonObject.optInt("status"));
                    offlineMsgs.add(pushMsgModel);
                }
            }
            // A missing offline_leftsize also reads as 0 and flushes at once. For frames with
            // sizes 20, 10 and 0, one broadcast carries the items of all three.
            if (offlineLeftSize == 0) {
                broadcastSerializable(offlineMsgs, 2);
                offlineMsgs.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理状态码
     *
     * @param rawData
     */
    @Cost
    private void handleStatusMsg(String rawData,String raw) {
        // No try block: a StatusModel failure reaches handleReceivedData. Any server status is
        // stored, and the tcp_connected analytics event fires only for 2.
        StatusModel statusModel = new StatusModel(rawData,raw);
        connectStatus = statusModel.status;
        if (connectStatus == STATUS_CONNECTED){
            AnalysisClickAgent.onEvent(context,"tcp_connected");
        }
        broadcastModel(statusModel, 40);
    }

    /**
     * 收到消息
     *
     * @param rawData
     */
    private void handlePeerMessage(String rawData,String raw){
        // The whole frame goes into a PeerModel; handlePeerNotify does the same under key 11.
        try {
            PeerModel peerModel = new PeerModel(rawData,raw);
            broadcastSerializable(peerModel,10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收到通知
     *
     * @param rawData
     */
    private void handlePeerNotify(String rawData,String raw){
        try {
            PeerModel peerModel = new PeerModel(rawData,raw);
            broadcastSerializable(peerModel,11);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 批量离线消息
     * @param rawData
     */
    private void handleBatchMsgs(String rawData,String raw){
        // Each item's "data" is JSON text. It is rebuilt into a flat object with data, from
        // (from_id inside data), id, sn, status, time, to and type. Only type-12 frames reach
        // here, so msgType is 12.
        try {
            JSONObject rawJsonObject = new JSONObject(rawData);
            String sn = rawJsonObject.optString("sn");
            int status = rawJsonObject.optInt("status");
            int offlineLeftSize = rawJsonObject.optInt("offline_leftsize");
            int msgType = rawJsonObject.optInt("type");

            JSONArray msgs = rawJsonObject.optJSONArray("msgs");
            if(msgs!=null){
                for (int i = 0; i < msgs.length(); i++) {
                    JSONObject jsonObject = msgs.getJSONObject(i);
                    String data = jsonObject.optString("data");
                    JSONObject result = new JSONObject();
                    JSONObject jsonMsg = new JSONObject(data);
                    result.put("data",jsonMsg.toString());
                    result.put("from",jsonMsg.optString("from_id"));
                    result.put("id",jsonObject.optString("id"));
                    result.put("sn",sn);
                    result.put("status",status);
                    result.put("time",jsonObject.optString("time"));
                    result.put("to",jsonObject.optString("to"));
                    result.put("type",msgType);
                    // Base64 of the rebuilt object mirrors the encoding of incoming frames, so the
                    // models carry a raw value in the same form.
                    String newRaw = new String(Base64Str.encode(result.toString().getBytes()));

                    PushMsgModel pushMsgModel = new PushMsgModel(result.toString(),newRaw);
                    pushMsgModel.setMsg_sn(sn);
                    pushMsgModel.setMsg_to(jsonObject.optString("to"));
                    pushMsgModel.setMsg_id(jsonObject.optString("id"));
                    pushMsgModel.setStatus(status);

                    PeerModel peerModel = new PeerModel(sn,status,msgType,result.toString(),newRaw);
                    offlinePeers.add(peerModel);
                }
            }
            // Flushes exactly like handleOfflineMsgs: peers from earlier frames are held until a
            // frame reports offline_leftsize 0.
            if (offlineLeftSize == 0) {
                broadcastSerializable(offlinePeers, 12);
                offlinePeers.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type-60 frames carry the same fields as type 61 (sn, status, block_version) and are
     * broadcast under key 60.
     */
    private void handleVersionUpdate(int type,JSONObject jsonObject){
        String sn = jsonObject.optString("sn");
        int status = jsonObject.optInt("status");
        String blockVersion=jsonObject.optString("block_version");

        ChatModel model = new ChatModel();
        model.sn = sn;
        model.msg_status = status;
        model.block_version = blockVersion;
        broadcastModel(model, type);
    }

    /**
     * The intent is limited to this app's package. Receivers filter on action_socket_data, read
     * the int socket_key to tell frame kinds apart, and read the payload from socket_data. context
     * must be set by init.
     */
    private void broadcastModel(BaseBizMsgModel model, int type) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("action_socket_data");
        intent.putExtra("socket_key", type);
        Bundle bundle = new Bundle();
        bundle.putSerializable("socket_data", model);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    /**
     * Same intent shape as broadcastModel, used for the offline lists and PeerModel payloads; it
     * also logs after sending.
     */
    private void broadcastSerializable(Serializable serializable, int type) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("action_socket_data");
        intent.putExtra("socket_key", type);
        Bundle bundle = new Bundle();
        bundle.putSerializable("socket_data", serializable);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
        LogUtils.d(LOG_TAG, "====》sendBroadcast :");
    }


    /**
     * 处理收到的版本更新消息
     *
     * @param jsonObject
     */
    private void handleVersionMsg(JSONObject jsonObject) {
        // Type 61: sn, status and block_version go into a ChatModel with no content.
        String sn = jsonObject.optString("sn");
        int status = jsonObject.optInt("status");
        String blockVersion=jsonObject.optString("block_version");

        ChatModel model = new ChatModel();
        model.sn = sn;
        model.msg_status = status;
        model.block_version = blockVersion;
        broadcastModel(model, 61);
    }

    /**
     * 处理收到的屏蔽用户消息
     *
     * @param jsonObject
     */
    private void handleBlockUsersMsg(JSONObject jsonObject) {
        // block_users must be a real JSON array: a string value makes getJSONArray throw, which is
        // caught, and a missing key sends nothing. content holds the array's text.
        try {
            String sn = jsonObject.optString("sn");
            int status = jsonObject.optInt("status");
            String blockVersion=jsonObject.optString("block_version");

            JSONArray users = null;
            if (jsonObject.has("block_users")) {
                users = jsonObject.getJSONArray("block_users");
            }

            if (users != null) {
                ChatModel model = new ChatModel();
                model.sn = sn;
                model.msg_status = status;
                model.content = users.toString();
                model.block_version = blockVersion;
                broadcastModel(model, 62);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理验证码消息
     * @param jsonObject
     */
    private void handleVercodeMsg(int type,JSONObject jsonObject) {
        // Type 30: the verification code travels in content, keyed by the frame type.
        try {
            String sn = jsonObject.optString("sn");
            int status = jsonObject.optInt("status");

            String vercode = jsonObject.optString("vercode");

            ChatModel model = new ChatModel();
            model.sn = sn;
            model.msg_status = status;
            model.content = vercode;
            broadcastModel(model, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 将上面的几个异步操作push到同一个队列中，依次执行
     * @param message
     */
    public void enqueueMessage(String message){
        // Takes the same Base64 frames as handleMessage; the message is appended and the queue
        // loop started if idle.
        pendingMessages.add(message);
        processQueue();
    }

    /**
     * If a task is already running, its onFinish will call back in, so this returns at once.
     * Otherwise the head message is handled on a ThreadUtil task, and the finish callback clears
     * the flag and takes the next one. Enqueuing A then B runs A, then B, then stops on the empty
     * list.
     */
    private void processQueue() {
        if (isSending) {
            return;
        }
        if (pendingMessages == null || pendingMessages.size() == 0) {
            isSending = false;
            return;
        }
        isSending = true;
        final  String message= pendingMessages.remove(0);
        ThreadUtil.addTask(QuavolixFramework.getContext(), new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                handleReceivedData(message);
                return null;
            }

            @Override
            public void onFinish(Object resultData) {
                isSending = false;
                processQueue();
            }
        });
    }

}
