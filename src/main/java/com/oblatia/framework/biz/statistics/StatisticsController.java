/*
 * Reports app analytics by posting JSON records built from event-bus events and direct calls. Each
 * path builds a parameter map whose "code" marks the kind of record (1 app create, 2 foreground, 3
 * visible, 4 gone, 5 background) and passes it to sendStatistics. sendStatistics queues a network
 * task that picks the URL and header protocol by EventType. Static state shared by all records
 * fills the headers: sessionStartTime feeds session-id while it is nonzero, and orderCounter
 * numbers page, fragment and app-create requests. A foreground event starts a new session time,
 * and the background post clears the session in its callback unless sessionGeneration shows a
 * newer foreground. getInstance must be called once with a non-null context before any handler can
 * receive events.
 */
package com.oblatia.framework.biz.statistics;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.ui.common.Callback;
import com.oblatia.framework.ui.base.VelmefenController;
import com.oblatia.framework.event.AppBackgroundEvent;
import com.oblatia.framework.event.AppForgroundEvent;
import com.oblatia.framework.event.FragmentGoneEvent;
import com.oblatia.framework.event.FragmentVisibleEvent;
import com.oblatia.framework.event.UIVisibleEvent;
import com.oblatia.framework.statistics.EventType;
import com.oblatia.framework.statistics.GAHttpBizProtocol;
import com.oblatia.framework.statistics.GaConfig;
import com.oblatia.framework.statistics.GaConstant;
import com.oblatia.framework.test.QaTestController;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.framework.biz.util.ChannelUtil;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.wrapper.task.HttpRunnable;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class StatisticsController extends VelmefenController {
    private Context context;

    static String logTag = "GA_BI_StatisticsController";

    /**
     * Volatile so the double-checked lock in getInstance never hands another thread a half-built
     * instance.
     */
    static volatile StatisticsController instance;

    /**
     * createProtocol consumes this with getAndIncrement, so requests are numbered 1, 2, 3 from
     * startup. The background callback sets it to 0, so after that reset the next numbered request
     * carries -order 0.
     */
    private static AtomicInteger orderCounter = new AtomicInteger(1);

    // 当记录app session的时候，此变量需要不为0
    private static long sessionStartTime = 0;

    // Incremented each time the app returns to foreground.
    private static final AtomicInteger sessionGeneration = new AtomicInteger(0);

    /**
     * Set only in the app-create callback. That callback runs after the post returns, whether or
     * not the post succeeded. Together with appCreateCalendar it limits the app-create record to
     * once per calendar day.
     */
    private static volatile boolean appCreateReported = false;
    /**
     * Holds the time captured when the last confirmed app-create call started, not the time its
     * post finished.
     */
    private static Calendar appCreateCalendar;
    // 单例
    public static StatisticsController getInstance(Context context) {
        if (instance == null) {
            synchronized (StatisticsController.class) {
                // With a null context and no instance yet, nothing is created and null is
                // returned.
                if (instance == null && context != null) {
                    instance = new StatisticsController(context);
                }
            }
        }
        return instance;
    }

    private StatisticsController(Context context) {
        // Only the application context is kept, so the singleton holds no reference to an activity
        // passed in.
        this.context = context.getApplicationContext();
        // Registration makes greenrobot EventBus deliver the onEventBackgroundThread handlers
        // below on a background thread.
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化统计 (BehaviorActivityWatcher, on each activity created): the app-create record, which
     * reportAppCreate sends at most once a calendar day.
     */
    public void init() {
        reportAppCreate();
    }

    /**
     * appcreate
     */
    public void reportAppCreate() {
        final Calendar now = Calendar.getInstance();
        // Skips only when a record was already confirmed today. On a new day, or before the first
        // callback has run, the record is sent again and the session time restarts.
        if (appCreateReported&&CalendarUtil.isSameDay(now, appCreateCalendar)) {
            LogUtils.d(logTag, "onAppCreatehasUpload:= " + appCreateReported);
            return;
        }
        // The value is in seconds, not milliseconds: 1234567 ms becomes 1234. It is set before
        // queuing because createProtocol reads it when the task runs, which puts it in this post's
        // session-id header.
        sessionStartTime = Calendar.getInstance().getTimeInMillis() / 1000;
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", "1");
        // TYPE_APP_CREATE is the only type sent with the default device headers.
        sendStatistics(params, EventType.TYPE_APP_CREATE, null, false, new Callback() {

            @Override
            public void call() {
                // Runs when the task did not throw, whether the post succeeded or returned a
                // failed result.
                appCreateCalendar = now;
                appCreateReported = true;
            }
        });
        // 收集app信息
        AppCollect.getInstance(context).collectAppData();
    }

    /**
     * app重新获得焦点
     */
    public void onEventBackgroundThread(AppForgroundEvent event) {
        // Uses the same lock as the background callback, so its generation check cannot fall
        // between the increment and the new session time.
        synchronized (StatisticsController.class) {
            // Bumping the generation voids any background callback that is still pending.
            sessionGeneration.incrementAndGet();
            sessionStartTime = Calendar.getInstance().getTimeInMillis() / 1000;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", "2");
        reportPage(params);
    }

    /**
     * app失去焦点
     */
    public void onEventBackgroundThread(AppBackgroundEvent event) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", "5");
        // The session-id and order are cleared only in this post's callback, and only if the app
        // has not returned to foreground since, so the background post itself still carries the
        // old session values.
        final int generation = sessionGeneration.get();
        sendStatistics(params, EventType.TYPE_PAGE, null, false, new Callback() {

            @Override
            public void call() {
                synchronized (StatisticsController.class) {
                    if (sessionGeneration.get() == generation) {
                        sessionStartTime = 0;
                        orderCounter.set(0);
                    }
                }
            }
        });
    }

    /**
     * 页面可见或不可见的事件
     */

    public void onEventBackgroundThread(UIVisibleEvent event) {
        HashMap<String, Object> params = new HashMap<>();
        // 过滤GaConfig中配置的页面
        if (!GaConfig.excludedActivities.contains(event.page)) {
            // 先发送上一个fragmentGone事件，再上报activity
            reportPendingFragmentGone();
            // Visible is sent as code 3 and hidden as code 4.
            if (event.visible) {
                params.put("code", "3");
            } else {
                params.put("code", "4");
            }
            params.put("page", event.page);
            // Extras are added after "page", so extras holding "code" or "page" keys override the
            // values set here.
            params.putAll(event.extras);
            reportPage(params);
        }
    }

    /**
     * 此处使用此方法的逻辑,等同于invoke @see{@link com.oblatia.framework.biz.statistics.StatisticsController#reportFragmentGone}
     */
    public void reportPendingFragmentGone() {
        if (pendingFragmentParams != null) {
            // The copy leaves the stored map as it is. Clearing it afterwards means the gone
            // record is sent only once.
            HashMap<String, Object> fragmentGoneParams = new HashMap<>(pendingFragmentParams);
            fragmentGoneParams.put("code", "4");
            sendStatistics(fragmentGoneParams, EventType.TYPE_FRAGMENT, null, false, null);
            pendingFragmentParams = null;
        }
    }

    /**
     * Unlike reportFragmentVisible, these event handlers send TYPE_PAGE records and have no
     * debounce.
     */
    public void onEventBackgroundThread(FragmentVisibleEvent event) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", "3");
        params.put("page", event.name);
        reportPage(params);
    }

    public void onEventBackgroundThread(FragmentGoneEvent event) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", "4");
        params.put("page", event.name);
        reportPage(params);
    }

    /**
     * 直接发送一个event事件接口，不参与order和session-id重置控制
     *
     * @param path
     * @param params
     */
    public void reportEvent(String path, HashMap params) {
        // The true flag reaches sendStatistics, which does not read it.
        reportEventWithFlag(path, params, true);
    }

    /**
     * 直接发送一个event事件接口，不参与order和session-id重置控制
     *
     * @param assembleSession 保留参数，当前未使用
     * @param params
     */
    @Deprecated
    public void reportEventWithFlag(String path, HashMap params, boolean assembleSession) {
        // TYPE_EVENT records go to a URL built from path, with no device headers and no -order.
        // They still carry session-id while sessionStartTime is nonzero.
        sendStatistics(params, EventType.TYPE_EVENT, path, assembleSession, null);
    }

    /**
     * 防抖动标记，为true时才允许上报fragment visible
     */
    private boolean fragmentVisibleReady = true;

    /**
     * Debounced: after one send, further calls within 1000 ms are dropped. The map is copied, so
     * the caller's map never gets the "code" key added here.
     */
    public void reportFragmentVisible(@NonNull HashMap params) {
        if (!fragmentVisibleReady) {
            return;
        }
        HashMap<String, Object> visibleParams = new HashMap<>(params);
        visibleParams.put("code", "3");
        sendStatistics(visibleParams, EventType.TYPE_FRAGMENT, null, false, null);
        fragmentVisibleReady = false;
        // new Handler() binds to the calling thread's Looper. This must therefore be called on a
        // thread that has one, and the flag is reset on that thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                fragmentVisibleReady = true;
            }
        }, 1000);
    }

    /**
     * 防抖动标记，为true时才允许上报fragment gone
     */
    private boolean fragmentGoneReady = true;

    /**
     * 待补发gone事件的fragment参数
     */
    private HashMap<String, Object> pendingFragmentParams = null;

    /**
     * Uses its own flag, so a recent visible record does not block a gone record.
     */
    public void reportFragmentGone(@NonNull HashMap params) {
        if (!fragmentGoneReady) {
            return;
        }

        // 和fragmentvisible一致
        HashMap<String, Object> goneParams = new HashMap<>(params);
        goneParams.put("code", "4");
        // 直接发送
        sendStatistics(goneParams, EventType.TYPE_FRAGMENT, null, false, null);
        fragmentGoneReady = false;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                fragmentGoneReady = true;
            }
        }, 1000);
    }

    /**
     * 兼容老的fragment统逻辑，要尽量少调用，甚至最终不调用
     *
     * @param params
     */
    @Deprecated
    public void reportLegacyFragment(@NonNull HashMap params) {
    }

    /**
     * 根据不同的业务类型组装数据和上传：参数转为json字符串之后上传
     *
     * @param params            参数
     * @param eventType         事件类型
     * @param path              事件名
     * @param reportSessionInfo 保留参数，当前未使用
     */
    private void sendStatistics(final HashMap<String, Object> params,
                                final EventType eventType, final String path,
                                final boolean reportSessionInfo, final Callback callback) {
        // The QA recorder gets the event at once on the caller's thread; the post itself happens
        // later on a network task.
        QaTestController.getInstance().recordEvent(context, params, eventType, path);
        submitNetworkTask(null, new HttpRunnable() {

            @Override
            public void run() {
                try {
                    // Null params are sent as an empty body.
                    String param = "";
                    if (params != null) {
                        JSONObject jsonObject = new JSONObject(params);
                        param = jsonObject.toString();
                    }
                    LogUtils.d(logTag, "eventType:" + eventType.name());
                    LogUtils.d(logTag, "path: " + path);
                    LogUtils.d(logTag, "param: " + param);

                    // 不需要按http传输标准拼装并压缩
                    RequestParams requestParams = new JsonRequestParams(param, null).setEncodeEnabled(false);

                    // If eventType matches none of the branches, url and protocol stay null.
                    HttpBizProtocol protocol = null;
                    String url = null;
                    // Page, fragment and app-create requests take a -order number; fragments post
                    // to the fixed "/home_page" path. Headers are built here on the network
                    // thread, so session-id and -order reflect the values at run time, not at
                    // queue time.
                    if (eventType == EventType.TYPE_APP_CREATE) {
                        url = GaConstant.getPageUrl(context);
                        protocol = buildProtocol(true, true);
                    } else if (eventType == EventType.TYPE_PAGE) {
                        url = GaConstant.getPageUrl(context);
                        protocol = buildProtocol(false, true);
                    } else if (eventType == EventType.TYPE_EVENT) {
                        url = GaConstant.buildUrl(context, path);
                        protocol = buildProtocol(false, false);
                    } else if (eventType == EventType.TYPE_FRAGMENT) {
                        url = GaConstant.buildUrl(context, "/home_page");
                        protocol = buildProtocol(false, true);
                    }

                    HttpResult result = getHttpHelper().execute(url, 1, protocol, requestParams);

                    // A failed post is only logged; nothing retries it.
                    if (result == null || !result.isSuccess()) {
                        LogUtils.d(logTag, "post Statistics data failed!");
                    }
                    if (callback != null) {
                        callback.call();
                    }
                } catch (Exception e) {
                    // An exception skips the callback. A throwing app-create post therefore leaves
                    // appCreateReported false, and a throwing background post leaves the session
                    // in place.
                    LogUtils.d(logTag, e.getLocalizedMessage());

                }
            }
        });
    }

    private void reportPage(HashMap<String, Object> params) {
        sendStatistics(params, EventType.TYPE_PAGE, null, false, null);
    }

    private HttpBizProtocol buildProtocol(boolean includeDeviceInfo,
                                          boolean isNeedSession) {
        return createProtocol(context, includeDeviceInfo, isNeedSession);
    }

    /**
     * Adds the channel, APN type and user id headers, plus session-id when set and -order when
     * isNeedSession. Each call with isNeedSession takes a new order number.
     */
    public static HttpBizProtocol createProtocol(Context context,
                                                 boolean includeDeviceInfo, boolean isNeedSession) {
        GAHttpBizProtocol httpBizProtocol = new GAHttpBizProtocol(context);
        if (includeDeviceInfo) {
            httpBizProtocol.populateDefaultHeaders();
        }
        httpBizProtocol
            .putHeader("myclient",
                ChannelUtil.resolveChannel(context));
        httpBizProtocol.putHeader("-apn",
            String.valueOf(NetWorkStatusUtil.getApnType(context)));
        int userId = BeanManager.getInstance().getUserId(context);
        int tempUserId = BeanManager.getInstance().getTempUserId(context);
        // A user id of zero or less falls back to the temp id: userId 0 with temp id 57 gives
        // "-uid" 57.
        if (userId <= 0) {
            userId = tempUserId;
        }
        httpBizProtocol.putHeader("-uid", String.valueOf(userId));
        // 如果session-id为0，并不加这个参数
        if (sessionStartTime != 0) {
            httpBizProtocol.putHeader("session-id",
                "" + sessionStartTime);
        }
        if (isNeedSession) {
            // getAndIncrement returns the current value, so a counter at 1 yields -order 1 and
            // leaves 2.
            httpBizProtocol.putHeader("-order",
                String.valueOf(orderCounter.getAndIncrement()));
        }
        return httpBizProtocol;
    }

}
