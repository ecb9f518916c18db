/*
 * Tracks repeat exposures for list items through one shared instance. An item is reported each
 * time it turns from hidden to visible, and going out of view clears its flag, so a later return
 * reports again. checkExposure and onScroll both feed visibility results into updateExposure,
 * which owns the visible flag on each entity. onScroll also keeps, in entityQueues, one list per
 * page key of entities seen while scrolling. It merges each scrolled entity into that list, then
 * checks every queued item against the visible position range; removePage drops the list.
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
 * description:重复埋点处理器
 */
public class RepeatBIManager extends AbstractBIManager {

    private static final String TAG = "RepeatBIManager";
    /**
     * Both bounds are inclusive and stay -1 until the first scroll. onScroll overwrites them from
     * each scrolled entity, and because one instance serves every page, they hold whichever page
     * scrolled last.
     */
    private int firstVisiblePos = -1;//当前可见区域的第一个条目
    private int lastVisiblePos = -1;//当前可见区域的最后一个条目

    private static RepeatBIManager instance;

    //存储各个列表的实体数据
    private Map<String, List<QuavolixBiEntity>> entityQueues = new HashMap<>();

    /**
     * Lazily builds the one instance. It is synchronized so that two threads calling it first
     * cannot create two managers with separate queues.
     */
    public synchronized static RepeatBIManager getInstance() {
        if (null == instance) {
            instance = new RepeatBIManager();
        }
        return instance;
    }


    /**
     * Reports true only on a hidden-to-visible change, which is what makes exposure repeat. A
     * visible result on an already visible entity reports false. Any not-visible result clears the
     * flag and reports false, so the next visible result reports true again. The callback, when
     * given, is called before returning in every case.
     */
    private void updateExposure(boolean isVisible, QuavolixBiEntity entity, CommomCallBack callback) {
        if (isVisible) {
            if (entity.visible) {
                LogUtils.debug(TAG, "之前已经可见了，不曝光了 position:" + entity.position);
                if (null != callback) {
                    callback.onResult(false);
                }
            } else {
                entity.visible = true;
                LogUtils.info(TAG, "之前不可见，曝光:" + entity.position);
                if (null != callback) {
                    callback.onResult(true);
                }
            }
        } else {
            entity.visible = false;
            if (null != callback) {
                callback.onResult(false);
            }
        }
    }

    @Override
    public boolean isValidEntity(QuavolixBiEntity entity) {
        return true;
    }

    @Override
    public boolean isExposureAllowed(QuavolixBiEntity entity) {
        return false;
    }

    @Override
    public void checkExposure(final QuavolixBiEntity entity, final CommomCallBack callback) {
        String pageName = entity.pageKey;
        // Exposure goes ahead only when PageManager.isIgnored answers true for the page key.
        // Otherwise the caller gets false at once and no visibility check is made.
        if (!PageManager.getInstance().isIgnored(pageName)) {
            if (null != callback) {
                callback.onResult(false);
            }
            return;
        }
        // The page and view-key checks are repeated inside the result because the view may have
        // been rebound to another item between the request and the answer.
        ViewScreenUtil.reportVisibility(entity, new CommomCallBack() {
            @Override
            public void onResult(Object object) {
                boolean realVisibility = (boolean) object;
                //此时需要再判断一次是 view与重新赋值Tag的 view，是否仍为同一个View对象
                //第一：实体不为空；第二：页面在PageManager中；第三：view在屏幕可见并且未被遮挡；第四：view还是原来的view
                boolean visible = null != entity && PageManager.getInstance().isIgnored(entity.pageKey) &&
                        realVisibility && ViewScreenUtil.isViewKeyMatched(entity);
                updateExposure(visible, entity, callback);
            }
        });
    }

    @Override
    public void endExposure(QuavolixBiEntity entity, CommomCallBack callback) {
        // Reports true only when the entity was visible. For a null or already hidden entity the
        // callback is not called at all, so callers must not wait on it.
        if (entity != null && entity.visible) {
            entity.visible = false;
            if (null != callback) {
                callback.onResult(true);
            }
        }
    }

    @Override
    public void removePage(String pageName) {
        super.removePage(pageName);
        // Drops the page's scroll list as well, so a page that comes back starts with no carried
        // visible flags.
        if (entityQueues.containsKey(pageName)) {
            entityQueues.remove(pageName);
        }
    }

    @Override
    public boolean addToPage(QuavolixBiEntity entity) {
        // Clears earlier exposure state first. If PageManager has no model for the page, the
        // entity goes to addPageEntity. Otherwise the model stores either the result of
        // updateEntity (when the viewKey is already there) or the new entity as is. The answer is
        // always true.
        QuavolixBiViewUtil.clearExposure(entity);
        QuavolixPageModel pageModel = PageManager.getInstance().getPageModel(entity);
        if (null == pageModel) {//页面未加入等待队列
            PageManager.getInstance().addPageEntity(entity);
        } else {//页面已加入等待队列
            QuavolixBiEntity newEntity;
            if (pageModel.containsEntity(entity.viewKey)) {
                newEntity = PageManager.getInstance().updateEntity(entity);
                //如果已经在等待队列中，更新这个实体，并且把之前的曝光时间信息一起记录
            } else {//如果不在等待队列，加入到等带队列
                newEntity = entity;
            }
            pageModel.putEntity(newEntity);
        }
        return true;
    }

    @Override
    public boolean shouldReportClick(QuavolixBiEntity entity) {
        return false;
    }

    @Override
    public void onScroll(View view, QuavolixBiEntity entity) {
        super.onScroll(view, entity);
        try {
            firstVisiblePos = entity.firstVisiblePos;
            lastVisiblePos = entity.lastVisiblePos;
            LogUtils.debug(TAG, "当前可见区域为：firstVisiblePos：" + firstVisiblePos + "lastVisiblePos：" + lastVisiblePos);
            // entityQueues holds one list per pageKey, and the first scroll on a page creates that
            // list holding just this entity.
            if (!entityQueues.containsKey(entity.pageKey)) {
                //未盛放过列表实体，盛放
                //未加入队列，直接加入列表中
                List<QuavolixBiEntity> list = new ArrayList<>();
                list.add(entity);
                entityQueues.put(entity.pageKey, list);
                LogUtils.debug(TAG, "该页面未加入队列，执行加入：" + entity.position + " list.size:" + list.size());
            } else {
                List<QuavolixBiEntity> list = entityQueues.get(entity.pageKey);
                QuavolixBiEntity biEntity = null;
                // There is no break, so if several entries match, the last one wins; the match
                // ignores case.
                for (QuavolixBiEntity biE : list) {
                    if (biE.viewKey.equalsIgnoreCase(entity.viewKey)) {
                        biEntity = biE;
                    }
                }
                if (biEntity != null) {
                    // The old entry is replaced by the new object, but its visible flag, start
                    // time, flag and data are copied over. This way an item already shown is not
                    // reported again just because its entity was rebuilt, and the list keeps one
                    // entry per key.
                    list.remove(biEntity);
                    entity.visible = biEntity.visible;
                    entity.exposureStartTime = biEntity.exposureStartTime;
                    entity.exposureFlag = biEntity.exposureFlag;
                    entity.exposureData = biEntity.exposureData;
                    list.add(entity);
                    LogUtils.debug(TAG, "该页面已加入队列，且已加入list，执行更新：" + entity.position + " list.size:" + list.size());
                } else {
                    list.add(entity);
                    LogUtils.debug(TAG, "该页面已加入队列，但未加入list，执行加入：" + entity.position + " list.size:" + list.size());
                }
            }
            List<QuavolixBiEntity> list = entityQueues.get(entity.pageKey);
            for (final Iterator<QuavolixBiEntity> iterator = list.iterator(); iterator.hasNext(); ) {
                final QuavolixBiEntity queued = iterator.next();
                int pos = queued.position;
                // The range is inclusive. With firstVisiblePos 3 and lastVisiblePos 7, an item at
                // position 5 goes down the visible path, while one at position 9 is marked hidden
                // and removed from the list.
                if (pos >= firstVisiblePos && pos <= lastVisiblePos) {
                    //未设置可见比例时，直接当作可见处理
                    if (entity.exposureRatio <= 0) {
                        //标记曝光
                        updateExposure(true, queued, new CommomCallBack() {
                            @Override
                            public void onResult(Object object) {
                                // Listeners fire only when updateExposure reports a new exposure,
                                // and both the old and the new listener are told.
                                if ((boolean) object) {
                                    if (null != queued.exposureListener) {
                                        queued.exposureListener.onExposure(true, queued.eventName, queued.getParams());
                                    }
                                    if (null != queued.newExposureListener) {
                                        queued.newExposureListener.onExposure(true, queued.eventName, queued.getParams());
                                    }
                                }
                            }
                        });

                    } else {
                        ViewScreenUtil.reportVisibilityWithLog(queued, new CommomCallBack() {
                            @Override
                            public void onResult(Object object) {
                                // The logged visibility call answers with an array whose first
                                // element is the boolean result.
                                boolean realVisibility = (boolean) ((Object[]) object)[0];
                                //此时需要再判断一次是 view与重新赋值Tag的 view，是否仍为同一个View对象
                                //第一：实体不为空；第二：view在屏幕可见并且未被遮挡；第三：view还是原来的view
                                boolean visible = null != queued &&
                                        realVisibility && ViewScreenUtil.isViewKeyMatched(queued);
                                updateExposure(visible, queued, new CommomCallBack() {
                                    @Override
                                    public void onResult(Object object) {
                                        if ((boolean) object) {
                                            if (null != queued.exposureListener) {
                                                queued.exposureListener.onExposure(true, queued.eventName, queued.getParams());
                                            }
                                            if (null != queued.newExposureListener) {
                                                queued.newExposureListener.onExposure(true, queued.eventName, queued.getParams());
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                } else {
                    //标记非曝光
                    updateExposure(false, queued, new CommomCallBack() {
                        // Hidden items get their flag cleared and are dropped from the page list.
                        // updateExposure calls back synchronously, so iterator.remove runs within
                        // this same loop step and removes the item through the iterator without
                        // breaking the iteration.
                        @Override
                        public void onResult(Object object) {
                            //非曝光事件，不盛放
                            iterator.remove();
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null field on an entity, ends the walk for this scroll and
            // is only printed.
            e.printStackTrace();
        }
    }

}
