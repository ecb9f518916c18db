/*
 * Measures app cold start and the display time of each activity through activity lifecycle
 * callbacks, and hands the results to ApmController as ApmBean events. The first created activity
 * triggers a config load through ThreadUtil. When that load finishes and stats are enabled, the
 * cold start is reported, ApmController is started and the first activity is tracked. Each tracked
 * activity gets a one-shot idle handler that measures the time from creation to the first idle
 * moment and stores a PageTempModel. Both maps are keyed by the activity's hashCode as a string,
 * and an activity's entries are cleared when it is destroyed.
 */
package com.oblatia.common.new_apm.page;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;

import com.oblatia.common.new_apm.ApmController;
import com.oblatia.common.new_apm.config.ApmConfig;
import com.oblatia.common.new_apm.db.ApmBean;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.usopp.Usopp;
import com.oblatia.usopp.data.TimerData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PageManager {

    /**
     * Cleared by the first onActivityCreated, so the first-launch branch runs once per
     * PageManager.
     */
    boolean firstLaunch = true;
    /**
     * Maps an activity key to the IdleHandler registered for it, so onActivityDestroyed can remove
     * a handler that has not run yet.
     */
    Map<Object, Object> idleHandlers = Collections.synchronizedMap(new HashMap<>());
    /**
     * Maps an activity key to the PageTempModel written once its show time is known; read through
     * getPageModel.
     */
    Map<Object, Object> pageModels = Collections.synchronizedMap(new HashMap<>());
    /**
     * Fully qualified class names of activities that are never tracked.
     */
    private List<String> whiteList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Starts true and is overwritten from ApmConfig during the first launch; activities created
     * before that task runs still see true.
     */
    boolean statEnabled = true;
    IFirstPageListener firstPageListener;

    public PageManager(Application application) {
        if (application != null) {
            // Captured when the PageManager is built; this is the cold start reference point
            // passed to reportColdStart.
            final long startTime = SystemClock.elapsedRealtime();
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    try {
                        // Taken before any config loading, so the first page's show time also
                        // includes the time spent waiting for that task.
                        final long createdTime = SystemClock.elapsedRealtime();
                        if (firstLaunch) {
                            firstLaunch = false;
                            if (firstPageListener != null) {
                                firstPageListener.onFirstPage(activity);
                            }
                            // onExcute reads the enabled flag and loads the config, and onFinish
                            // then acts on that flag, so nothing is reported or started when stats
                            // are disabled.
                            ThreadUtil.addTask(activity.getApplicationContext(), new ThreadUtil.ITasker() {
                                @Override
                                public Object onExcute() {
                                    statEnabled = ApmConfig.getInstance().isEnabled(activity.getApplicationContext());
                                    ApmConfig.getInstance().load(activity.getApplicationContext());
                                    return null;
                                }

                                @Override
                                public void onFinish(Object o) {
                                    if (statEnabled) {
                                        reportColdStart(startTime, createdTime);
                                        ApmController.getInstance().start();
                                        trackPageStart(activity, createdTime);
                                    }
                                }
                            });
                        } else {
                            if (statEnabled)
                                trackPageStart(activity, createdTime);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    try {
                        // Uses the same key format as trackPageStart, so destroying an activity
                        // drops both its pending idle handler and its stored model.
                        String key = "" + activity.hashCode();
                        if (idleHandlers.containsKey(key)) {
                            MessageQueue.IdleHandler handler = (MessageQueue.IdleHandler) idleHandlers.get(key);
                            idleHandlers.remove(key);
                            Looper.myQueue().removeIdleHandler(handler);
                        }
                        if (pageModels.containsKey(key)) {
                            pageModels.remove(key);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Reports the time from PageManager construction to the first activity's creation. Example:
     * startTime 1000 and createdTime 2500 give prepare "1500"; a gap of 7000 would exceed the 6000
     * ms limit and nothing would be sent.
     */
    final void reportColdStart(long startTime, long createdTime) {
        long time = (createdTime - startTime);
        try {
            if (time > 6000) {
                LogUtils.log("ApmTag", "冷启动时间超过6秒，非正常启动，不计算在内");
                return;
            }
            LogUtils.log("ApmTag", "冷启动时间： " + time);
            //冷启动时间上报
            final ApmBean bean = new ApmBean();
            bean.type = "apm_appstart";

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("prepare", "" + time);
            // Each Usopp timer entry becomes a method-to-cost pair in the extra object, next to a
            // fixed empty "extra" entry, and the whole object is stored as a string under
            // "symbols".
            List<TimerData> data = Usopp.getTimerDataList(false);
            JSONObject extra = new JSONObject();
            jsonObject.put("phone", "" + DeviceUtils.getPhoneModel());
            jsonObject.put("os", "" + DeviceUtils.getOsVersion());
            jsonObject.put("user_id", FrameworkDocker.getInstance().getUserId());
            extra.put("extra", "");
            if (data != null && data.size() > 0) {
                for (TimerData timerData : data) {
                    if (timerData.getMethod() != null && timerData.getCost() != null) {
                        extra.put(timerData.getMethod(), "" + timerData.getCost());
                    }
                }
            }
            jsonObject.put("symbols", extra.toString());
            bean.data = jsonObject.toString();
            ApmController.getInstance().onEvent(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers an IdleHandler on the calling thread's looper queue. It runs when that queue first
     * goes idle after the activity is created, which is taken as the moment the page is shown.
     */
    final void trackPageStart(Activity activity, final long startTime) {
        try {
            if (isWhiteListed(activity)) {
                LogUtils.log("ApmTag", "白名单，不统计");
                return;
            }
            String key = "" + activity.hashCode();
            final String pageName = activity.getClass().getSimpleName();
            MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    try {
                        if (!statEnabled) {
                            return false;
                        }
                        // Example: created at 10000 ms and idle at 10800 ms gives showTime 800,
                        // which is reported; 5000 or more is dropped.
                        final long showTime = SystemClock.elapsedRealtime() - startTime;
                        LogUtils.log("ApmTag", "页面启动时间为：" + showTime + " 页面名称为：" + pageName);
                        if (showTime < 5000) {
                            final ApmBean bean = new ApmBean();
                            bean.type = "apm_page";
                            // The event JSON is built and sent in a task submitted to
                            // TaskManager's "opt" queue, while the model is stored right away.
                            TaskManager.getInstance().submitLocal("opt", new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("phone", "" + DeviceUtils.getPhoneModel());
                                        jsonObject.put("os", "" + DeviceUtils.getOsVersion());
                                        jsonObject.put("show", "" + showTime);
                                        jsonObject.put("page", pageName);
                                        jsonObject.put("user_id", FrameworkDocker.getInstance().getUserId());
                                        bean.data = jsonObject.toString();
                                        ApmController.getInstance().onEvent(bean);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            PageTempModel model = new PageTempModel();
                            model.page = bean.type;
                            model.pageName = pageName;
                            model.startTime = startTime;
                            model.showTime = showTime;
                            pageModels.put(key, model);
                        } else {
                            LogUtils.log("ApmTag", "大于5秒，过滤");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false removes the handler after one run, so each registration
                    // measures only once.
                    return false;
                }
            };

            // Only the first handler for a key is kept for later removal, but the handler is
            // queued either way.
            if (!idleHandlers.containsKey(key))
                idleHandlers.put(key, idleHandler);

            Looper.myQueue().addIdleHandler(idleHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断页面是否属于白名单
     *
     * @param activity : 当前的Activity
     * @return : 属于返回 true 不属于返回 false
     */
    private boolean isWhiteListed(Activity activity) {
        try {
            // Matches getName(), the fully qualified class name, so entries passed to addWhiteList
            // must use that form, not the simple name used in page events.
            String name = activity.getClass().getName();
            if (whiteList.contains(name)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 添加白名单
     *
     * @param name 添加的类名
     */
    public void addWhiteList(String name) {
        try {
            // Null and duplicate names are skipped.
            if (name != null && !whiteList.contains(name)) {
                whiteList.add(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PageTempModel getPageModel(Activity activity) {
        if (activity == null) {
            return null;
        }
        try {
            // Null when the activity was not tracked, when its show time was 5000 ms or more, or
            // when its idle handler has not run yet.
            PageTempModel model = (PageTempModel) pageModels.get("" + activity.hashCode());
            return model;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void removePageModel(Activity activity) {
        try {
            pageModels.remove("" + activity.hashCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener is called only for the first created activity, before the config loads; a
     * listener set after that is never called.
     */
    public void setFirstPageListener(IFirstPageListener firstPageListener) {
        this.firstPageListener = firstPageListener;
    }

    public interface IFirstPageListener {
        boolean onFirstPage(Activity activity);
    }
}
