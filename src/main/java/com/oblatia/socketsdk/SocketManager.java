/*
 * Keeps one process-wide socket client, built once in initWithDeviceType, and drives its login,
 * reconnection and outgoing commands. Each frame the client delivers goes two ways:
 * QuavoLixSocketReceiver rebroadcasts it, and handleResponse reads login results from it.
 * handleResponse then updates loginStatus, asks for new authorization or schedules a reconnect.
 * connect needs init first, since it returns -1 while context is null. Outgoing commands are JSON
 * objects, Base64-encoded before rtcClient.sendMessage. The enabled and disconnecting flags, the
 * retry counters and loginStatus are the state these paths share.
 */
package com.oblatia.socketsdk;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.oblatia.app.common.util.Contants;
import com.oblatia.framework.common.App;
import com.oblatia.framework.common.AppId;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.socketsdk.model.BaseChatModel;
import com.rtc.RTCClient;
import com.rtc.RTCListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * socket控制类
 */
public class SocketManager {
    private static final String TAG = "MYPUSH-SocketManager";
    public static final String serverAddress = Contants.DEBUG ? "203.0.113.10" : "msg-gateway.example";
    public static final int defaultServerPort = Contants.DEBUG ? 3000 : 5000;

    /**
     * When false, connect returns -1 before any other check; setEnabled is the only writer.
     */
    private boolean enabled = true;
    /**
     * Set by logout when the network is up. While it is true, a failed login result is neither
     * counted nor followed by a reconnect, and a failure seen with the network up clears it 10 s
     * later.
     */
    private boolean disconnecting = false;
    /**
     * The id passed to setCid at login. It is copied from userId only when that is positive, so a
     * negative userId keeps the previous value.
     */
    private long clientId;//socket 用户ID
    /**
     * Last id given to connect, reused by reconnect.
     */
    private long userId;//网络用户ID
    /**
     * Holds the status from the last type-40 response, or 4 after logout; connect returns -1
     * without logging in again while it is 2.
     */
    private int loginStatus;//当前登录状态
    private final int baseDelay = 1000;//重连基本时间
    /**
     * Grows by one per status 3, 4 or 5 result and sets the reconnect delay. Any other handled
     * status resets it to zero, and so does a failure seen while disconnecting.
     */
    private int retryCount = 0;//重连次数
    /**
     * Counts status-6 results answered with a fresh authorization request; only status 2 resets
     * it.
     */
    private int loginRetryCount = 0;//登录重试次数
    /**
     * Messages waiting for processPending; only the head is taken, so they go out in the order
     * queued.
     */
    private List<String> pendingMessages = new ArrayList<>();
    /**
     * True while one queued message is handed to a task; keeps a second task from starting.
     */
    private boolean taskRunning;
    private Context context;
    private String serverUrl;
    private int serverPort;

    private RTCClient rtcClient;
    private CopyOnWriteArrayList<SocketReceiverListener> socketReceiverListeners = new CopyOnWriteArrayList<>();

    /**
     * 上报静默登录
     */
    private void reportNoAuthLogin() {
        // Records a login made without authorization, tagged with the current clientId; errors
        // from the analytics call are only printed.
        try {
            HashMap<String, Object> eventParam = new HashMap<String, Object>();
            eventParam.put("userid", getClientId());
            GaController.getInstance(QuavolixFramework.getContext()).onEvent("/tcp_noauth_login", eventParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否关闭socket连接安全优化
     *
     * @return
     */
    private boolean isSocketCrashOptDisabled() {
        ConfigHelper.Companion configHelper = ConfigHelper.Companion;
        // Reads a boolean remote config flag. While it is false, connect logs in at once and skips
        // the header and signature logic.
        return configHelper.getBooleanConfig(QuavolixFramework.getContext(), "disableSocketCrashOpt");
    }

    /**
     * 根据当前应用判断设备类型
     */
    private int getDeviceType() {
        // The default code is the app id times 10000, e.g. app id 5 gives 50000. The checks below
        // override it for the listed app kinds, and the first match wins.
        int type = AppId.getAppId() * 10000;
        if (App.isMainApp()) {
            type = 0;
        } else if (App.isSkinApp()) {
            type = 10000;
        } else if (App.isB2bApp()) {
            type = 70000;
        } else if (App.isB2eApp()) {
            type = 60000;
        } else if (App.isNetGatherApp()) {
            type = 30000;
        }
        return type;
    }

    public static SocketManager getInstance() {
        return Holder.instance;
    }

    /**
     * Holder idiom: class initialization runs once, on the first getInstance, so only one instance
     * is ever built.
     */
    static class Holder {
        static SocketManager instance = new SocketManager();
    }

    private SocketManager() {
    }

    /**
     * 增加接收监听
     *
     * @param socketReceiverListener
     */
    public void addReceiverListener(SocketReceiverListener socketReceiverListener) {
        // Null and duplicate listeners are ignored, so each listener appears at most once. The
        // copy-on-write list allows iteration while others add or remove.
        if (socketReceiverListener != null && !socketReceiverListeners.contains(socketReceiverListener)) {
            socketReceiverListeners.add(socketReceiverListener);
        }
    }

    /**
     * 移除接收监听
     *
     * @param socketReceiverListener
     */
    public void removeReceiverListener(SocketReceiverListener socketReceiverListener) {
        if (socketReceiverListener != null && socketReceiverListeners.contains(socketReceiverListener)) {
            socketReceiverListeners.remove(socketReceiverListener);
        }
    }

    /**
     * Sends queued messages one at a time: it takes the head and hands it to a ThreadUtil task,
     * and that task's onFinish clears taskRunning and calls back here for the next. If a task is
     * already running it returns at once, so extra calls only leave messages queued.
     */
    private void processPending() {
        if (taskRunning) {
            return;
        }
        if (pendingMessages == null || pendingMessages.size() == 0) {
            taskRunning = false;
            return;
        }
        taskRunning = true;
        // Removed before the task runs, so each message is handed off once whatever the send
        // returns.
        final String message = pendingMessages.remove(0);
        ThreadUtil.addTask(QuavolixFramework.getContext(), new ThreadUtil.ITasker() {

            @Override
            public void onFinish(Object result) {
                taskRunning = false;
                processPending();
            }

            @Override
            public Object onExcute() {
                QuavoLixSocketReceiver.sendMessage(message);
                return null;
            }
        });
    }

    /**
     * Appends the message, then starts draining if nothing is in flight; a message added during a
     * run is picked up by the onFinish call.
     */
    public void enqueuePending(String message) {
        pendingMessages.add(message);
        processPending();
    }

    public CopyOnWriteArrayList<SocketReceiverListener> getSocketReceiverListeners() {
        if (socketReceiverListeners == null) {
            socketReceiverListeners = new CopyOnWriteArrayList<>();
        }
        return socketReceiverListeners;
    }

    /**
     * context 需要getApplicationcontext()
     */
    public synchronized void init(Context context) {
        // -1 makes initWithDeviceType derive the device type from the running app.
        initWithDeviceType(context, -1);
    }

    /**
     * Builds and configures the client only while rtcClient is null; later calls only refresh the
     * stored application context. Exceptions are printed, not rethrown.
     */
    @Cost
    public synchronized void initWithDeviceType(Context context, int deviceType) {
        try {
            // The application context is stored so the singleton does not hold on to a caller's
            // Activity.
            this.context = context.getApplicationContext();
            if (rtcClient == null) {
                // The receiver hands what the client posts (QuavoLixSocketReceiver.send*) to the
                // receiver listeners.
                LocalBroadcastManager.getInstance(this.context).registerReceiver(new QuavoLixSocketReceiver(),
                        new IntentFilter(QuavoLixSocketReceiver.ACTION_RECEIVE));
                rtcClient = new RTCClient();
                // Each incoming message is both rebroadcast and parsed for login results; KVS
                // events are only rebroadcast.
                rtcClient.initJniEnv(new RTCListener() {
                    @Override
                    public void handleMessage(String message) {
                        LogUtils.i(TAG, "handleMessage:" + message);
                        //发送接受socket信息
                        QuavoLixSocketReceiver.sendMessage(message);
                        //处理登录返回
                        handleResponse(message);
                    }

                    @Override
                    @Cost
                    public void onKvsEvent(int jsResult, String sn, byte[] fileBytes) {
                        //KVS事件回调
                        QuavoLixSocketReceiver.sendEvent(jsResult, sn, fileBytes);
                    }
                });

                //初始化同步SDK
                MultAppSyn.getInstance().init(context, rtcClient);
                // Starts the client with the cache MultAppSyn loads, so MultAppSyn must be
                // initialized on the line above first.
                rtcClient.init(MultAppSyn.getInstance().loadCache(), new int[]{0});            // 初始化
                //设置app版本号
                rtcClient.setVersion("" + PackageUtil.getCachedPackageInfo(context).versionCode);
                rtcClient.setClientVersion(PackageUtil.getCachedPackageInfo(context).versionName);
                //设置心跳时间20s
                rtcClient.setKeepAliveInterval(20000);
                //设备类型
                if (deviceType < 0) {
                    rtcClient.setDeviceType(getDeviceType());
                } else {
                    rtcClient.setDeviceType(deviceType);
                }
                // Sets an initial cid from the framework user id; connect replaces it with
                // clientId before each login.
                rtcClient.setCid("" + FrameworkDocker.getInstance().getUserId(), "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 连接
     */
    public int connect(long userId, boolean noAuth) {
        // Returns -1 when a guard fails, when already logged in, when there is no positive
        // clientId, and when it only requests authorization; otherwise it returns
        // rtcClient.login().
        int connect = -1;
        try {
            if (!enabled) {
                LogUtils.log(TAG, "enableSocket false");
                return connect;
            }
            if (context == null) {
                LogUtils.log(TAG, "push not init");
                return connect;
            }
            if (userId == 0) {
                LogUtils.debug(TAG, "socket 地址端口为空或者用户ID为空");
                return connect;
            }
            // The server address and port are reset to the build-time defaults on every call.
            serverUrl = serverAddress;
            serverPort = defaultServerPort;
            this.userId = userId;

            if (loginStatus == 2) {

                LogUtils.debug(TAG, "====》已经登录哟");

                return connect;
            }
            rtcClient.setServerAddress(serverUrl, serverPort);//设置服务器地址之类端口。
            // A userId of 0 has already returned. A negative one leaves clientId as it was, so
            // login reuses the previous id; with none it stops at "cid is 0".
            if (userId > 0) {
                this.clientId = userId;
            }
            if (clientId > 0) {
                LogUtils.debug(TAG, "执行登录");
                rtcClient.setCid("" + clientId, "");             // 设置身份标识信息
                LogUtils.debug(TAG, "Socket登录 userId:" + this.userId + "==>mTcpServerUrl:" + serverUrl + "==>mTcpServerPort:" + serverPort);
                if (!isSocketCrashOptDisabled()) {//未关闭socket连接安全优化，直接登录
                    return rtcClient.login();
                }
                // With the flag set, the header depends on the stored signature and noAuth.
                // Signature with noAuth gives an empty header. Signature alone gives
                // "Authorization:" plus the signature. No signature with noAuth reports a no-auth
                // login and sends an empty header. No signature alone requests authorization.
                String sig = SocketAuthManager.getInstance().getSig();
                if (!StringUtils.isEmpty(sig)) {//授权不为空
                    if (noAuth) {
                        // An empty header array, so this login carries no signature.
                        rtcClient.setHeader(new String[0]);
                        return rtcClient.login();
                    }
                    //设置授权
                    String[] header = new String[]{"Authorization:" + sig};
                    LogUtils.debug(TAG, "Socket授权不为空为空，进行登录");
                    rtcClient.setHeader(header);
                    return rtcClient.login();
                } else {
                    if (noAuth) {
                        LogUtils.debug(TAG, "Socket授权为空忽略授权，直接登录");
                        reportNoAuthLogin();
                        rtcClient.setHeader(new String[0]);
                        return rtcClient.login();
                    }
                    LogUtils.debug(TAG, "Socket授权为空，进行请求,请求成功后登陆");
                    //请求设置授权
                    SocketAuthManager.getInstance().requestAuth(false);
                }
            } else {
                LogUtils.debug(TAG, "cid is 0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connect;
    }


    /**
     * 退出登录
     */
    public int logout() {
        // Reports the logout and sets disconnecting only when the network is up, so the
        // disconnecting guard in handleResponse covers only logouts made online.
        int out = -1;
        try {
            // 是否有网络
            if (NetWorkStatusUtils.isNetworkConnected(context)) {
                disconnecting = true;
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                //socket登录状态
                hashMap.put("status", loginStatus);
                //socket ID
                hashMap.put("socket_uid", SocketManager.getInstance().getClientId());
                GaController.getInstance(context).onEvent("/tcp_logout", hashMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LogUtils.debug(TAG, "Socket 退出登录");
            // loginStatus becomes 4 before the disconnect, so getLoginStatus reports the logout at
            // once. The separate try means a failed analytics report does not stop the disconnect.
            loginStatus = 4;
            out = rtcClient.clientDisconnect();
            return out;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * 使用上次的用户ID重连
     *
     * @return
     */
    public int reconnect() {
        // Uses the userId from the last connect; before any connect it is 0, and connect returns
        // -1.
        return connectWithoutAuth(userId);
    }

    /**
     * 按用户ID连接
     *
     * @param userId
     * @return
     */
    public int connectWithoutAuth(long userId) {
        // Passes noAuth false, so with the config flag set, login uses the stored signature or
        // first requests one.
        return connect(userId, false);
    }

    /**
     * 处理连接登录返回
     *
     * @param message
     */
    private void handleResponse(String message) {
        // Decodes the Base64 payload to JSON and acts only on type 40. Status 6 requests new
        // authorization up to five times, then logs in without it on the main thread. Statuses 3,
        // 4 and 5 reconnect after a growing delay unless disconnecting. Any other status resets
        // retryCount and goes to sendLoginResult; 2 also resets loginRetryCount and records the
        // connection.
        try {
            //处理登录返回数据
            String text = new String(Base64Str.decode(message));
            JSONObject jsonObject = new JSONObject(text);
            int type = jsonObject.optInt("type");


            if (type == 40) {//登录结果返回
                int status = jsonObject.optInt("login_status");
                loginStatus = status;
                // Example: with the count at 0 to 4 each result bumps it and requests
                // authorization, so the sixth status-6 result in a row, at 5, falls to the no-auth
                // connect below.
                if (loginStatus == 6 && loginRetryCount < 5) {
                    loginRetryCount++;
                    SocketAuthManager.getInstance().requestAuth(true);
                    return;
                } else if (loginStatus == 6 && loginRetryCount >= 5) {
                    // Posted to the main looper, so connect runs after this callback has returned
                    // rather than inside it.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            connect(getClientId(), true);
                        }
                    });
                    return;
                }
                // With the network up, any status above 2 is reported as a failure. During a
                // logout it is not counted, and disconnecting is cleared 10 s later instead.
                if (context != null && NetWorkStatusUtils.isNetworkConnected(context) && loginStatus > 2) {
                    if (!disconnecting) {
                        HashMap<String, Object> hashMap = new HashMap<String, Object>();
                        //socket登录状态
                        hashMap.put("status", loginStatus);
                        GaController.getInstance(context).onEvent("/tcp_connect_fails", hashMap);
                        LogUtils.log(TAG, "连接失败，status:" + loginStatus + " 进行统计tcp_connect_fails");
                    } else {
                        LogUtils.log(TAG, "链接失败主动断连，无需统计");
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                disconnecting = false;
                            }
                        }, 10000);
                    }
                }

                // The block above only posts the clearing of disconnecting, so during a logout the
                // flag is still true here and no reconnect is scheduled.
                if (loginStatus == 3 || loginStatus == 5
                        || loginStatus == 4) {
                    if (disconnecting) {
                        retryCount = 0;
                        return;
                    }
                    //重连
                    retryCount++;//每次重连自加1；

                    // The delay grows linearly with retryCount: the first failure waits 1000 ms,
                    // the third in a row 3000 ms.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reconnect();
                        }
                    }, retryCount * baseDelay);
                    return;
                } else {
                    retryCount = 0;
                }
                if (loginStatus == 2) {
                    loginRetryCount = 0;
                    //登录成功统计
                    AnalysisClickAgent.trackEventSimple(context, "tcp_connected");
                }

                //分发登录结果
                QuavoLixSocketReceiver.sendLoginResult(loginStatus, message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消屏蔽用户
     *
     * @param unblockUsers
     */
    public void sendUnblockUsers(String sn, List<String> unblockUsers) {
        try {
            // A null or empty list sends nothing. Empty entries are skipped, but a list of only
            // empty strings still sends an empty array.
            if (unblockUsers == null || unblockUsers.size() == 0) return;

            JSONArray jsonArray = new JSONArray();
            for (String c : unblockUsers) {
                if (!TextUtils.isEmpty(c)) {
                    jsonArray.put(c);
                }
            }
            JSONObject object = new JSONObject();
            object.put("sn", sn);
            object.put("cmd", 5);
            // block_users holds the array serialized as a JSON string, not a nested array.
            object.put("block_users", jsonArray.toString());
            LogUtils.debug(TAG, "内容为：" + object.toString());
            // The command is serialized to JSON, Base64-encoded and sent as text; the result is
            // only logged.
            int sendMessage = rtcClient.sendMessage(new String(Base64Str.encode(object.toString().getBytes())));
            LogUtils.debug(TAG, "返回值为：" + sendMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 版本号
     *
     * @param version
     */
    public void sendBlockVersion(String sn, String version) {
        try {
            JSONObject object = new JSONObject();
            object.put("sn", sn);
            object.put("cmd", 7);
            // A null version leaves block_version out, since JSONObject.put with a null value
            // removes the key.
            object.put("block_version", version);
            LogUtils.debug(TAG, "内容为：" + object.toString());
            int sendMessage = rtcClient.sendMessage(new String(Base64Str.encode(object.toString().getBytes())));
            LogUtils.debug(TAG, "返回值为：" + sendMessage);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 屏蔽用户
     *
     * @param blockUsers
     */
    public void sendBlockUsers(String sn, List<String> blockUsers) {
        try {
            if (blockUsers == null || blockUsers.size() == 0) return;
            JSONArray jsonArray = new JSONArray();
            for (String c : blockUsers) {
                if (!TextUtils.isEmpty(c)) {
                    jsonArray.put(c);
                }
            }
            JSONObject object = new JSONObject();
            object.put("sn", sn);
            object.put("cmd", 6);
            object.put("block_users", jsonArray.toString());
            LogUtils.debug(TAG, "内容为：" + object.toString());
            int sendMessage = rtcClient.sendMessage(new String(Base64Str.encode(object.toString().getBytes())));
            LogUtils.debug(TAG, "返回值为：" + sendMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 发送聊天内容
     */
    public int sendChatMessage(BaseChatModel chatModel) {
        // Builds a cmd 3 frame from the model's sn, recipient and data and sends it
        // Base64-encoded. Any non-zero result goes to reportSendFail and is returned; -1 if
        // building or sending throws, e.g. for a null model.
        try {
            String sn = chatModel.getSn();
            String to = chatModel.getMsgTo();
            String data = chatModel.getChatData();
            JSONObject object = new JSONObject();
            object.put("sn", sn);
            LogUtils.debug(TAG, "chat sn send socet:" + sn);
            object.put("to", to);
            object.put("cmd", 3);
            object.put("data", data);
            LogUtils.debug(TAG, "内容为：" + object.toString());
            String str = object.toString();
            String base64 = new String(Base64Str.encode(str.getBytes()));
            int sendMessage = rtcClient.sendMessage(base64);
            LogUtils.debug(TAG, "返回值为：" + sendMessage);
            //socket发送失败统计
            reportSendFail(sendMessage, 3);
            return sendMessage;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 发送公共服务消息 cmd 8
     *
     * @param chatModel
     * @return
     */
    public int sendPublicServiceMessage(BaseChatModel chatModel) {
        // Same frame and failure path as chat, with cmd 8 and the public_service fields instead of
        // to and data.
        try {
            String sn = chatModel.getSn();
            String publicService = chatModel.getMsgTo();
            String publicServiceData = chatModel.getChatData();
            JSONObject object = new JSONObject();
            object.put("sn", sn);
            LogUtils.debug(TAG, "chat sn send socet:" + sn);
            object.put("public_service", publicService);
            object.put("cmd", 8);
            object.put("public_service_data", publicServiceData);
            LogUtils.debug(TAG, "内容为：" + publicServiceData);
            String str = object.toString();
            String base64 = new String(Base64Str.encode(str.getBytes()));
            int sendMessage = rtcClient.sendMessage(base64);
            LogUtils.debug(TAG, "返回值为：" + sendMessage);
            //socket发送失败统计
            reportSendFail(sendMessage, 8);
            return sendMessage;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 登陆动态Gateway
     *
     * @return
     */
    @Deprecated
    public int sendDynamicRequest() {
        // Sends a frame holding only cmd 11 and returns the client's result, or -1 on exception.
        try {
            JSONObject object = new JSONObject();
            object.put("cmd", 11);
            String str = object.toString();
            String base64 = new String(Base64Str.encode(str.getBytes()));
            LogUtils.debug("dynamic", "mClient.sendMessage");
            int sendMessage = rtcClient.sendMessage(base64);
            LogUtils.debug(TAG, "返回值为：" + sendMessage);
            return sendMessage;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 直接发送消息
     *
     * @param sendContent
     */
    public int sendRawMessage(String sendContent) {
        // Sends the string as given, with no JSON wrapping or Base64 step; a missing client or
        // empty content returns -1.
        try {
            if (rtcClient == null) {
                return -1;
            }
            if (StringUtils.isEmpty(sendContent)) {
                return -1;
            }
            int sendMessage = rtcClient.sendMessage(sendContent);
            LogUtils.debug(TAG, "返回值为：" + sendMessage);
            return sendMessage;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 设置socket是否可用
     *
     * @param enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * socket发送失败统计
     *
     * @param code
     * @param cmd
     */
    private void reportSendFail(int code, int cmd) {
        // Zero counts as success and is not reported. Any other code is reported with the command,
        // current status and clientId, and -9993 also starts a new connect with the framework user
        // id.
        try {
            if (code != 0) {//发送失败统计
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                //socket cmd
                hashMap.put("cmd", cmd);
                //发送失败code
                hashMap.put("fail", code);
                //登录状态
                hashMap.put("connect", SocketManager.getInstance().getLoginStatus());
                //socket clientID
                hashMap.put("socket_uid", SocketManager.getInstance().getClientId());
                GaController.getInstance(context).onEvent("/tcp_send_fails", hashMap);

                if (code == -9993) {//重新连接
                    SocketManager.getInstance().connectWithoutAuth(FrameworkDocker.getInstance().getUserId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解密
     *
     * @param content
     * @return
     */
    public String decrypt(String content) {
        // Returns an empty string if the call throws, including when rtcClient is still null.
        try {
            return rtcClient.decrypt(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Returns an empty string when the client is null or getDT throws.
     */
    public String getDt() {
        try {
            if (rtcClient != null) {
                String dt = rtcClient.getDT();
                return dt;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取当前登录socket状态
     *
     * @return
     */
    public int getLoginStatus() {
        return loginStatus;
    }

    /**
     * 获取SN
     *
     * @return
     */
    public String getSn() {
        // Locks the same monitor as init and initWithDeviceType, so the sequence number is not
        // read while the client is being built; returns "" on any exception.
        synchronized (this) {
            try {
                int sn = rtcClient.getSN();
                return sn + "";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    /**
     * 获取ClientId
     *
     * @return
     */
    public long getClientId() {
        return clientId;
    }

    /**
     * 获取虚拟用户 token
     *
     * @param appkey      用户appkey
     * @param appSecurity 用户密钥
     * @param userId      用户userid
     * @return
     */
    public String getVirtualUserToken(String appkey, String appSecurity, long userId) {
        // Null credentials become empty strings before the call; a null client or any exception
        // yields "".
        if (appkey == null) {
            appkey = "";
        }
        if (appSecurity == null) {
            appSecurity = "";
        }
        try {
            if (rtcClient != null) {
                return rtcClient.virtualUserToken(appkey, appSecurity, userId);
            }
        } catch (Exception e) {

        }
        return "";
    }
}
