/*
 * Runs a single process-wide instance that sets up push channels. init registers a local broadcast
 * receiver, creates the preferences store, HTTP manager, way manager and callback controller, then
 * picks a channel type and starts a matching adapter. On first install the channel comes from a
 * background server request; on later runs it comes from the way manager's stored default.
 * startChannel matches that numeric type against the listeners held by PushSdkController and keeps
 * each created adapter in adapters, falling back to initBackupAdapter when none starts.
 * registerUser and unRegisterAll act on whatever adapters exist at the time, so they depend on
 * init having run.
 */
package com.oblatia.pushsdk;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.SharedPreferencesUtilEx;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.pushsdk.callback.IPushCallback;
import com.oblatia.pushsdk.callback.PushCallbackManager;
import com.oblatia.pushsdk.controller.PushSdkCallBackController;
import com.oblatia.pushsdk.controller.PushSdkController;
import com.oblatia.pushsdk.http.PushHttpManager;
import com.oblatia.pushsdk.manager.PushWayManager;
import com.oblatia.pushsdk.receiver.QuavolixPushReceiver;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯服务初始化、启动管理
 *
 */
public class PushSDK {
    public static final String TAG = "PushSDK";
    /**
     * Preferences file that holds the new-user report flag; initComponents opens it.
     */
    private final String spName = "push_new_user_sp";// 用户是新用户、老用户sp
    /**
     * Set to true once a report is queued or has succeeded, and reset to false when the report
     * fails.
     */
    private final String newUserKey = "push_new_user_key";// 是新用还是老用户的判断key
    /**
     * Adapters started by startChannel or initBackupAdapter; cleared once in initComponents and
     * read by registerUser and unRegisterAll.
     */
    private ArrayList<PushAdapter> adapters;
    private PushSDKInitParams initParams;
    private Context context;
    private boolean initialized;
    private SharedPreferencesUtilEx prefs = null;// 用户相关本地数据存取
    private PushHttpManager httpManager = null;// 推送相关网络通讯管理器
    private boolean receiverRegistered;
    private PushWayManager wayManager = null;
    private PushSdkCallBackController callbackController;
    /**
     * Goes from 0 to 1 on the first initPushWayStrategy call, so the strategy request is queued at
     * most once per instance.
     */
    private int initState;// 初始化进行中的状态

    /**
     * Holder idiom: the JVM builds the instance lazily, once, on the first getInstance call, and
     * class initialization makes that thread safe.
     */
    private static class Holder {
        static PushSDK instance = new PushSDK();
    }

    public static PushSDK getInstance() {

        return Holder.instance;
    }

    /**
     * Captures the framework context once, at construction; later changes to the framework context
     * are not seen here.
     */
    private PushSDK() {
        adapters = new ArrayList<>();
        context = QuavolixFramework.getContext();
    }

    /**
     * Does nothing with its argument; addCallback is the method that registers with
     * PushCallbackManager.
     */
    public void registerCallback(IPushCallback iPushCallback) {
        // ignore
    }

    public void removeCallback(IPushCallback iPushCallback) {
        PushCallbackManager.getInstance().unregisterCallback(iPushCallback);
    }

    public void addCallback(IPushCallback iPushCallback) {
        PushCallbackManager.getInstance().registerCallback(iPushCallback);
    }

    /**
     * Returns the empty string until init has created the way manager; the next two getters behave
     * the same.
     */
    public String getPushWayName(int way) {
        if (wayManager != null) {
            return wayManager.getWayName(way);
        }
        return "";
    }

    public String getCurrentPushWayName() {
        if (wayManager != null) {
            return wayManager.getWayName(wayManager.getCurrentWay());
        }
        return "";
    }

    public String getDefaultPushWayName() {
        if (wayManager != null) {
            return wayManager.getWayName(wayManager.getDefaultWay());
        }
        return "";
    }

    /**
     * Needs init to have created wayManager; unlike the name getters above, this one has no guard
     * for that case.
     */
    public int getCurrentPushWay() {
        return wayManager.getCurrentWay();
    }

    public int getDefaultPushWay() {
        return wayManager.getDefaultWay();
    }

    public PushSDKInitParams getInitParams() {
        return initParams;
    }

    /**
     * Queues a one-time new-user report to the server and needs init to have created prefs and
     * httpManager; any exception is caught and printed. The flag is set before the task is queued,
     * so a second call while the report is pending queues nothing, and a failed report resets the
     * flag to false so a later call retries. The whole method is skipped for the package matched
     * by isMenstrualCycleApp.
     */
    public final synchronized void registerNewUser() {
        try {
            if (isMenstrualCycleApp()) {
                return;
            }
            if (!prefs.getBoolean(newUserKey, false)) {
                prefs.putBoolean(newUserKey, true);
                ThreadUtil.addTask(context, new ThreadUtil.ITasker() {

                    @Override
                    public Object onExcute() {
                        // Runs on ThreadUtil's worker thread; the HTTP outcome decides the flag
                        // that is stored.
                        HttpResult httpResult = httpManager.reportNewUser();
                        if (httpResult != null && httpResult.isSuccess()) {
                            prefs.putBoolean(newUserKey, true);// 存储通知服务器已经ok
                        } else {
                            prefs.putBoolean(newUserKey, false);// 存储通知服务器新用户失败
                        }

                        return null;
                    }

                    @Override
                    public void onFinish(Object result) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 8 为TCP推送
    public boolean isTcpPush() {
        // True when either the current or the default way is 8. For example, a current way of 2
        // with a default way of 8 still gives true.
        return getCurrentPushWay() == 8 || getDefaultPushWay() == 8;
    }

    /**
     * Runs once per instance: later calls are ignored and keep the first params. Order matters:
     * the receiver needs only the context, initComponents creates wayManager and the other
     * managers, and initPush reads them.
     */
    public synchronized void init(PushSDKInitParams setParams) {

        if (initialized) {
            LogUtils.log(TAG, "已经初始化了！！");
            return;
        }
        // Set before the work starts, so a repeated call on the same or another thread returns
        // early even if a later step throws.
        initialized = true;
        LogUtils.i(TAG, "开始PushSDK init");
        this.initParams = setParams;
        registerReceiver2();
        initComponents();
        initPush();
    }

    /**
     * Creates the managers that initPush and startChannel rely on; callbackController is
     * constructed with wayManager.
     */
    private void initComponents() {
        prefs = new SharedPreferencesUtilEx(context, spName, true);
        httpManager = new PushHttpManager(context);
        wayManager = new PushWayManager(context);
        callbackController = new PushSdkCallBackController(wayManager);

        adapters.clear();
    }

    /**
     * Asks the server for the push channel and stores the result in wayManager. It reads
     * data.channel and data.base_channel; each known code (2, 3, 4, 6, 7, 8, 11) is kept as is,
     * and any other value, including a missing key read as 0, falls back to 2. For example,
     * channel 9 with base_channel 7 sets current way 2 and default way 7 and returns 2. A failed
     * request flags a retry and returns the stored default; a missing data key or an exception
     * flags a retry and returns 2.
     */
    private Integer requestPushChannel() {
        try {
            HttpResult httpResult = httpManager.requestPushWay();
            if (httpResult != null && httpResult.isSuccess()) {
                String result = httpResult.getResult().toString();
                JSONObject json = new JSONObject(result);
                if (json.has("data")) {
                    JSONObject data = json.optJSONObject("data");
                    int type = 2;// 默认小米推送
                    // When data is not an object, both setters are skipped and type 2 is returned
                    // without flagging a retry.
                    if (data != null) {
                        int channel = data.optInt("channel");
                        LogUtils.log(TAG, "获取网络下发推送渠道值为 ：" + channel);
                        if (channel == 2) {// 小米
                            type = 2;
                            LogUtils.log(TAG, "获取网络推送类型为 小米推送");
                        } else if (channel == 3) {// 极光
                            type = 3;
                            LogUtils.log(TAG, "获取网络推送类型为 极光推送");
                        } else if (channel == 4) {
                            type = 4;
                            LogUtils.log(TAG, "获取网络推送类型为 Oppo推送");
                        } else if (channel == 6) {
                            type = 6;
                            LogUtils.log(TAG, "获取网络推送类型为 Vivo推送");
                        } else if (channel == 7) {
                            type = 7;
                            LogUtils.log(TAG, "获取网络推送类型为 华为推送");
                        } else if (channel == 11) {
                            type = 11;
                            LogUtils.log(TAG, "获取网络推送类型为 荣耀推送");
                        } else if (channel == 8) {
                            type = 8;
                            LogUtils.log(TAG, "获取网络推送类型为 TCP推送");
                        }

                        wayManager.setCurrentWay(type);

                        int baseChannel = data.optInt("base_channel");
                        int baseType = 2;
                        LogUtils.log(TAG, "获取网络下发默认推送渠道值为 ：" + baseChannel);
                        if (baseChannel == 2) {// 小米
                            baseType = 2;
                            LogUtils.log(TAG, "获取默认网络推送类型为 小米推送");
                        } else if (baseChannel == 3) {// 极光
                            baseType = 3;
                            LogUtils.log(TAG, "获取默认网络推送类型为 极光推送");
                        } else if (baseChannel == 4) {
                            baseType = 4;
                            LogUtils.log(TAG, "获取默认网络推送类型为 Oppo推送");
                        } else if (baseChannel == 6) {
                            baseType = 6;
                            LogUtils.log(TAG, "获取默认网络推送类型为 Vivo推送");
                        } else if (baseChannel == 7) {
                            baseType = 7;
                            LogUtils.log(TAG, "获取默认网络推送类型为 华为推送");
                        } else if (baseChannel == 11) {
                            baseType = 11;
                            LogUtils.log(TAG, "获取默认网络推送类型为 荣耀推送");
                        } else if (baseChannel == 8) {
                            baseType = 8;
                            LogUtils.log(TAG, "获取默认网络推送类型为 TCP推送");
                        }

                        wayManager.setDefaultWay(baseType);
                    }

                    return type;
                }
            } else {
                LogUtils.log(TAG, "获取网络推送类型失败");
                wayManager.setNeedRequest(true);
                return wayManager.getDefaultWay();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        wayManager.setNeedRequest(true);
        return 2;
    }

    /**
     * Starts the adapter for a channel type; -1 means use the way manager's current way. The
     * current way is read into defaultType first because the fallback at the end restores it. For
     * example, channel 7 with current way 2 and no listener for 7 leaves adapters empty, so the
     * current way is set back to 2 and initBackupAdapter tries type 2.
     */
    private void startChannel(int channel) {
        if (wayManager == null || callbackController == null) {
            return;
        }
        int defaultType = wayManager.getCurrentWay();
        if (channel == -1) {
            channel = defaultType;
            wayManager.setCurrentWay(defaultType);
        }
        // The framework token, converted to a String, is what gets saved as the type-8
        // registration id.
        String token = FrameworkDocker.getInstance().getToken() + "";
        // When both the channel and the current way are 8 and a legacy callback exists, the token
        // is dispatched as the registration id and no adapter is started.
        if (channel == 8 && defaultType == 8) {
            if (PushCallbackManager.getInstance().getLegacyCallback() != null) {
                wayManager.saveRegId(8, token);
                PushCallbackManager.getInstance().dispatchRegId(wayManager.getRegId());
                return;
            }
        }

        // Otherwise the token is still saved for type 8 when either side is 8, before any adapter
        // is tried.
        if (channel == 8 || defaultType == 8) {
            wayManager.saveRegId(8, token);
        }

        // Only the first listener whose type equals channel is used; the loop stops there even if
        // that listener returns no adapter.
        for (IPushAdapterListener listener : PushSdkController.getInstance().getListeners()) {
            if (listener.getPushType() == channel) {
                PushAdapter adapter = listener.createAdapter();
                if (adapter != null) {
                    LogUtils.log(TAG, "初始化渠道：" + listener.getPushType());
                    adapter.init(callbackController.primaryCallback);
                    adapters.add(adapter);
                }
                break;
            }
        }
        // initComponents cleared the list, so an empty list here means this call started nothing.
        if (adapters.isEmpty()) {
            wayManager.setCurrentWay(defaultType);
            initBackupAdapter();
        }
    }

    /**
     * Picks where the channel comes from. On first install the server decides in a background
     * task, and startChannel runs from that task's onFinish. Otherwise the stored default way is
     * started at once on the calling thread. initPushWayStrategy runs first and may queue its own
     * server request.
     */
    private void initPush() {
        initPushWayStrategy();

        // check if first install
        if (wayManager.isFirstInstall()) {
            // first install
            wayManager.setNeedRequest(false);
            // The retry flag is cleared and the install is marked before the request;
            // requestPushChannel sets the flag again if the request fails.
            wayManager.markInstalled();

            LogUtils.log(TAG, "第一次安装，将从服务端获取");
            // request data from network
            ThreadUtil.addTask(context, new ThreadUtil.ITasker() {

                @Override
                public Object onExcute() {

                    return requestPushChannel();
                }

                @Override
                public void onFinish(Object result) {

                    if (result == null) {
                        LogUtils.log(TAG, "error : initPush result is null");
                        return;
                    }

                    try {
                        // The result is the Integer returned by requestPushChannel, boxed as an
                        // Object; parsing its text recovers the type, and any failure is caught,
                        // so no channel starts.
                        int channel = Integer.parseInt(result.toString());
                        startChannel(channel);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Later runs start the default way, and startChannel falls back to the current way if
            // no listener matches. For example, default 7, current 2 and no type-7 listener start
            // type 2 as the backup.
            int channel = wayManager.getDefaultWay();
            LogUtils.log(TAG, "非第一次安装，获取本地推送类型：" + channel);
            startChannel(channel);
        }
    }

    /**
     * 启动拉取接口服务，获取处理是否拉取通讯道通讯
     */
    private void initPushWayStrategy() {
        // Only the first call can queue the request, because nothing resets initState.
        if (initState == 0) {
            initState++;
            // Runs only when an earlier request has flagged a retry.
            if (wayManager.isNeedRequest()) {
                LogUtils.log(TAG, "initPushWayStrategy 触发请求通讯通道策略");
                ThreadUtil.addTask(QuavolixFramework.getContext(), new ThreadUtil.ITasker() {

                    @Override
                    public Object onExcute() {
                        try {
                            // The switch is read through DoorHelper and defaults to true when it
                            // is unset.
                            boolean isCityDelayed = DoorHelper.getStatusOrDefault(context,
                                    "is_push_way_strategy_delayed", true);
                            if (isCityDelayed) {
                                // 0点整时随机延迟后再请求
                                Calendar calendar = Calendar.getInstance();
                                int h = calendar.get(Calendar.HOUR_OF_DAY);// 返回的是24小时
                                int m = calendar.get(Calendar.MINUTE);
                                // Only during the minute 00:00 does the request wait a random 0 to
                                // 19 whole seconds; for example, nextInt returning 13 sleeps 13000
                                // ms.
                                if (0 == h && 0 == m) {
                                    int minDelay = new Random().nextInt(20); // 随机延迟0~19秒
                                    Thread.sleep(minDelay * 1000);
                                }
                            }
                        } catch (Exception e) {
                            // A failed or interrupted delay is swallowed, and the request still
                            // runs.
                            e.printStackTrace();
                        }
                        return requestPushChannel();
                    }

                    // The result is ignored; only the writes requestPushChannel makes to
                    // wayManager matter.
                    @Override
                    public void onFinish(Object result) {

                    }
                });

            }
        }
    }

    /**
     * Starts an adapter for the current way and wires it to the secondary callback instead of the
     * primary one. Only the first listener of that type is used, and nothing happens before init
     * has created the managers.
     */
    public final void initBackupAdapter() {
        if (wayManager == null || callbackController == null) {
            return;
        }
        int defaultType = wayManager.getCurrentWay();

        for (IPushAdapterListener listener : PushSdkController.getInstance().getListeners()) {
            if (listener.getPushType() != defaultType) {
                continue;
            }

            PushAdapter adapter = listener.createAdapter();
            if (adapter != null) {
                LogUtils.log(TAG, "初始化备用渠道：" + listener.getPushType());
                adapter.init(callbackController.secondaryCallback);
                adapters.add(adapter);
            }
            break;
        }
    }

    // 小米推送初始化监听事件
    public void notifyXiaomiAdapter(Context context, String command) {
        // Forwards the command to every listener of type 2, not only the first; a null listener
        // list is tolerated.
        ArrayList<IPushAdapterListener> listeners = PushSdkController.getInstance().getListeners();
        if (listeners != null) {
            for (IPushAdapterListener listener : listeners) {
                if (listener.getPushType() == 2) {
                    listener.notifyAdapter(context, command);
                }
            }
        }
    }

    public void notifyXiaomiAdapterExtra(Context context, String extraKey, String extraValue) {
        ArrayList<IPushAdapterListener> listeners = PushSdkController.getInstance().getListeners();
        if (listeners != null) {
            for (IPushAdapterListener listener : listeners) {
                if (listener.getPushType() == 2) {
                    listener.notifyAdapterExtra(context, extraKey, extraValue);
                }
            }
        }
    }

    /**
     * Unregisters each started adapter but leaves it in the list, so registerUser still reaches it
     * afterwards.
     */
    public void unRegisterAll() {
        for (PushAdapter pushAdapter : adapters) {
            pushAdapter.unRegister();
        }
    }

    public synchronized void registerReceiver2() {
        // The guard makes registration happen once per instance; the receiver gets local
        // broadcasts with the action action_socket_data.
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter localFilter = new IntentFilter();
            localFilter.addAction("action_socket_data");
            LocalBroadcastManager.getInstance(context).registerReceiver(
                    new QuavolixPushReceiver(),
                    localFilter);
        }
    }

    public boolean isMenstrualCycleApp() {
        // True only when the cached package name equals one fixed name; a null framework context
        // gives false.
        if (QuavolixFramework.getContext() == null) {
            return false;
        }
        if (PackageUtil.getCachedPackageInfo(QuavolixFramework.getContext()).packageName
                .equals("com.menstrual.menstrualcycle")) {
            return true;
        }
        return false;
    }

    public void registerUser(Long userIdentifer, Boolean sandbox) {
        // Passes the user id and sandbox flag to every adapter started so far; adapters started
        // after this call do not get them.
        LogUtils.i(TAG, "registerUser userId = " + userIdentifer + " isTest = " + sandbox);
        for (PushAdapter pushAdapter : adapters) {
            pushAdapter.login(userIdentifer, sandbox);
        }
    }
}
