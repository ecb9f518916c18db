/*
 * Wraps MobclickAgent page, session, sign-in and custom-event calls behind static helpers, and
 * moves custom events off the caller's thread. The event entry points onEvent, postEvent,
 * trackEventSimple, trackEventObject, onEventWithParam and trackEventDelayed all end in
 * enqueueEvent. enqueueEvent wraps the context, name and attributes in a UMMessage and sends it to
 * a Handler bound to one background HandlerThread, started in the static initializer. That
 * thread's handleMessage unpacks the message and calls trackEvent, which reports to MobclickAgent
 * and hands the event name and attributes to QaTestController. trackEventLegacy and the page,
 * sign-in and lifecycle helpers call MobclickAgent directly on the caller's thread.
 */
package com.oblatia.framework.statistics;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;

import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.test.QaTestController;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.wrapper.task.HttpRunnable;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 几个点击流工具
 */
public class AnalysisClickAgent {

    public static void killProcess(Context context) {
        MobclickAgent.onKillProcess(context);
    }

    public static void pageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    public static void pageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }


    /**
     * UM新建的埋点
     *
     * @param context
     * @param eventID
     * @param attributes
     */
    public static void trackEvent(Context context, String eventID, Map<String, String> attributes) {
        // Throwable is caught, not just Exception, so no error from MobclickAgent or
        // QaTestController leaves this method; it is only logged.
        try {
            // A null map and an empty map both take the no-attribute overload, so an event sent
            // with an empty map is recorded the same as one sent with none.
            if (attributes == null || attributes.size() == 0) {
                MobclickAgent.onEvent(context, eventID);
            } else {
                MobclickAgent.onEvent(context, eventID, attributes);
            }

            // The QA payload holds the attribute map itself, which may be null, under "attribute"
            // next to the event ID under "event".
            HashMap<String, Object> params = new HashMap<>();
            params.put("event", eventID);
            params.put("attribute", attributes);
            QaTestController.getInstance().submitDeviceInfo(context, params);

            HashMap<String, String> eventMaps = new HashMap<>();
            if (attributes != null) {
                for (Map.Entry<String, String> entry : attributes.entrySet()) {
                    eventMaps.put(entry.getKey(), entry.getValue());
                }
            }
            eventMaps.size();
        } catch (Throwable e) {
            LogUtils.error("handler UM Message", e);
        }
    }

    /**
     * @param context 上下文
     * @param param   事件名及属性
     */
    @Deprecated
    public static void onEventWithParam(Context context, Param param) {
        // getAttributes returns the Param's own map, and enqueueEvent keeps that reference until
        // the handler thread runs, so anything added to the Param after this call can still end up
        // in the report.
        postEvent(context, param.getEventName(), param.getAttributes());
    }

    /**
     * 点击流简单实现，没有参数，统计点击次数
     * 一般也不给予使用
     *
     * @param eventName
     */
    public static void trackEventSimple(Context context, String eventName) {
        try {

            // The logged time covers only handing the event to the handler thread, not the report
            // itself.
            long startTime = System.currentTimeMillis();

            // A fresh empty map makes trackEvent use the MobclickAgent overload without
            // attributes.
            enqueueEvent(context, eventName, new HashMap<String, String>());

            LogUtils.i("AnalysisClickAgent", "onEvent " + (System.currentTimeMillis() - startTime));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /** As trackEventSimple and postEvent, under the name most parts call them by. */
    public static void onEvent(Context context, String eventName) {
        trackEventSimple(context, eventName);
    }

    public static void onEvent(Context context, String eventName, Map<String, String> params) {
        postEvent(context, eventName, params);
    }

    public static void onEventWithParams(Context context, String eventName, HashMap<String, Object> params) {
        trackEventObject(context, eventName, params);
    }

    public static void onPageStart(String pageName) {
        pageStart(pageName);
    }

    public static void onPageEnd(String pageName) {
        pageEnd(pageName);
    }

    /**
     * @param context    上下文
     * @param eventName  事件ID
     * @param eventLabel 事件标签，即事件属性
     */
    @Deprecated
    public static void trackEventLegacy(Context context, String eventName, String eventLabel) {
        try {
            // Unlike the other event paths, this reports on the caller's thread, with the label as
            // a plain string; the QA payload carries that string under "attribute" instead of a
            // map.
            MobclickAgent.onEvent(context, eventName, eventLabel);

            HashMap<String, Object> params = new HashMap<>();
            params.put("event", eventName);
            params.put("attribute", eventLabel);
            QaTestController.getInstance().submitDeviceInfo(context, params);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 点击流添加object参数
     *
     * @param context
     * @param eventName
     * @param mapObj
     */
    public static void trackEventObject(@NonNull Context context,
                                        @NonNull String eventName, @NonNull HashMap<String, Object> mapObj) {
        // Each value becomes its string form by concatenation with "", so a null value is sent as
        // the text "null", Integer 5 as "5", and any other object as its toString().
        Map<String, String> mapString = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : mapObj.entrySet()) {
            mapString.put(entry.getKey(), entry.getValue() + "");
        }
        enqueueEvent(context, eventName, mapString);
    }

    /**
     * @param context 上下文
     * @param msg     事件名
     */
    public static void postEvent(Context context, String msg, Map<String, String> params) {
        enqueueEvent(context, msg, params);
    }

    /**
     * 延迟发送点击流
     *
     * @param context   上下文
     * @param eventName 事件id，即事件名称
     */
    public static void trackEventDelayed(final Context context, final String eventName) {
        TaskManager.getInstance().submitHttp(eventName, new HttpRunnable() {
            @Override
            public void run() {

                try {
                    // Waits a random 0 to 99 ms before enqueueing, so delayed events submitted
                    // together do not all reach the queue at once.
                    int rand = (int) (Math.random() * 100);
                    Thread.sleep(rand);

                    trackEventSimple(context, eventName);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void profileSignIn(String userId) {
        MobclickAgent.onProfileSignIn(userId);
    }

    public static void profileSignInWithProvider(String provider, String userId) {
        MobclickAgent.onProfileSignIn(provider, userId);
    }

    public static void resumeActivity(Activity activity) {
        try {
            // Failures from onResume are printed and swallowed, so they never reach the caller.
            MobclickAgent.onResume(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void pauseActivity(Activity activity) {
        try {
            MobclickAgent.onPause(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by every enqueueEvent call and created once, when the class is loaded.
     */
    static UMTrackHandlerThread handlerThread;
    static Handler handler;

    static {
        handlerThread = new UMTrackHandlerThread("UM-track-handler");
        handlerThread.start();
        // Built after start(), because HandlerThread.getLooper returns null for a thread that has
        // not started, and otherwise waits until the looper is ready. The thread itself is the
        // callback, so messages go to its handleMessage.
        handler = new Handler(handlerThread.getLooper(), handlerThread);
    }

    public static final int MSG_TRACK = 0;

    /**
     * A HandlerThread that also acts as the Handler.Callback for its own looper; only MSG_TRACK
     * messages are acted on, and other what values are ignored.
     */
    private static class UMTrackHandlerThread extends HandlerThread implements Handler.Callback {

        public UMTrackHandlerThread(String name) {
            super(name);
        }

        @Override
        public boolean handleMessage(Message msg) {
            try {
                if (msg.what == MSG_TRACK) {
                    UMMessage message = (UMMessage) msg.obj;
                    //需要在这里处理 UM 统计的信息
                    trackEvent(message.context, message.eventName, message.attributes);
                }
            } catch (Exception e) {
                LogUtils.error("handle UM msg error ", e);
            }
            // Returning false lets Handler go on to its own handleMessage, which does nothing for
            // the plain Handler built above.
            return false;
        }
    }

    /**
     * Holds one queued event; the caller's Context and attribute map are kept as given, not
     * copied.
     */
    private static class UMMessage {
        Context context;
        String eventName;
        Map<String, String> attributes;

        UMMessage(Context context, String eventName, Map<String, String> atttributes) {
            this.context = context;
            this.eventName = eventName;
            this.attributes = atttributes;
        }
    }

    public static void enqueueEvent(Context context, String eventName, Map<String, String> atttributes) {
        // obtainMessage takes a Message from the pool. The event is handled later on the handler
        // thread, so this returns before anything is reported.
        handler.sendMessage(handler.obtainMessage(MSG_TRACK, new UMMessage(context, eventName, atttributes)));
    }

    @Deprecated
    public static class Param {
        private String eventName;
        /**
         * Starts empty, so addAttribute can be chained straight after the constructor.
         */
        private Map<String, String> attributes = new HashMap<>();

        public Param(String eventId) {
            this.eventName = eventId;
        }

        public Param addAttribute(String key, String value) {
            attributes.put(key, value);
            return this;
        }

        public Param addModeAttribute(Context context) {
            // The context argument is not used; the mode comes from FrameworkDocker and is stored
            // as its string form.
            attributes.put("mode", FrameworkDocker.getInstance().getMode() + "");
            return this;
        }

        public String getEventName() {
            return eventName;
        }

        public Map<String, String> getAttributes() {
            return attributes;
        }
    }

}
