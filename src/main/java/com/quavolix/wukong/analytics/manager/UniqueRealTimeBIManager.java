/*
 * Tracks analytics exposures as timed intervals with a start and an end, reporting them in real
 * time. The private updateExposureState is the shared state machine. On a visible signal it opens
 * an interval and sets startReported; on a hidden one it closes the interval and sets endReported.
 * It tells its callback true only when the state actually changes. checkExposure, endExposure and
 * onScroll all feed visibility into that state. onScroll keeps per-page lists in a shared
 * singleton, closes intervals for items that leave the visible range and removes those items. An
 * entity counts as finished once both of its flags are set.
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
 * @Description 相同的页面+曝光事件+动态key，生命周期内只曝光一次
 */
public class UniqueRealTimeBIManager extends AbstractBIManager {

    private static final String TAG = "UniqueRealTimeBIManager";

    private static UniqueRealTimeBIManager instance;
    //第一条可见数据
    private int firstVisiblePos = -1;
    //最后一条可见数据
    private int lastVisiblePos = -1;

    //存放当前可见数据
    private Map<String, List<QuavolixBiEntity>> pageQueues = new HashMap<>();


    /**
     * Lazily creates the shared instance; the method is synchronized so two threads making the
     * first call cannot each build one.
     */
    public static synchronized UniqueRealTimeBIManager getInstance() {
        if (instance == null) {
            instance = new UniqueRealTimeBIManager();
        }
        return instance;
    }

    /**
     * A null entity counts as valid; a non-null one becomes invalid once both its start and its
     * end have been reported.
     */
    @Override
    public boolean isValidEntity(QuavolixBiEntity entity) {
        if (entity == null) {
            return true;
        }
        return (entity.startReported && entity.endReported) ? false : true;
    }


    @Override
    public void checkExposure(final QuavolixBiEntity entity, final CommomCallBack callback) {
        // When PageManager.isIgnored is false for the page, the callback gets false and no
        // measurement is made.
        if (!PageManager.getInstance().isIgnored(entity.pageKey)) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        ViewScreenUtil.reportVisibility(entity, new CommomCallBack() {
            @Override
            public void onResult(Object obj) {
                boolean isVisible = (boolean) obj;
                // The page condition is checked again after the asynchronous measurement, because
                // it may have changed while waiting.
                boolean canExposue = entity != null && PageManager.getInstance().isIgnored(entity.pageKey) && isVisible && ViewScreenUtil.isViewKeyMatched(entity);
                // The callback receives true only if this result changes the state, opening or
                // closing an interval; a repeated result yields false.
                updateExposureState(canExposue, entity, callback);
            }
        });
    }

    /**
     * Closes an open interval directly, outside of scrolling. It does nothing, and calls no
     * callback, when the entity is not exposing or its end was already reported.
     */
    @Override
    public void endExposure(QuavolixBiEntity entity, CommomCallBack callBack) {
        //实时上报，可单独结束
        if (entity != null && entity.isExposing && !entity.endReported) {
            long now = System.currentTimeMillis();
            entity.exposureEndTime = now;
            entity.isExposing = false;
            entity.endReported = true;
            if (callBack != null) {
                callBack.onResult(true);
            }
        }
    }

    /**
     * Dropping the page's queue means the next onScroll for that page starts again with a fresh
     * list.
     */
    @Override
    public void removePage(String page) {
        super.removePage(page);
        if (pageQueues.containsKey(page)) {
            pageQueues.remove(page);
        }
    }

    /**
     * True only after a full start-and-end cycle has been reported.
     */
    @Override
    public boolean shouldReportClick(QuavolixBiEntity entity) {
        return entity.startReported && entity.endReported ? true : false;
    }

    /**
     * Uses the same rule: exposure is allowed only once both flags are set.
     */
    @Override
    public boolean isExposureAllowed(QuavolixBiEntity entity) {
        return entity.startReported && entity.endReported ? true : false;
    }


    /**
     * Always returns true, and unlike the unique manager it clears the cached exposure even when
     * the entity was seen before.
     */
    @Override
    public boolean addToPage(QuavolixBiEntity entity) {
        boolean result;
        //清空缓存的曝光信息
        QuavolixBiViewUtil.clearExposure(entity);
        QuavolixPageModel pageModel = PageManager.getInstance().getPageModel(entity);
        if (pageModel == null) {
            PageManager.getInstance().addPageEntity(entity);
        } else {
            // If the page model already holds this view key, PageManager.updateEntity supplies the
            // entity to store; otherwise the new entity is stored as given.
            pageModel.putEntity(pageModel.containsEntity(entity.viewKey) ? PageManager.getInstance().updateEntity(entity) : entity);
        }
        result = true;
        return result;
    }

    /**
     * Uses the same queue merge as the unique manager, but every item's visibility goes through
     * updateExposureState. That means items leaving the range get their intervals closed rather
     * than just being dropped.
     */
    @Override
    public void onScroll(View view, final QuavolixBiEntity entity) {
        super.onScroll(view, entity);
        try {

            // An entity PageManager already records as exposed skips the whole pass, including the
            // range check on the other items of its page.
            boolean hasExposed = PageManager.getInstance().isExposed(entity);
            if (hasExposed) {
                return;
            }

            //使用实体中记录的可见区域
            firstVisiblePos = entity.firstVisiblePos;
            // Shared fields, so each call overwrites the range the previous call set.
            lastVisiblePos = entity.lastVisiblePos;

            LogUtils.verbose(TAG, "当前可见区域为：firstVisiblePos：" + firstVisiblePos + "lastVisiblePos：" + lastVisiblePos);
            //检验当前item在不在queue中
            List<QuavolixBiEntity> list;
            if (!pageQueues.containsKey(entity.pageKey)) {
                list = new ArrayList<>();
                list.add(entity);
                pageQueues.put(entity.pageKey, list);
                LogUtils.verbose(TAG, "该页面未加入队列，执行加入：" + entity.position + " list.size:" + list.size());
            } else {
                list = pageQueues.get(entity.pageKey);
                QuavolixBiEntity oldEntity = null;
                for (QuavolixBiEntity biEntity : list) {
                    // The view key comparison ignores case, and the last match wins.
                    if (biEntity.viewKey.equalsIgnoreCase(entity.viewKey)) {
                        oldEntity = biEntity;
                    }
                }
                // Carrying over the flags and start time keeps an open interval open when its view
                // is rebound to a new entity object.
                if (oldEntity != null) {
                    list.remove(oldEntity);
                    //获取原来的曝光时间
                    entity.isExposing = oldEntity.isExposing;
                    entity.exposureStartTime = oldEntity.exposureStartTime;
                    entity.startReported = oldEntity.startReported;
                    entity.endReported = oldEntity.endReported;
                    list.add(entity);
                    LogUtils.verbose(TAG, "该页面已加入队列，且已加入list，执行更新：" + entity.position + " list.size:" + list.size());
                } else {
                    list.add(entity);
                    LogUtils.verbose(TAG, "该页面已加入队列，但未加入list，执行加入：" + entity.position + " list.size:" + list.size());
                }

            }

            List<QuavolixBiEntity> tagrets=pageQueues.get(entity.pageKey);

            for (Iterator iterator = tagrets.iterator(); iterator.hasNext(); ) {
                final QuavolixBiEntity item = (QuavolixBiEntity) iterator.next();
                int interPosition = item.position;
                // The range is inclusive at both ends; with first 2 and last 5, positions 2 and 5
                // count as inside.
                if (interPosition >= firstVisiblePos && interPosition <= lastVisiblePos) {
                    //半屏统计
                    if (item.exposureRatio <= 0) {
                        // An item with a non-positive ratio counts as visible without measuring;
                        // the listeners fire only when updateExposureState reports that a new
                        // interval opened.
                        updateExposureState(true, item, new CommomCallBack() {
                            @Override
                            public void onResult(Object obj) {
                                boolean isVisible = (boolean) obj;
                                if (isVisible) {
                                    //更新曝光时长及状态
                                    PageManager.getInstance().addExposedEntity(item);
                                    //分两种回调
                                    if (item.exposureListener != null) {
                                        item.exposureListener.onExposure(true, item.eventName, item.getParams());
                                    }
                                    if (item.newExposureListener != null) {
                                        item.newExposureListener.onExposure(true, item.eventName, item.getParams());
                                    }
                                }

                            }
                        });
                        continue;
                    }
                    // Items with a positive ratio are measured asynchronously, and their state
                    // changes after the loop may have finished.
                    ViewScreenUtil.reportVisibilityWithLog(item, new CommomCallBack() {
                        @Override
                        public void onResult(Object obj) {
                            boolean isVisible = (boolean) ((Object[]) obj)[0];
                            boolean canExposue = item != null && isVisible && ViewScreenUtil.isViewKeyMatched(item);

                            // The callback's true means a state change in either direction, and
                            // any true leads to addExposedEntity and to the listeners below.
                            updateExposureState(canExposue, item, new CommomCallBack() {
                                @Override
                                public void onResult(Object obj) {
                                    boolean canExposue = (boolean) obj;
                                    if (canExposue) {
                                        //更新曝光时长及状态
                                        PageManager.getInstance().addExposedEntity(item);
                                        //分两种回调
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
                } else {
                    // Removal sits inside the callback, which works only because
                    // updateExposureState calls its callback synchronously on every path when the
                    // callback is given. If the item was exposing, its interval closes first and
                    // the callback gets true.
                    updateExposureState(false, item, new CommomCallBack() {
                        @Override
                        public void onResult(Object obj) {
                            boolean canExposue = (boolean) obj;
                            if (canExposue) {
                                //更新曝光时长及状态
                                PageManager.getInstance().addExposedEntity(item);
                                //分两种回调
                                if (item.exposureListener != null) {
                                    item.exposureListener.onExposure(true, item.eventName, item.getParams());
                                }
                                if (item.newExposureListener != null) {
                                    item.newExposureListener.onExposure(true, item.eventName, item.getParams());
                                }
                            }
                            //不在范围，需要从队列中移除
                            iterator.remove();
                        }
                    });

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Models a two-state machine. Example: a fresh entity with visible true becomes exposing, gets
     * a start time and startReported, and the callback gets true. A second visible true gives
     * false. Visible false then sets the end time and endReported and gives true, and from that
     * point isValidEntity returns false.
     */
    private void updateExposureState(boolean isVisible, QuavolixBiEntity entity, CommomCallBack callback) {
        if (isVisible) {
            if (!entity.isExposing) {
                entity.isExposing = true;
                long now = System.currentTimeMillis();
                entity.exposureStartTime = now;
                LogUtils.debug(TAG, "可见了，曝光：" + entity.position);
                // Both branches send true, so the start flag only records that a start happened
                // and does not suppress the callback for a re-opened interval.
                if (!entity.startReported) {
                    entity.startReported = true;
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(true);
                    }
                }

            } else {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        } else {
            // Closing mirrors opening: an entity that is already not exposing gives false and
            // keeps its earlier end time.
            if (entity.isExposing) {
                LogUtils.debug(TAG, "不可见了，之前可见，曝光：" + entity.position);
                long now = System.currentTimeMillis();
                entity.exposureEndTime = now;
                entity.isExposing = false;
                if (!entity.endReported) {
                    entity.endReported = true;
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(true);
                    }
                }

            } else {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        }
    }
}
