/*
 * Static helpers that throttle refreshes and classify entities. shouldRefresh answers true while
 * PageManager holds no entities, or once more than intervalMillis has passed since
 * markRefreshTime. Callers therefore mark the time after each refresh, and setInterval changes the
 * gap for all callers.
 */
package com.quavolix.wukong.analytics.manager;

import android.view.View;

import com.quavolix.wukong.analytics.entity.QuavolixBiEntity;
import com.quavolix.wukong.analytics.entity.QuavolixBiType;

/**
 * description:规则处理，控制是否需要update等
 */
public class RuleManager {

    /**
     * 时间间隔
     */
    private static long intervalMillis = 4 * 1000L;

    /**
     * 上次刷新时间
     */
    private static long lastRefreshTime;

    /**
     * 是否满足更新条件
     */
    public static boolean shouldRefresh() {
        //是否是第一次
        boolean first = PageManager.getInstance().countPageEntities() <= 0;
        //间隔时间是否够
        boolean interval = System.currentTimeMillis() - lastRefreshTime > intervalMillis;
        // Example with the default 4000 ms and a refresh marked at 10,000: at 13,000 only an empty
        // PageManager gives true, while at 14,001 the gap alone does. The comparison is strict, so
        // exactly 4000 ms is not enough.
        return first || interval;
    }

    /**
     * 实体为空，或唯一曝光实体的view已被回收时，视为view消失。
     */
    public static boolean isViewGone(QuavolixBiEntity entity) {
        if (null == entity) {
            return true;
        }
        View view = entity.viewRef.get();
        // A non-null entity counts as gone only for the unique type; other types stay even after
        // the view is collected.
        return view == null && entity.type == QuavolixBiType.TYPE_EXPOSURE_UNIQUE;
    }

    public static boolean isCountableType(QuavolixBiEntity entity) {
        QuavolixBiType type = entity.type;
        return type == QuavolixBiType.TYPE_EXPOSURE_UNIQUE ||
                type == QuavolixBiType.TYPE_EXPOSURE_REPEAT ||
                (type == QuavolixBiType.TYPE_EXPOSURE_REAL_TIME && entity.visible) ||
                (type == QuavolixBiType.TYPE_EXPOSURE_REAL_TIME_UNIQUE && entity.visible);
    }


    public static void setInterval(long millis) {
        intervalMillis = millis;
    }

    public static void markRefreshTime() {
        lastRefreshTime = System.currentTimeMillis();
    }


}
