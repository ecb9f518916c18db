/*
 * Defines the contract that exposure managers implement: adding entities to a page, validating
 * them, checking and ending exposure, and deciding whether a click is reported. Subclasses supply
 * those decisions, while dispatchVisibilityCheck and canExpose combine them with state carried on
 * each entity. A visibility check first filters by list distance, then posts the subclass check to
 * the entity's view so it runs from that view's message queue.
 */
package com.quavolix.wukong.analytics.manager;

import android.view.View;

import com.quavolix.wukong.analytics.callback.OnOptScollerCallback;
import com.quavolix.wukong.analytics.entity.QuavolixBiEntity;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.sdk.core.LogUtils;

/**
 * 所有BiManager 的基类
 */
public abstract class AbstractBIManager {
    /**
     * 添加数据到页面
     */
    public abstract boolean addToPage(final QuavolixBiEntity entity);

    /**
     * 是否有效数据
     */
    public abstract boolean isValidEntity(final QuavolixBiEntity entity);

    /**
     * 校验是否可以曝光
     */
    public abstract void checkExposure(final QuavolixBiEntity entity,
                                       final CommomCallBack callback);

    public abstract void endExposure(QuavolixBiEntity entity,
                                     final CommomCallBack callback);

    public abstract boolean shouldReportClick(final QuavolixBiEntity mEntity);

    public abstract boolean isExposureAllowed(final QuavolixBiEntity mEntity);

    /**
     * Default does nothing; subclasses that keep per-page state override it.
     */
    public void removePage(final String page) {

    }

    /**
     * Default lookup finds nothing and returns null.
     */
    public QuavolixBiEntity findEntity(String page, String key) {
        return null;
    }

    public void onScroll(final View view, final QuavolixBiEntity entity) {
    }

    public void dispatchVisibilityCheck(final QuavolixBiEntity entity,
                                        final CommomCallBack callback) {
        // A missing entity or a cleared view reference reports false through the callback at once,
        // without posting anything.
        if (entity == null || entity.viewRef.get() == null) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        // 位置与当前位置相差超过偏移量时直接视为不可见
        final OnOptScollerCallback callback1 = entity.scrollCallback;
        // The distance filter applies only when current position, offset and entity position are
        // all positive; e.g. current 10, offset 3, entity 15 gives 5 > 3 and reports not visible,
        // while entity 12 gives 2 and falls through to the posted check.
        if (callback1 != null && callback1.getCurrentPosition() > 0 && callback1.getOffset() > 0 && entity.position > 0) {
            int currentPostion = callback1.getCurrentPosition();
            int offset = callback1.getOffset();
            int entityPostion = entity.position;
            int abs = Math.abs(currentPostion - entityPostion);
            if (abs > offset) {
                LogUtils.logInfo("AbstractBIManager", "超出限制，直接认为不可见，currentPostion:" + currentPostion + " entityPostion:" + entityPostion + " offset:" + offset);
                if (callback != null) {
                    callback.onResult(false);
                }
                return;
            }
        }
        // Posting defers checkExposure until the view's queue runs it, so the subclass check
        // happens after work already queued on that view.
        entity.viewRef.get().post(new Runnable() {
            @Override
            public void run() {
                checkExposure(entity, callback);
            }
        });
    }

    // 需要实体允许曝光且子类判断可曝光
    public boolean canExpose(final QuavolixBiEntity entity) {
        if(entity == null){
            return false;
        }
        // Both must hold: the entity's own exposeEnabled flag and the subclass's isExposureAllowed
        // decision.
        if (entity.exposeEnabled.get() && isExposureAllowed(entity)) {
            return true;
        }
        return false;
    }
}
