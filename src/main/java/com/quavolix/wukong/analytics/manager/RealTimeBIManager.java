/*
 * Tracks real-time exposure of list items as they scroll in and out of view, as a process-wide
 * singleton. onScroll keeps a per-page queue of entities, replaces stale copies with the latest
 * one for each view, and for each queued item starts exposure when its position lies in the
 * reported visible range and ends it otherwise. Exposure state lives on each entity (isExposing,
 * start and end times), and updateExposure reports true through its callback only when that state
 * flips. Page registration goes through PageManager, and checkExposure consults PageManager's
 * ignored set before asking ViewScreenUtil about visibility.
 */
package com.quavolix.wukong.analytics.manager;

import android.view.View;

import com.quavolix.wukong.analytics.entity.QuavolixBiEntity;
import com.quavolix.wukong.analytics.model.QuavolixPageModel;
import com.quavolix.wukong.analytics.util.QuavolixBiViewUtil;
import com.quavolix.wukong.analytics.util.ViewScreenUtil;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 实时曝光
 */
public class RealTimeBIManager extends AbstractBIManager {
    /**
     * Last visible range reported by onScroll, overwritten on each call; -1 until the first
     * scroll.
     */
    private int firstVisiblePos = -1;
    private int lastVisiblePos = -1;
    /**
     * Page key to queued entities; a plain HashMap with no locking in this class.
     */
    private Map<String, List<QuavolixBiEntity>> pendingEntities = new HashMap<>();

    private static RealTimeBIManager instance = null;
    private static final String TAG = "RealTimeBIManager";

    public static synchronized RealTimeBIManager getInstance() {
        if (instance == null) {
            instance = new RealTimeBIManager();
        }
        return instance;
    }

    @Override
    public boolean addToPage(final QuavolixBiEntity entity) {
        QuavolixBiViewUtil.clearExposure(entity);
        QuavolixPageModel model = PageManager.getInstance().getPageModel(entity);
        // With no model yet, PageManager creates one holding this entity; otherwise the entity
        // joins the existing model, first taking stored state through updateEntity when its
        // viewKey is already present.
        if (model == null) {
            PageManager.getInstance().addPageEntity(entity);
        } else {
            QuavolixBiEntity inputEntity = entity;
            if (model.containsEntity(entity.viewKey)) {
                inputEntity = PageManager.getInstance().updateEntity(entity);
            }
            model.putEntity(inputEntity);
        }
        return true;
    }

    /**
     * 判断View是否可见，并更新曝光状态
     */
    @Override
    public void checkExposure(final QuavolixBiEntity entity, final CommomCallBack callback) {
        // 页面不在列表中时直接返回不可曝光
        boolean isIngored = PageManager.getInstance().isIgnored(entity.pageKey);
        // Proceeds only when the page is in PageManager's ignored set; any other page gets false
        // at once.
        if (!isIngored) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        // 判断是否可曝光
        ViewScreenUtil.reportVisibility(entity, new CommomCallBack() {
            @Override
            public void onResult(Object object) {
                boolean visible = (boolean) object;
                // Final visibility needs a non-null entity, the page still in the ignored set, a
                // visible report and a matching view key, all rechecked when the result arrives.
                boolean ignored = entity != null && PageManager.getInstance().isIgnored(entity.pageKey) && visible && ViewScreenUtil.isViewKeyMatched(entity);
                updateExposure(ignored, entity, callback);
            }
        });
    }

    /**
     * Reports true only on a state change: hidden to visible sets isExposing and the start time
     * and calls onExposureStart; visible to hidden sets the end time. Repeats in the same state
     * report false, so visible, visible, hidden gives true, false, true. The callback is invoked
     * synchronously in every branch.
     */
    private void updateExposure(boolean visible, final QuavolixBiEntity entity, CommomCallBack callback) {
        if (visible) {
            if (!entity.isExposing) {
                LogUtils.logInfo(TAG, "可见了，曝光：" + entity.position);
                entity.isExposing = true;
                entity.exposureStartTime = System.currentTimeMillis();
                if (callback != null) {
                    callback.onResult(true);
                }
                if (entity.newExposureListener != null) {
                    entity.newExposureListener.onExposureStart(entity.eventName, entity);
                }
            } else { // 已经是可见状态，且未发生改变
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        } else {
            if (entity.isExposing) {
                LogUtils.logInfo(TAG, "不可见了，曝光：" + entity.position);
                entity.exposureEndTime = System.currentTimeMillis();
                entity.isExposing = false;
                if (callback != null) {
                    callback.onResult(true);
                }
            } else {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        }
    }

    @Override
    public void endExposure(final QuavolixBiEntity entity, final CommomCallBack callback) {
        // 处于曝光状态时记录结束时间
        if (entity == null || !entity.isExposing) {
            return;
        }
        entity.exposureEndTime = System.currentTimeMillis();
        entity.isExposing = false;
        if (callback != null) {
            callback.onResult(true);
        }
    }

    @Override
    public void removePage(final String page) {
        super.removePage(page);
        // Drops the page's queue so a later scroll starts a fresh list.
        if (pendingEntities.containsKey(page)) {
            pendingEntities.remove(page);
        }
    }

    @Override
    public void onScroll(View view, final QuavolixBiEntity entity) {
        super.onScroll(view, entity);
        try {
            // The range comes from the scrolled entity and is used for every queued item checked
            // below.
            firstVisiblePos = entity.firstVisiblePos;
            lastVisiblePos = entity.lastVisiblePos;
            LogUtils.logDebug(TAG, "当前可见区域为：firstVisiblePos：" + firstVisiblePos + "lastVisiblePos：" + lastVisiblePos);
            if (!pendingEntities.containsKey(entity.pageKey)) {
                List<QuavolixBiEntity> list = new ArrayList<>();
                list.add(entity);
                pendingEntities.put(entity.pageKey, list);
                LogUtils.logDebug(TAG, "该页面未加入队列，执行加入：" + entity.position + " list.size:" + list.size());
            } else {
                List<QuavolixBiEntity> list = pendingEntities.get(entity.pageKey);
                QuavolixBiEntity find = null;
                for (QuavolixBiEntity e : list) {
                    // Matches viewKey ignoring case; if several match, the last one found is
                    // replaced.
                    if (e.viewKey.equalsIgnoreCase(entity.viewKey)) {
                        find = e;
                    }
                }
                if (find != null) {
                    // 用新实体替换旧实体，并保留曝光状态
                    list.remove(find);
                    // The fresh entity keeps its new position and view, while exposure state,
                    // start time, flag and data come from the old copy so an ongoing exposure is
                    // not restarted.
                    entity.isExposing = find.isExposing;
                    entity.exposureStartTime = find.exposureStartTime;
                    entity.exposureFlag = find.exposureFlag;
                    entity.exposureData = find.exposureData;
                    list.add(entity);
                    LogUtils.logDebug(TAG, "该页面已加入队列，且已加入list，执行更新：" + entity.position + " list.size:" + list.size());
                } else {
                    list.add(entity);
                    LogUtils.logDebug(TAG, "该页面已加入队列，但未加入list，执行加入：" + entity.position + " list.size:" + list.size());
                }
            }

            for (Iterator<QuavolixBiEntity> iterator = pendingEntities.get(entity.pageKey).iterator();
                 iterator.hasNext(); ) {
                QuavolixBiEntity item = iterator.next();
                int position = item.position;
                // Inclusive range: with first 3 and last 7, positions 3 and 7 count as in view and
                // 8 does not.
                if (position >= firstVisiblePos && position <= lastVisiblePos) {
                    // The ratio is read from the scrolled entity, not from item; zero or below
                    // treats being in range as visible without measuring.
                    if (entity.exposureRatio <= 0f) {
                        updateExposure(true, item, new CommomCallBack() {
                            @Override
                            public void onResult(Object object) {
                                boolean visible = (boolean) object;
                                if (visible) {
                                    if (item.exposureListener != null) {
                                        item.exposureListener.onExposure(true, item.eventName, item.getParams());
                                    }
                                    if (item.newExposureListener != null) {
                                        item.newExposureListener.onExposure(true, item.eventName, item.getParams());
                                    }
                                }
                            }
                        });
                    } else {
                        // A positive ratio asks ViewScreenUtil to measure; the first array element
                        // of its result carries the visibility flag.
                        ViewScreenUtil.reportVisibilityWithLog(item, new CommomCallBack() {
                            @Override
                            public void onResult(Object object) {
                                Object[] objects = (Object[]) object;
                                boolean visible = (boolean) objects[0];
                                boolean hasFocus = (visible
                                        && item != null
                                        && ViewScreenUtil.isViewKeyMatched(item));
                                updateExposure(hasFocus, item, new CommomCallBack() {
                                    @Override
                                    public void onResult(Object object) {
                                        boolean visible = (boolean) object;
                                        if (visible) {
                                            if (item.exposureListener != null) {
                                                item.exposureListener.onExposure(true, item.eventName, item.getParams());
                                            }
                                            if (item.newExposureListener != null) {
                                                item.newExposureListener.onExposure(true, item.eventName, item.getParams());
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                } else {
                    // 不在可见区域：结束曝光并移出队列
                    updateExposure(false, item, new CommomCallBack() {
                        @Override
                        public void onResult(Object object) {
                            boolean visible = (boolean) object;
                            // True here means an exposure just ended; listeners still receive
                            // onExposure with true.
                            if (visible) {
                                if (item.exposureListener != null) {
                                    item.exposureListener.onExposure(true, item.eventName, item.getParams());
                                }
                                if (item.newExposureListener != null) {
                                    item.newExposureListener.onExposure(true, item.eventName, item.getParams());
                                }
                            }
                            iterator.remove();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isValidEntity(QuavolixBiEntity entity) {
        // Every entity is accepted as valid.
        return true;
    }

    @Override
    public boolean shouldReportClick(QuavolixBiEntity mEntity) {
        // Clicks are never reported by this manager.
        return false;
    }

    @Override
    public boolean isExposureAllowed(QuavolixBiEntity mEntity) {
        // Returning false makes the base class's canExpose false for every entity handled here.
        return false;
    }
}
