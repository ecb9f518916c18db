/*
 * Coordinates cache clearing across the registered IDiskCacheManager implementations,
 * EcoDiskCacheManager first and then UIDiskCacheManager. scheduleCheckClearCache submits a task
 * that reads a preference switch and the last clear date, and calls clearCache once enough whole
 * days have passed. clearCache stamps today's date, trims the image loader and asks each manager
 * to clear. The stored date is the state kept between runs.
 */
package com.oblatia.youzijie.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.wrapper.task.HttpRunnable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 用来管理缓存清理
 */
public class GlobalDiskCacheManager {

    private static final String LAST_CLEAR_DATE_KEY = "eco_last_clear_cache_data";
    private static final String TODAY_CLEAR_KEY = "eco_today_clear_cache";
    // getSystemService 调用点的切面信息
    private static JoinPoint.StaticPart getSystemServicePart = null;
    /**
     * Context passed to each manager's clearCache and getCacheSize; clearAppData uses the
     * framework context instead.
     */
    private Context context;

    /**
     * The order of this list is the order in which managers are cleared and listed.
     */
    private List<IDiskCacheManager> diskCacheManagers = new ArrayList<>();
    private String TAG = "GlobalDiskCacheManager";

    static {
        initJoinPoints();
    }

    public GlobalDiskCacheManager(Context context) {
        this.context = context;
        initManagers();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("GlobalDiskCacheManager.java", GlobalDiskCacheManager.class);
        getSystemServicePart = factory.makeSJP("method-call",
                factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "",
                        "java.lang.Object"), 100);
    }

    static final Object callGetSystemService(GlobalDiskCacheManager manager, Context context, String name,
                                             JoinPoint joinPoint) {
        return context.getSystemService(name);
    }

    private Context getContext() {
        return QuavolixFramework.getContext();
    }

    private void initManagers() {
        diskCacheManagers.add(new EcoDiskCacheManager());
        diskCacheManagers.add(new UIDiskCacheManager());
    }

    /**
     * 检查是否需要清理缓存，并且根据天数判断
     */
    private void checkClearCacheByDay() {
        // Nothing happens unless the app_cache_cleaner_switch preference is true.
        if (!EcoSPHepler.getShareInstance().getBoolean("app_cache_cleaner_switch", false)) {
            return;
        }
        String lastClearDate = getLastClearDate();
        // No stored date means no clear has been recorded yet, so the first check clears right
        // away.
        if (TextUtils.isEmpty(lastClearDate)) {
            // 清理所有缓存
            clearCache();
        } else {
            String currentDay = getCurrentDate();
            int dayDiff = daysBetween(lastClearDate, currentDay);

            // Already cleared today; a failed date parse also ends up here, because daysBetween
            // then returns 0.
            if (dayDiff == 0){
                return;
            }

            int storeDayTime = EcoSPHepler.getShareInstance().getInt("cleaner_day_time", 1);
            // The interval is clamped to at least one day, so a stored 0 or a negative value acts
            // as 1.
            if (storeDayTime < 1) {
                storeDayTime = 1;
            }
            LogUtils.log(TAG, "checkClearCache: " + "curDayTime = " + dayDiff + ", dayTime = " + storeDayTime);
            // Example: a last clear three days ago with cleaner_day_time 2 gives 3 ≥ 2, so caches
            // are cleared; a negative dayDiff never clears.
            if (dayDiff >= storeDayTime) {
                // 清理所有缓存
                clearCache();
            }
        }
    }

    public void scheduleCheckClearCache() {
        Long scheduleTime = System.currentTimeMillis();
        // The identifier is the submission time in milliseconds turned into text, so two calls in
        // the same millisecond share it.
        String scheduleIdentifier = scheduleTime + "";
        TaskManager.getInstance().submitNetwork("check_clear_cache", scheduleIdentifier, new HttpRunnable() {
            @Override
            public void run() {
                checkClearCacheByDay();
            }
        });
    }

    /**
     * 清理所有缓存
     */
    public void clearCache() {
        // 更新清理时间
        saveLastClearDate();
        // 先清理图片缓存
        LogUtils.log(TAG, "clearCache: " + "-------- imageCache =  " + ImageLoader.getInstance().getDiskCacheSize());
        ImageLoader.getInstance().trimMemory();

        for (IDiskCacheManager manager : diskCacheManagers) {
            LogUtils.log(TAG, "clearCache: " + manager.getName());
            // Each manager is wrapped on its own so one failure does not stop the rest; because
            // the date was saved before this loop, a failure still counts the day as cleared.
            try {
                manager.clearCache(context, new ClearCacheCallback() {
                    @Override
                    public void onResult(ClearCacheResult result) {
                        if (result != null) {
                            // The report string is built and logged only when the app config is in
                            // debug mode.
                            if (ConfigManager.getInstance(QuavolixFramework.getContext()).isDebug()) {
                                String str = result.buildReport();
                                LogUtils.log(TAG, str);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getCacheInfo() {
        StringBuilder stringBuilder = new StringBuilder();

        // Writes one "name:size" line per manager, e.g. "电商:1024\n底层:2048\n"; sizes come from
        // getCacheSize, so nothing is deleted.
        for (IDiskCacheManager manager : diskCacheManagers) {
            stringBuilder.append(manager.getName() + "");
            stringBuilder.append(":");
            stringBuilder.append(manager.getCacheSize(context));
            stringBuilder.append("\n");
        }

        return stringBuilder.toString();
    }


    private void saveLastClearDate() {
        String cacheData = getCurrentDate();
        EcoSPHepler.getShareInstance().putString(LAST_CLEAR_DATE_KEY, cacheData);
    }

    /**
     * 计算两个日期相差天数
     *
     * @param before 格式yyyy-MM-dd
     * @param after  格式yyyy-MM-dd
     */
    private int daysBetween(String before, String after) {
        // Parses both dates as midnight in the default time zone, divides the millisecond gap by
        // 86,400,000 and truncates, e.g. 172,800,000 ms gives 2; a parse failure leaves 0.
        int day = 0;
        LogUtils.log(TAG, "daysBetween: " + "lasrDate = " + before + "， curDte = " + after);
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            cal.setTime(simpleDateFormat.parse(before));
            long time1 = cal.getTimeInMillis();
            cal.setTime(simpleDateFormat.parse(after));
            long time2 = cal.getTimeInMillis();
            long dayBetween = (time2 - time1) / (1000 * 3600 * 24);
            day = Integer.parseInt(String.valueOf(dayBetween));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day;
    }

    private String getLastClearDate() {
        return EcoSPHepler.getShareInstance().getString4(LAST_CLEAR_DATE_KEY);
    }

    /**
     * 获取当前日期
     */
    private String getCurrentDate() {
        return CalendarUtil.formatDate(Calendar.getInstance());
    }

    /**
     * Builds a join point for getSystemService("activity") on the framework context, wraps the
     * call in GlobalDiskCacheManager$AjcClosure1 and passes it to AspectjUtil's location advice,
     * whose result is cast to ActivityManager before clearApplicationUserData runs.
     */
    private void clearAppData() throws Throwable {
        Context appContext = QuavolixFramework.getContext();
        JoinPoint joinPoint = Factory.makeJP(getSystemServicePart, this, appContext, "activity");
        AspectjUtil aspectjUtil = AspectjUtil.aspectOf();
        Object[] closureArgs = {this, appContext, "activity", joinPoint};
        ActivityManager am = (ActivityManager) aspectjUtil.location(
                new GlobalDiskCacheManager$AjcClosure1(closureArgs).linkClosureAndJoinPoint(4112));
        am.clearApplicationUserData();
    }
}
