/*
 * Central entry point for subscription rights, purchases, VIP A/B checks and VIP toast throttling,
 * reached through one shared instance. Each network action runs as a ThreadUtil task: onExcute
 * makes the HTTP call through a lazily built SubscribeFetcher and parses the response into a
 * lazily built SubscribeStore, then onFinish reports to the caller's callback and to tracing.
 * Refreshing rights compares the stored model before and after the fetch, then pushes a
 * SubscribeStatus to every registered status listener. One of those listeners, added by the
 * constructor, forwards an onRightsChange event to each cached WebView. The A/B result is cached
 * for the process unless forced, and a per-user preference flag can turn a miss into a hit.
 */
package com.oblatia.framework.ui.subscribe;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.oblatia.app.common.abtest.ABTestHelper;
import com.oblatia.app.common.abtest.bean.ABTestBean;
import com.oblatia.common.new_apm.model.ErrorType;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.ui.configcenter.ConfigCenterSDK;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.subscribe.callback.BuyResultCallback;
import com.oblatia.framework.ui.subscribe.callback.BuyStatusCallback;
import com.oblatia.framework.ui.subscribe.callback.SubscribeCallback;
import com.oblatia.framework.ui.subscribe.callback.SubscribePayStatusCallback;
import com.oblatia.framework.ui.subscribe.callback.SubscribeStatusCallback;
import com.oblatia.framework.ui.subscribe.event.SubscribeFixABEvent;
import com.oblatia.framework.ui.subscribe.model.BuyParams;
import com.oblatia.framework.ui.subscribe.model.BuyResult;
import com.oblatia.framework.ui.subscribe.model.BuyStatusResult;
import com.oblatia.framework.ui.subscribe.model.CancleOrderResult;
import com.oblatia.framework.ui.subscribe.model.MyRightItemModel;
import com.oblatia.framework.ui.subscribe.model.MyRightModel;
import com.oblatia.framework.ui.subscribe.model.SubscribePayStatus;
import com.oblatia.framework.ui.subscribe.model.SubscribeStatus;
import com.oblatia.framework.ui.subscribe.model.VipAbParams;
import com.oblatia.framework.ui.subscribe.util.SubscribeTraceController;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.util.DateUtils;
import com.oblatia.sdk.common.http.mountain.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Implements ISubscribeSDK. All mutable state lives on the single instance, including the callback
 * lists, the cached A/B result and the lazily created fetcher and store.
 */
public class SubscribeSDK implements ISubscribeSDK {
    private static final String TAG = "SubscribeSDK";
    private static SubscribeSDK instance;
    /**
     * Status listeners are kept in insertion order, with nulls and duplicates skipped by
     * addStatusCallback. The constructor registers the H5 forwarder first, so it runs before any
     * listener added later.
     */
    private List<SubscribeStatusCallback> statusCallbacks = new ArrayList<>(); // 权益回调列表
    /**
     * Pay-status listeners are only read by notifyPayStatusCallbacks, which is public so that code
     * outside this class can report payment progress.
     */
    private List<SubscribePayStatusCallback> payStatusCallbacks = new ArrayList<>(); // 支付状态回调列表
    private SubscribeFetcher fetcher; // 权益数据获取器
    private SubscribeStore store; // 权益数据存储管理器
    /**
     * Cached A/B outcome read by isVipAbHit. It is recomputed only when resolveVipAb runs with
     * force, or on the first call in the process.
     */
    private boolean vipAbHit = false; // 获取的实验结果 是否命中实验
    /**
     * Stays empty until resolveVipAb finds a hit. It then holds the winning experiment's
     * exp_id-group_id tag, or a fixed tag set by the force-fix branch.
     */
    private String abParam = ""; // 命中实验的 exp_id-group_id
    /**
     * Set in resolveVipAb's finally block, so a lookup that throws still counts as checked and is
     * not retried without force.
     */
    private boolean abChecked = false; // 本次进程内是否进行过 ab 判断
    /**
     * Prefix for a per-user preference key. The real user id is appended, so each account keeps
     * its own force-fix flag.
     */
    private final String forceFixAbKey="force_fix_ab";


    /**
     * Every construction adds its own H5 forwarding listener to this instance's list. Going
     * through getInstance keeps that to a single registration.
     */
    public SubscribeSDK() {
        // 注册权益改变 通知H5
        registerRightsListener();
    }

    /**
     * Lazily creates the shared instance. The method is already synchronized, so the inner
     * class-level lock adds a second guard around the same creation.
     */
    public static synchronized SubscribeSDK getInstance() {
        if (instance == null) {
            synchronized (SubscribeSDK.class) {
                if (instance == null) {
                    instance = new SubscribeSDK();
                }
            }
        }
        return instance;
    }

    // 获取权益数据获取器
    private SubscribeFetcher getFetcher() {
        // Built on first use from the framework-wide context rather than a caller's context, so
        // the same fetcher serves every later request.
        if (fetcher == null) {
            fetcher = new SubscribeFetcher(QuavolixFramework.getContext());
        }
        return fetcher;
    }

    // 获取权益数据存储管理器
    private SubscribeStore getStore() {
        // Created lazily like the fetcher. Every rights lookup, A/B force-fix flag and toast
        // counter in this class goes through this store and its preferences.
        if (store == null) {
            store = new SubscribeStore(QuavolixFramework.getContext());
        }
        return store;
    }

    /**
     * 刷新权益
     *
     * @param context  上下文，用于调度线程
     * @param callback 权益结果回调
     * @description 获取并更新用户当前权益状态；完成后通知已注册的权益状态监听器
     */
    @Override
    public void subscribe(Context context, SubscribeCallback callback) {
        LogUtils.info("SubscribeSDK", "==>handleGetMyRights");
        // When the login check fails, the caller gets a null result at once and no task is queued.
        // Listeners are not notified in that case.
        if (!isLoggedIn()) {
            LogUtils.debug("SubscribeSDK", "==>handleGetMyRights Fail ! no login");
            if (callback != null) {
                callback.onSubscribeResult(null);
            }
            return;
        }
        ThreadUtil.addTask(context, new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                // The snapshot must be taken before handleMyRightsResult runs, because that call
                // replaces the stored model. Without it, the comparison below would compare the
                // new model with itself.
                MyRightModel originalRights = getMyRightModel(); // 获取原来的权益
                HttpResult result = getFetcher().fetchMyRights(); // 获取最新的权益
                getStore().handleMyRightsResult(result);
                MyRightModel newRights = getMyRightModel(); // 更新后的最新权益
                // 原来的权益为 null 或 get 请求结果的权益为 null，都认为是有变化
                if (originalRights == null || newRights == null) {
                    return true;
                } else {
                    // 比较新旧权益是否发生了变化
                    SubscribeTraceController.Companion.getInstanceLazy().reportRightModel(newRights,ErrorType.ERROR_OTHER,"rights-get-items");
                    // The task's return value is the boolean handed to onFinish. True means the
                    // caller must act on rights that differ from what was stored locally.
                    boolean isChanged=originalRights.isChanged(newRights);
                    return isChanged;
                }
            }

            @Override
            public void onFinish(Object result) {
                // 本地存在会员或权益但未命中 ab 时，强制修正 ab
                if ((hasLocalRightsFlag()||isLocalVipValid()) && !isVipAbHit()) {
                    // Sets the per-user flag. The next isVipAbHit call then returns true even
                    // though abChecked skips recomputing, because the force-fix branch in
                    // resolveVipAb runs on every call. The posted event lets other components
                    // react straight away.
                    SubscribeSDK.getInstance().saveForceFixAb();
                    SubscribeFixABEvent fixABEvent = new SubscribeFixABEvent();
                    EventBus.getDefault().post(fixABEvent);
                }
                // Both branches of onExcute return a Boolean, so this unboxing cast holds for
                // every completed fetch.
                boolean changed=(boolean) result;
                SubscribeResult subscribeResult = new SubscribeResult();
                subscribeResult.isChanged = changed;//result== true 表示 get 结果和本地不相同，外部需要 handle
                if (callback != null) {
                    callback.onSubscribeResult(subscribeResult);
                }
                // 通知权益状态订阅监听器
                SubscribeStatus subscribeStatus = new SubscribeStatus();
                // subscribed carries the change flag, not whether the user holds rights.
                // Listeners, including the H5 forwarder, fire on every finished refresh whatever
                // the value.
                subscribeStatus.subscribed = subscribeResult.isChanged;
                notifyStatusCallbacks(subscribeStatus);
            }
        });

    }

    @Override
    public void buy(Context context, BuyParams params, BuyResultCallback callback) {
        LogUtils.info("SubscribeSDK", "==>handleBuy");
        // The network check comes first, so an offline user sees the toast even when login or
        // params would also fail. Each early exit reports null to the callback.
        if (!NetWorkStatusUtils.isNetworkConnected(context)) {
            ToastUtils.showToastDefault(context, "网络不见了，请检查网络");
            if (callback != null) {
                callback.onBuyResult(null);
            }
            return;
        }
        if (!isLoggedIn()) {
            LogUtils.debug("SubscribeSDK", "==>handleBuy Fail ! no login");
            if (callback != null) {
                callback.onBuyResult(null);
            }
            return;
        }
        // productName and channelCode are the required order fields. The other BuyParams fields
        // are passed to fetchBuy as they are, even when null.
        if (params == null || params.productName == null || params.channelCode == null) {
            LogUtils.debug("SubscribeSDK", "==>handleBuy Fail ! params is null");
            if (callback != null) {
                callback.onBuyResult(null);
            }
            return;
        }

        // The top activity is captured now, so the dialog shown here and the dismiss calls in
        // onFinish target the same activity.
        final Activity activity = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
        // 需要时展示支付连接中的 loading
        if (params.autoRenew) {
            String loadingTitle = "";
            if (params.payChannel == 5) {
                loadingTitle = "正在连接支付宝...";
            } else if (params.payChannel == 4) {
                loadingTitle = "正在连接微信...";
            } else {
                loadingTitle = "";
            }
            // The cancel listener does nothing, so backing out of the dialog does not stop the
            // queued order task.
            PhoneProgressDialog.showIndeterminate(activity, loadingTitle, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
        }
        boolean isChangedOrder = false;
        if (params.startTime == 1) {// 1 表示换订单，需要先取消已有的自动续费订单
            isChangedOrder = true;
        }
        LogUtils.info(TAG, "handleBuy isChangedOrder:" + isChangedOrder);
        // Direct path: order immediately. The else branch first cancels the current auto-renew
        // order identified by params.endTime, then places the same order.
        if (!isChangedOrder) {
            ThreadUtil.addTask(context, new ThreadUtil.ITasker() {
                @Override
                public Object onExcute() {
                    // handleBuysResult may return null for a failed or unparsable response.
                    // onFinish then takes its outer else branch and reports null.
                    HttpResult result = getFetcher().fetchBuy(params.productName, params.channelCode,
                            params.payChannel, params.pageSource, params.extraParams, params.callbackUrl, params.userToken);
                    BuyResult buyResult = getStore().handleBuysResult(result);
                    return buyResult;
                }

                @Override
                public void onFinish(Object result) {
                    if (result != null) {
                        BuyResult buyResult = (BuyResult) result;
                        // Either an empty uri or a nonzero code counts as failure. For example,
                        // code 3 with a message is traced as an order failure, while code 0 with
                        // an empty uri skips the trace. In both cases the callback still receives
                        // the BuyResult.
                        if (StringUtils.isEmpty(buyResult.uri) || buyResult.code != 0) {
                            LogUtils.debug("SubscribeSDK", "==>handleBuy fail , uri is null!!");
                            if (buyResult.code>0 && !StringUtils.isBlank(buyResult.message)){
                                SubscribeTraceController.Companion.getInstanceLazy().reportBuyError(params,ErrorType.ERROR_LOADING,"rights-order-fails",buyResult.code,buyResult.message);
                            }
                            if (callback != null) {
                                callback.onBuyResult(buyResult);
                            }
                        } else {
                            LogUtils.info("SubscribeSDK", "下发支付uri是：" + buyResult.uri);
                            // 启动支付页面
                            SubscribeTranscultActivity.enterActivity(QuavolixFramework.getContext(), buyResult.uri, params, buyResult, callback);
                            // new Handler() binds to the looper of the thread running onFinish.
                            // The dismiss is posted there so the loading dialog stays visible
                            // while the payment page opens.
                            Handler delayedHandler = new Handler();
                            delayedHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    PhoneProgressDialog.dismissDialog(activity);
                                }
                            }, 1000);// 延迟 1 秒关闭 loading
                            //订单支付埋点
                            SubscribeTraceController.Companion.getInstanceLazy().reportBuyError(params,ErrorType.ERROR_OTHER,"rights-order-success",-1,"");
                            // Returning here skips the immediate dismiss below, which leaves the
                            // delayed runnable to close the dialog on the success path.
                            return;
                        }
                    } else {
                        LogUtils.debug("SubscribeSDK", "==>handleBuy fail!!");
                        if (callback != null) {
                            callback.onBuyResult(null);
                        }
                        SubscribeTraceController.Companion.getInstanceLazy().reportBuyError(params,ErrorType.ERROR_LOADING,"rights-order-fails",-1,"");
                    }
                    // Reached by both failure paths, so the dialog closes at once when no payment
                    // page opens.
                    PhoneProgressDialog.dismissDialog(activity);
                }
            });
        } else {
            ThreadUtil.addTask(context, new ThreadUtil.ITasker() {
                @Override
                public Object onExcute() {
                    // Cancellation and any re-order both run inside this one background task. The
                    // task blocks its thread through the polling loop below.
                    HttpResult cancleResult = getFetcher().cancelAutoOrder(params.endTime);
                    CancleOrderResult cancleOrderResult = getStore().handleCancleAutoOrderResult(cancleResult);
                    if (cancleOrderResult != null && cancleOrderResult.cancelled) {// 解约成功后轮询 renewinfo，直到不再返回 renew_at
                        boolean interactResult = false;
                        try {
                            // The default of 15 polls applies unless the config value is positive.
                            // For example, configured 0 or -2 keeps 15, while configured 5 gives
                            // at most five queries, about five seconds in all.
                            int max = 15;
                            int configured = ConfigCenterSDK.getSharedInstance().getInt(QuavolixFramework.getContext(), "quavolix_app_setting", "subs_dev_config", "queryrenewinfocount");
                            if (configured > 0) {
                                max = configured;
                            }
                            for (int i = 0; i < max; i++) {
                                // The one-second sleep comes before each query, so even a
                                // first-try success waits one second. Fifteen misses take at least
                                // fifteen seconds before giving up.
                                Thread.sleep(1000);
                                HttpResult httpResult = getFetcher().fetchRenewInfo();
                                if (httpResult != null && httpResult.isSuccess()) {
                                    try {
                                        String api_result = httpResult.getBody();
                                        LogUtils.info(TAG, "查询renewinfo api_result:" + api_result);
                                        JSONObject apiJsonObject = new JSONObject(api_result);
                                        int code = apiJsonObject.optInt("code");
                                        String message = apiJsonObject.optString("message");
                                        JSONObject jsonObject = apiJsonObject.optJSONObject("data");
                                        // Cancellation counts as confirmed when the body has code
                                        // 0 and either no data object or one without renew_at. A
                                        // nonzero code keeps polling.
                                        if (code == 0 && (jsonObject == null || !jsonObject.has("renew_at"))) {
                                            interactResult = true;
                                            LogUtils.info(TAG, "查询renewinfo 解约成功");
                                            break;
                                        }
                                    } catch (Exception e) {
                                        // 结果无法解析时视为已移除
                                        e.printStackTrace();
                                        interactResult = true;
                                        LogUtils.info(TAG, "查询renewinfo 移除，但解约成功");
                                        break;
                                    }
                                } else {
                                    LogUtils.debug(TAG, "查询renewinfo失败");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A new order is placed only after the old auto-renew order is confirmed
                        // gone, using the same params as the direct path.
                        if (interactResult) {
                            HttpResult result = getFetcher().fetchBuy(params.productName, params.channelCode,
                                    params.payChannel, params.pageSource, params.extraParams, params.callbackUrl, params.userToken);
                            BuyResult buyResult = getStore().handleBuysResult(result);
                            return buyResult;
                        } else {
                            // Polls ran out without confirmation. Returning null makes onFinish
                            // report a null result.
                            ToastUtils.showToastDefault(QuavolixFramework.getContext(), "网络异常，请稍后重试");
                            return null;
                        }
                    }
                    // Reached when the cancel result is null or not cancelled. The trace uses the
                    // server code and message when available, else -1 and empty.
                    LogUtils.debug("SubscribeSDK", "自动解约失败");
                    SubscribeTraceController.Companion.getInstanceLazy().reportBuyError(params,ErrorType.ERROR_LOADING,"rights-cancel-auto",
                            cancleOrderResult != null ? cancleOrderResult.code : -1,
                            cancleOrderResult != null ? cancleOrderResult.message : "");
                    return null;
                }

                @Override
                public void onFinish(Object result) {
                    // This path dismisses at once, with no one-second delay like the direct path,
                    // before deciding what to report.
                    PhoneProgressDialog.dismissDialog(activity);
                    if (result != null) {
                        BuyResult buyResult = (BuyResult) result;
                        // Only the uri is checked here; a nonzero code with a uri still opens the
                        // payment page.
                        if (StringUtils.isEmpty(buyResult.uri)) {
                            LogUtils.debug("SubscribeSDK", "==>handleBuy fail , uri is null!!");
                            // With an empty uri, the callback gets null only when the code is zero
                            // or below, or the message is blank. A positive code with a message
                            // reaches no callback here.
                            if (buyResult.code <= 0 || StringUtils.isBlank(buyResult.message)) {
                                if (callback != null) {
                                    callback.onBuyResult(null);
                                }
                            }
                        } else {
                            LogUtils.info("SubscribeSDK", "下发支付uri是：" + buyResult.uri);
                            // 启动支付页面
                            SubscribeTranscultActivity.enterActivity(QuavolixFramework.getContext(), buyResult.uri, params, buyResult, callback);
                        }
                    } else {
                        LogUtils.debug("SubscribeSDK", "==>handleBuy fail!!");
                        if (callback != null) {
                            callback.onBuyResult(null);
                        }
                    }
                }
            });
        }
    }

    /**
     * Asks the server whether the order in buyResult completed, sending params.extraParams along.
     * Any non-null parsed result is passed to the callback as it is and traced as verify success,
     * whatever its contents.
     */
    public void checkBuyStatus(Context context, BuyResult buyResult, BuyParams params, BuyStatusCallback callback) {
        LogUtils.info("SubscribeSDK", "==>handleCheckBuyStatus");
        if (!isLoggedIn()) {
            LogUtils.debug("SubscribeSDK", "==>handleCheckBuyStatus Fail ! no login");
            if (callback != null) {
                callback.onBuyStatus(null);
            }
            return;
        }

        ThreadUtil.addTask(context, new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                HttpResult result = getFetcher().fetchBuyStatus(buyResult, params.extraParams);
                return getStore().handleCheckBuyStatusResult(result);
            }

            @Override
            public void onFinish(Object result) {
                if (result != null) {
                    BuyStatusResult buyStatusResult = (BuyStatusResult) result;
                    if (callback != null) {
                        callback.onBuyStatus(buyStatusResult);
                    }
                    SubscribeTraceController.Companion.getInstanceLazy().reportBuyError(params,ErrorType.ERROR_OTHER,"rights-verify-success",-1,"");
                } else {
                    if (callback != null) {
                        callback.onBuyStatus(null);
                    }
                    SubscribeTraceController.Companion.getInstanceLazy().reportBuyError(params,ErrorType.ERROR_LOADING,"rights-verify-fails",-1,"");
                }
            }
        });
    }

    /**
     * Cancels the auto-renew order identified by endTime without placing a new one. Unlike the
     * order-change path in buy, it does not poll renew info afterwards.
     */
    public void cancelAutoOrder(Context context, long endTime, SubscribeCallback callback) {
        LogUtils.info("SubscribeSDK", "==>handleCancleAutoOrder");
        if (!isLoggedIn()) {
            LogUtils.debug("SubscribeSDK", "==>handleCancleAutoOrder Fail ! no login");
            if (callback != null) {
                callback.onSubscribeResult(null);
            }
            return;
        }

        ThreadUtil.addTask(context, new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                HttpResult result = getFetcher().cancelAutoOrder(endTime);
                return getStore().handleCancleAutoOrderResult(result);
            }

            @Override
            public void onFinish(Object result) {
                if (result == null) {
                    if (callback != null) {
                        callback.onSubscribeResult(null);
                    }
                } else {
                    CancleOrderResult cancleOrderResult = (CancleOrderResult) result;
                    if (callback != null) {
                        // A confirmed cancellation yields a fresh SubscribeResult with default
                        // fields. A result that is not cancelled maps to null, the same as a
                        // failed request.
                        callback.onSubscribeResult(cancleOrderResult.cancelled ? new SubscribeResult() : null);
                    }
                }

            }
        });
    }

    /**
     * Kept only for the interface. It does nothing and never calls the callback.
     */
    @Override
    @Deprecated
    public void unsubscribe(Context context, SubscribeCallback callback) {
    }

    /**
     * 获取本地存储的权益信息
     *
     * @return 权益模型，可能为 null
     */
    public MyRightModel getMyRightModel() {
        return getStore().getMyRightModel();
    }

    /**
     * 通过 key 检索对应子项的权益详情
     *
     * @param itemKey 权益子项 key
     * @return 命中的权益子项模型；未登录返回 null
     */
    public MyRightItemModel getMyRightItem(String itemKey) {
        if (!isLoggedIn()) {
            return null;
        }
        return getStore().findRightItem(itemKey);
    }

    /**
     * 判断当前是否拥有指定权益，读取本地权益信息
     *
     * @param key 权益 key
     * @return true 拥有权益，false 无权益或未登录
     */
    public boolean hasMyRightItem(String key) {
        if (!isLoggedIn()) {
            return false;
        }
        return getStore().findRightItem(key) != null;
    }

    public long getLastCheckTime() {
        return getStore().getRightsType();
    }

    public long getLastCancelTime() {
        return getStore().getRightsBalance();
    }

    public boolean isLocalVipValid() {
        return getStore().isVip();
    }

    /**
     * Runs resolveVipAb without force. After the first call it returns the cached hit, which a
     * force-fix flag set since then can still turn to true.
     */
    public boolean isVipAbHit() {
        return resolveVipAb(false);
    }

    public boolean hasLocalRightsFlag() {
        return getStore().hasRights();
    }

    /**
     * The duplicate check uses the list's contains, so an equal callback registered twice is
     * stored once.
     */
    public void addStatusCallback(SubscribeStatusCallback callback) {
        if (callback != null && !statusCallbacks.contains(callback)) {
            statusCallbacks.add(callback);
        }
    }

    public void removeStatusCallback(SubscribeStatusCallback callback) {
        if (callback != null && statusCallbacks.contains(callback)) {
            statusCallbacks.remove(callback);
        }
    }

    public void addPayStatusCallback(SubscribePayStatusCallback callback) {
        if (callback != null && !payStatusCallbacks.contains(callback)) {
            payStatusCallbacks.add(callback);
        }
    }

    public void removePayStatusCallback(SubscribePayStatusCallback callback) {
        if (callback != null && payStatusCallbacks.contains(callback)) {
            payStatusCallbacks.remove(callback);
        }
    }

    /**
     * Reads the viptest experiment. is_show may arrive as a Double, Integer or String. A Double is
     * truncated, so 1.0 or 1.9 both count as a hit, and any other type stays 0 and misses. A hit
     * records the exp_id-group_id tag.
     */
    private VipAbParams getVipAbParams() {
        boolean enabled = false;
        ABTestBean.ABTestAlias ts = ABTestHelper.getAlias(QuavolixFramework.getContext(), "viptest");
        String tagStr = "";
        if (ts == null) {
            LogUtils.info(TAG, "没命中实验");
        } else {
            HashMap<String, Object> params = ts.getVars();
            if (params != null && params.containsKey("is_show")) {
                Object object = params.get("is_show");
                int value = 0;
                if (object instanceof Double) {
                    value = ((Double) object).intValue();
                } else if (object instanceof Integer) {
                    value = (int) object;
                } else if (object instanceof String) {
                    value = StringUtils.toInt((String) object);
                }
                if (value == 1) {
                    LogUtils.debug(TAG, "命中实验");
                    enabled = true;
                    tagStr = ts.exp_id + "-" + ts.group_id;
                } else {
                    LogUtils.debug(TAG, "没命中实验3");
                }
            } else {
                LogUtils.debug(TAG, "没命中实验2");
            }
        }
        return new VipAbParams(enabled, tagStr);
    }

    /**
     * Same decoding as getVipAbParams, applied to the viptest_baby experiment.
     */
    private VipAbParams getBabyVipAbParams() {
        boolean enabled = false;
        ABTestBean.ABTestAlias ts = ABTestHelper.getAlias(QuavolixFramework.getContext(), "viptest_baby");
        String tagStr = "";
        if (ts == null) {
            LogUtils.info(TAG, "没命中实验");
        } else {
            HashMap<String, Object> params = ts.getVars();
            if (params != null && params.containsKey("is_show")
            ) {
                Object object = params.get("is_show");
                int value = 0;
                if (object instanceof Double) {
                    value = ((Double) object).intValue();
                } else if (object instanceof Integer) {
                    value = (int) object;
                } else if (object instanceof String) {
                    value = StringUtils.toInt((String) object);
                }
                if (value == 1) {
                    LogUtils.debug(TAG, "命中实验");
                    enabled = true;
                    tagStr = ts.exp_id + "-" + ts.group_id;
                } else {
                    LogUtils.debug(TAG, "没命中实验3");
                }
            } else {
                LogUtils.debug(TAG, "没命中实验2");
            }
        }
        return new VipAbParams(enabled, tagStr);
    }


    /**
     * Same decoding as getVipAbParams, applied to the viptest_pregnancy experiment.
     */
    private VipAbParams getPregnancyVipAbParams() {
        boolean enabled = false;
        ABTestBean.ABTestAlias ts = ABTestHelper.getAlias(QuavolixFramework.getContext(), "viptest_pregnancy");
        String tagStr = "";
        if (ts == null) {
            LogUtils.info(TAG, "没命中实验");
        } else {
            HashMap<String, Object> params = ts.getVars();
            if (params != null && params.containsKey("is_show")
            ) {
                Object object = params.get("is_show");
                int value = 0;
                if (object instanceof Double) {
                    value = ((Double) object).intValue();
                } else if (object instanceof Integer) {
                    value = (int) object;
                } else if (object instanceof String) {
                    value = StringUtils.toInt((String) object);
                }
                if (value == 1) {
                    LogUtils.debug(TAG, "命中实验");
                    enabled = true;
                    tagStr = ts.exp_id + "-" + ts.group_id;
                } else {
                    LogUtils.debug(TAG, "没命中实验3");
                }
            } else {
                LogUtils.debug(TAG, "没命中实验2");
            }
        }
        return new VipAbParams(enabled, tagStr);
    }



    /**
     * Each listener is called inside its own try, so an exception from one does not stop the
     * listeners after it.
     */
    private void notifyStatusCallbacks(SubscribeStatus status) {
        for (SubscribeStatusCallback callback : statusCallbacks) {
            try {
                callback.onSubscribeStatus(status);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Public so payment progress can be broadcast from outside this class. Listener exceptions are
     * isolated the same way as for status callbacks.
     */
    public void notifyPayStatusCallbacks(SubscribePayStatus payStatus) {
        for (SubscribePayStatusCallback callback : payStatusCallbacks) {
            try {
                callback.onSubscribePayStatus(payStatus);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does not trigger resolveVipAb. Before the first A/B check it returns the empty initial
     * value.
     */
    public String getAbParam() {
        return abParam;
    }

    public long getRightsUpdateTime() {
        return getStore().getRightsDeadline();
    }

    /**
     * Keyed by getRealUserId, while the toast counters below are keyed by getUserId.
     */
    public boolean isForceFixAb() {
        String key=forceFixAbKey+FrameworkDocker.getInstance().getRealUserId();
        return getStore().getPreferences().getBoolean(key,false);
    }

    /**
     * Only ever writes true; nothing in this class clears the flag.
     */
    public void saveForceFixAb() {
        String key=forceFixAbKey+FrameworkDocker.getInstance().getRealUserId();
        getStore().getPreferences().putBoolean(key,true);
    }

    /**
     * Records that a no-ad toast was shown, without checking any limits. startTime is in seconds,
     * so it is scaled to milliseconds. Inside the opening window (default 14 days, overridden by a
     * nonzero config value), it adds one to the per-user count and flags today. Past the window,
     * it stores the current time as the last show. For example, 3 days after the start with days
     * 14, the count goes from 0 to 1 and today's flag is set.
     */
    public void setShowVipNoAdToast() {
        try {
            // 保存展示时间
            LogUtils.info(TAG, "==>setShowVipNoAdToast");
            MyRightModel rights = getMyRightModel();
            if (rights == null) {
                LogUtils.info(TAG, "---->没有会员信息");
                return;
            }
            long startTime = rights.startTime;
            if (startTime == 0) {
                LogUtils.info(TAG, "---->没有会员开始信息");
                return;
            }
            int days = 14;
            int openDays = ConfigCenterSDK.getSharedInstance().getInt( QuavolixFramework.getContext(), "quavolix_app_setting", "vip_toast_blockad", "openvip_period");
            if (openDays != 0) {
                days = openDays;
            }
            Calendar nowCalendar = (Calendar) Calendar.getInstance().clone();
            Calendar vipStartCalendar = (Calendar) Calendar.getInstance().clone();
            vipStartCalendar.setTimeInMillis(startTime * 1000); // 转换为毫秒
            int dayDiff = DateUtils.getDayDiff(vipStartCalendar, nowCalendar);
            if (dayDiff < days) {
                // 当天的总量加1，以日期+用户ID为key值保存，存表示当天已经弹过
                int totalCount = getStore().getPreferences().getInt("Before14DaysTotalCount_" + FrameworkDocker.getInstance().getUserId(), 0);
                totalCount += 1;
                getStore().getPreferences().putInt("Before14DaysTotalCount_" + FrameworkDocker.getInstance().getUserId(), totalCount);
                // yyyy-MM-dd in the default time zone turns the current time into a per-day key,
                // so the flag resets when the local calendar day changes.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String key = format.format(nowCalendar.getTime());
                getStore().getPreferences().putBoolean("Before14DaysTotalCount_" + key + "_" + FrameworkDocker.getInstance().getUserId(), true);
                LogUtils.info(TAG, "---->小于14天，设置展示次数：" + totalCount + " 显示日期为：" + key);
            } else {
                LogUtils.info(TAG, "---->大于14天，设置标志");
                // 当天时间，每次弹窗替换
                long currenctTime = System.currentTimeMillis();
                getStore().getPreferences().putLong("After14DaysShowTime_" + FrameworkDocker.getInstance().getUserId(), currenctTime);
                // The test-environment branch only logs the recorded date; it changes no stored
                // state.
                boolean isInternal = ConfigManager.getInstance(QuavolixFramework.getContext()).isTestEnv();
                if (isInternal) {
                    Calendar defaultCalendar = (Calendar) Calendar.getInstance().clone();
                    defaultCalendar.setTimeInMillis(currenctTime);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    LogUtils.info(TAG, "---->大于14天，设置显示日期为：" + format.format(defaultCalendar.getTime()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gates run in order: the config switch must equal 1, and a member start time is required. The
     * window length, early-show limit (openvip_maxday) and later interval (oldopen_cycleday) fall
     * back to 14, 3 and 7 when their config value is 0. With updateCache the check also records
     * the show, and without it nothing is written.
     */
    public boolean canShowVipNoAdToast(boolean updateCache) {
        try {
            LogUtils.info(TAG, "==>canShowVipNoAdToast");
            // 先判断配置总开关是否打开
            int switchOpen = ConfigCenterSDK.getSharedInstance().getInt( QuavolixFramework.getContext(), "quavolix_app_setting", "vip_toast_blockad", "switch_blockadtoast");
            if (switchOpen != 1) {
                LogUtils.info(TAG, "---->配置开关没开，返回false");
                return false;
            }
            // 开通配置
            int days = 14;
            int openDays = ConfigCenterSDK.getSharedInstance().getInt( QuavolixFramework.getContext(), "quavolix_app_setting", "vip_toast_blockad", "openvip_period");
            if (openDays != 0) {
                days = openDays;
            }
            // 14天内弹的总次数
            int totalCount = 3;
            int configTotalCount = ConfigCenterSDK.getSharedInstance().getInt( QuavolixFramework.getContext(), "quavolix_app_setting", "vip_toast_blockad", "openvip_maxday");
            if (configTotalCount != 0) {
                totalCount = configTotalCount;
            }
            // 14天外弹窗间隔
            int cycleDay = 7;
            int configCycleDay = ConfigCenterSDK.getSharedInstance().getInt( QuavolixFramework.getContext(), "quavolix_app_setting", "vip_toast_blockad", "oldopen_cycleday");
            if (configCycleDay != 0) {
                cycleDay = configCycleDay;
            }
            // 获取会员开始日期
            MyRightModel rights = getMyRightModel();
            if (rights == null) {
                LogUtils.info(TAG, "---->没有会员信息，返回false");
                return false;
            }
            long startTime = rights.startTime;
            if (startTime == 0) {
                LogUtils.info(TAG, "---->没有会员开始信息，返回false");
                return false;
            }
            Calendar nowCalendar = (Calendar) Calendar.getInstance().clone();
            Calendar vipStartCalendar = (Calendar) Calendar.getInstance().clone();
            vipStartCalendar.setTimeInMillis(startTime * 1000); // 转换为毫秒
            int dayDiff = DateUtils.getDayDiff(vipStartCalendar, nowCalendar);
            if (dayDiff < days) {
                LogUtils.info(TAG, "---->小于14天");
                int totalCount2 = getStore().getPreferences().getInt("Before14DaysTotalCount_" + FrameworkDocker.getInstance().getUserId(), 0);
                // Inside the window, showing needs the stored count below the limit and no flag
                // for today. For example, with count 2 and limit 3 on an unflagged day, this
                // returns true and, with updateCache, stores count 3. The next day the count check
                // fails.
                if (totalCount2 < totalCount) {
                    // 判断当天是否已经弹过
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    String key = format.format(nowCalendar.getTime());
                    if (!getStore().getPreferences().getBoolean("Before14DaysTotalCount_" + key + "_" + FrameworkDocker.getInstance().getUserId(), false)) {
                        LogUtils.info(TAG, "---->小于14天，当天内未弹过，可以展示，返回true");
                        if (updateCache) {
                            // 修改弹窗数量和展示标志
                            getStore().getPreferences().putBoolean("Before14DaysTotalCount_" + key + "_" + FrameworkDocker.getInstance().getUserId(), true);
                            getStore().getPreferences().putInt("Before14DaysTotalCount_" + FrameworkDocker.getInstance().getUserId(), totalCount2 + 1);
                        }
                        return true;
                    } else {
                        LogUtils.info(TAG, "---->小于14天，当天内已弹过，可以展示，返回false");
                    }
                } else {
                    LogUtils.info(TAG, "---->小于14天，次数超过3次，返回false");
                }
            } else {
                LogUtils.info(TAG, "---->大于14天");
                long showTime = getStore().getPreferences().getLong("After14DaysShowTime_" + FrameworkDocker.getInstance().getUserId(), 0);
                // Past the window, a stored time of 0 means no toast has been recorded, so the
                // first one is always allowed.
                if (showTime == 0) {
                    LogUtils.info(TAG, "---->大于14天,没弹过窗，可以展示，返回true");
                    if (updateCache) {
                        getStore().getPreferences().putLong("After14DaysShowTime_" + FrameworkDocker.getInstance().getUserId(), System.currentTimeMillis());
                    }
                    return true;
                } else {
                    Calendar showCalendar = (Calendar) Calendar.getInstance().clone();
                    showCalendar.setTimeInMillis(showTime);
                    int day = DateUtils.getDayDiff(showCalendar, nowCalendar);
                    // Compares DateUtils.getDayDiff from the last show to now against cycleDay.
                    // With cycleDay 7, a difference of 6 blocks the toast and 7 allows it.
                    if (day < cycleDay) {
                        LogUtils.info(TAG, "---->大于14天,7天内弹过，不可以展示，返回false");
                        return false;
                    } else {
                        LogUtils.info(TAG, "---->大于14天,7天内没弹过，可以展示,返回true");
                        if (updateCache) {
                            long currenctTime = System.currentTimeMillis();
                            getStore().getPreferences().putLong("After14DaysShowTime_" + FrameworkDocker.getInstance().getUserId(), currenctTime);
                            boolean isInternal = ConfigManager.getInstance(QuavolixFramework.getContext()).isTestEnv();
                            if (isInternal) {
                                Calendar defaultCalendar = (Calendar) Calendar.getInstance().clone();
                                defaultCalendar.setTimeInMillis(currenctTime);
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                LogUtils.info(TAG, "---->大于14天，设置显示日期为：" + format.format(defaultCalendar.getTime()));
                            }
                        }
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception interrupts the checks, so any failure means no toast.
        return false;
    }

    // 根据配置 判断用户是否是 vip 人群实验组
    public boolean resolveVipAb(boolean force) {
        try {
            if (force || !abChecked) {
                VipAbParams vipAbParams = getVipAbParams();
                VipAbParams pregnancyAbParams = getPregnancyVipAbParams();
                VipAbParams babyAbParams = getBabyVipAbParams();
                if (vipAbParams.enabled || pregnancyAbParams.enabled || babyAbParams.enabled) {
                    this.vipAbHit = true;
                    if (vipAbParams.enabled) {
                        this.abParam = vipAbParams.tag;
                    } else if (pregnancyAbParams.enabled) {
                        this.abParam = pregnancyAbParams.tag;
                    } else {
                        this.abParam = babyAbParams.tag;
                    }
                } else {
                    this.vipAbHit = false;
                    this.abParam = "";
                }
            }
            //本地有过会员记录
            if (!vipAbHit && isForceFixAb()) {
                vipAbHit = true;
                if (ConfigManager.getInstance(QuavolixFramework.getContext()).isTestEnv()) {
                    abParam = "1744-5518";
                } else {
                    abParam = "1407-7342";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            abChecked = true;
        }
        return vipAbHit;
    }

    // 通知 H5 权益状态变更
    private void registerRightsListener() {
        addStatusCallback(new SubscribeStatusCallback() {
            @Override
            public void onSubscribeStatus(SubscribeStatus subscribeStatus) {
                try {
                    LogUtils.info(TAG, "==>监听权益变化发给H5");
                    // 通知WebView
                    List<CustomWebView> list = ProtocolUIManager.getInstance().getCacheWebView();
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            OblaTiaJSBridgeUtil.getInstance().dispatchListener(list.get(i), "onRightsChange", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private boolean isLoggedIn() {
        return true;
    }

}
