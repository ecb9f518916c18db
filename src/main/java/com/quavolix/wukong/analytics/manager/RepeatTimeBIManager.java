/*
 * Tracks dwell exposures for list items through one shared instance. An item is reported when it
 * leaves view after staying visible for at least its thresholdMillis, and the cycle can repeat.
 * updateTimedExposure holds the state machine over each entity's visible flag, exposureStartTime
 * and exposureEndTime, and checkExposure and onScroll both feed it visibility results. onScroll
 * keeps one list per page key in entityQueues, merges each scrolled entity into it, then checks
 * every queued item against the visible position range, reporting and dropping items whose dwell
 * completes. findEntity reads those lists and removePage clears them.
 */
package com.quavolix.wukong.analytics.manager;

import android.view.View;

import com.quavolix.wukong.analytics.entity.QuavolixBiEntity;
import com.quavolix.wukong.analytics.model.QuavolixPageModel;
import com.quavolix.wukong.analytics.util.QuavolixBiViewUtil;
import com.quavolix.wukong.analytics.util.ViewScreenUtil;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * description:重复停留埋点处理器
 */
public class RepeatTimeBIManager extends AbstractBIManager {

    private static final String TAG = "RepeatTimeBIManager";
    /**
     * Both bounds are inclusive and stay -1 until the first scroll; each onScroll overwrites them
     * for whichever page scrolled.
     */
    private int firstVisiblePos = -1;//当前可见区域的第一个条目
    private int lastVisiblePos = -1;//当前可见区域的最后一个条目

    private static RepeatTimeBIManager instance;

    //存储各个列表的实体数据
    private Map<String, List<QuavolixBiEntity>> entityQueues = new HashMap<>();

    /**
     * Lazily builds the one instance. It is synchronized so that concurrent first calls share the
     * same queues.
     */
    public synchronized static RepeatTimeBIManager getInstance() {
        if (null == instance) {
            instance = new RepeatTimeBIManager();
        }
        return instance;
    }


    /**
     * On a hidden-to-visible change it starts a dwell and answers false, and an already visible
     * entity gets no callback. On not visible it ends an open dwell and answers true only if the
     * stretch lasted at least thresholdMillis. The two early returns leave visible set and skip
     * the callback, so the dwell stays open and a later hidden result can still close it. Example
     * with thresholdMillis 1000 and a start at 10,000: hidden at 10,600 gives delt 600 and
     * returns; hidden at 11,500 gives 1,500, stamps the end time and answers true.
     */
    private void updateTimedExposure(boolean isVisible, String message, QuavolixBiEntity entity, CommomCallBack callback) {
        if (isVisible) {
            if (entity.visible) {
                //如果已经可见了，不再执行
            } else {
                //未曾记录过，且未曝光过的view，在滑动过程中变为可见，再次记录
                entity.visible = true;
                //首次可见时记录开始时间
                if (entity.exposureStartTime == 0 || entity.exposureEndTime >= entity.exposureStartTime) {
                    // beginTime is set while it is 0 or after the last dwell ended, so dwell runs
                    // from the first visible report and later visible reports here do not restart it.
                    entity.exposureStartTime = System.currentTimeMillis();
                }
                LogUtils.debug(TAG, "view可见了" + entity.viewKey + "=>postion:" + entity.position +
                        "=>attch:" + (entity.viewRef.get() != null ? entity.viewRef.get().isAttachedToWindow() : false) + " message:" + message + " view.hashCode:" + entity.viewHash);

                if (null != callback) {
                    callback.onResult(false);
                }
                // New listeners learn of the dwell start here, before any end is known; the older
                // exposureListener is not told.
                if (null != entity.newExposureListener) {
                    entity.newExposureListener.onExposureStart(entity.eventName, entity);
                }
            }
        } else {
            if (entity.visible) {
                if (!StringUtils.isEmpty(message) && message.contains("0, 0")) {
                    //0，0的坐标视为无效值，不统计停留时间
                    LogUtils.info(TAG, "view不可见了，0，0无效" + entity.viewKey + "=>postion:" + entity.position +
                            "=>attch:" + (entity.viewRef.get() != null ? entity.viewRef.get().isAttachedToWindow() : false) + " message:" + message + " view.hashCode:" + entity.viewHash);
                    return;
                }
                long delt = System.currentTimeMillis() - entity.exposureStartTime;
                // A threshold of zero or below disables this check, so any hidden result then
                // closes the dwell.
                if (delt < entity.thresholdMillis && entity.thresholdMillis > 0) {
                    //停留时间未达阈值，不记录曝光状态，跳出
                    LogUtils.info(TAG, "view不可见了，但" + delt + "小于阈值:" + entity.thresholdMillis + "=>entity.viewKey:" + entity.viewKey + "=>postion:" + entity.position +
                            "=>attch:" + (entity.viewRef.get() != null ? entity.viewRef.get().isAttachedToWindow() : false) + " message:" + message + " view.hashCode:" + entity.viewHash);
                    return;
                }
                LogUtils.debug(TAG, "view不可见了" + entity.viewKey + "=>postion:" + entity.position +
                        "=>attch:" + (entity.viewRef.get() != null ? entity.viewRef.get().isAttachedToWindow() : false) + " message:" + message + " view.hashCode:" + entity.viewHash + " entity.hashCode:" + entity.hashCode() + " 时长为：" + delt);
                // Stamping the end time makes exposureEndTime >= exposureStartTime, which lets the
                // next visible result start a fresh dwell.
                entity.exposureEndTime = System.currentTimeMillis();
                entity.visible = false;
                if (null != callback) {
                    callback.onResult(true);
                }
            } else {
                // Already hidden, so there is nothing to close and the answer is false.
                if (null != callback) {
                    callback.onResult(false);
                }
            }
        }
    }

    @Override
    public boolean isValidEntity(QuavolixBiEntity entity) {
        return true;
    }

    @Override
    public boolean isExposureAllowed(QuavolixBiEntity entity) {
        return true;
    }

    @Override
    public void checkExposure(final QuavolixBiEntity entity, final CommomCallBack callback) {
        String pageName = entity.pageKey;
        // Proceeds only when PageManager.isIgnored answers true for the page key; otherwise false
        // is returned at once.
        if (!PageManager.getInstance().isIgnored(pageName)) {
            LogUtils.info(TAG, "不在PageManager页面，不进行曝光" + pageName);
            if (null != callback) {
                callback.onResult(false);
            }
            return;
        }
        ViewScreenUtil.reportVisibilityWithLog(entity, new CommomCallBack() {
            @Override
            public void onResult(Object object) {
                // The logged visibility result is an array holding the boolean result and a text
                // message. The message goes on to updateTimedExposure for its "0, 0" check.
                boolean realVisibility = (boolean) ((Object[]) object)[0];
                String message = (String) ((Object[]) object)[1];
                //此时需要再判断一次是 view与重新赋值Tag的 view，是否仍为同一个View对象
                //第一：实体不为空；第二：页面在PageManager中；第三：view在屏幕可见并且未被遮挡；第四：view还是原来的view
                boolean visible = null != entity && PageManager.getInstance().isIgnored(entity.pageKey) &&
                        realVisibility && ViewScreenUtil.isViewKeyMatched(entity);
                updateTimedExposure(visible, message, entity, callback);
            }
        });
    }

    @Override
    public void endExposure(QuavolixBiEntity entity, CommomCallBack callback) {
        // Closes an open dwell without the threshold check that updateTimedExposure applies, and
        // reports true. A null or hidden entity gets no callback.
        if (entity != null && entity.visible) {
            entity.exposureEndTime = System.currentTimeMillis();
            entity.visible = false;
            if (null != callback) {
                callback.onResult(true);
            }
        }
    }

    @Override
    public void removePage(String pageName) {
        super.removePage(pageName);
        // Drops the page's scroll list as well, so findEntity returns null for that page
        // afterwards.
        if (entityQueues.containsKey(pageName)) {
            entityQueues.remove(pageName);
        }
    }

    @Override
    public boolean addToPage(QuavolixBiEntity entity) {
        // Clears earlier exposure state first. When the page model already holds the viewKey, the
        // entity returned by PageManager.updateEntity is stored; otherwise the new entity is
        // stored as is. The answer is always true.
        QuavolixBiViewUtil.clearExposure(entity);
        QuavolixPageModel pageModel = PageManager.getInstance().getPageModel(entity);
        if (null == pageModel) {//页面未加入等待队列
            LogUtils.debug(TAG, "加入等待度列：" + entity.viewKey + " postion:" + entity.position + " view.hashcode:" + entity.viewHash);
            PageManager.getInstance().addPageEntity(entity);
        } else {//页面已加入等待队列
            QuavolixBiEntity newEntity;
            if (pageModel.containsEntity(entity.viewKey)) {
                newEntity = PageManager.getInstance().updateEntity(entity);
                //如果已经在等待队列中，更新这个实体，并且把之前的曝光时间信息一起记录
                LogUtils.debug(TAG, "已经在等待队列，更新信息：" + newEntity.viewKey + " postion:" + newEntity.position + " view.hashcode:" + newEntity.viewHash + " view.isVisible:" + newEntity.visible + " view.beginTime:" + newEntity.exposureStartTime);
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

    /**
     * Returns the first entry whose viewKey equals the given key exactly, with case counting,
     * unlike the case-insensitive match in onScroll. It returns null when the page has no list,
     * the list is empty or nothing matches; any exception is printed and also yields null.
     */
    @Override
    public QuavolixBiEntity findEntity(String pageName, String viewKey) {
        try {
            List<QuavolixBiEntity> entities = this.entityQueues.get(pageName);
            if (entities != null && entities.size() > 0) {
                for (QuavolixBiEntity entity : entities) {
                    if (entity.viewKey.equals(viewKey)) {
                        return entity;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onScroll(View view, QuavolixBiEntity entity) {
        super.onScroll(view, entity);
        try {
            firstVisiblePos = entity.firstVisiblePos;
            lastVisiblePos = entity.lastVisiblePos;
            LogUtils.debug(TAG, "当前可见区域为：firstVisiblePos：" + firstVisiblePos + "lastVisiblePos：" + lastVisiblePos);
            // The first scroll on a page creates its list in entityQueues holding just this
            // entity.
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
                // There is no break, so the last match wins; the comparison ignores case.
                for (QuavolixBiEntity biE : list) {
                    if (biE.viewKey.equalsIgnoreCase(entity.viewKey)) {
                        biEntity = biE;
                    }
                }
                if (biEntity != null) {
                    // Replacing keeps the visible flag, start time, flag and data from the old
                    // entry, so a dwell already running is measured from its first visible report
                    // rather than from this scroll. exposureEndTime is not copied, so the new
                    // object keeps its own.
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
                // Items marked done fall to the hidden branch even inside the range, so this loop
                // never marks them visible. Example: with a range of 3 to 7, an item at 5 that is
                // not done goes visible, while an item at 9, or at 5 with done set, goes hidden.
                if (pos >= firstVisiblePos && pos <= lastVisiblePos && !queued.done) {
                    //未设置可见比例时，直接当作可见处理
                    if (queued.exposureRatio <= 0) {
                        //标记曝光
                        updateTimedExposure(true, null, queued, new CommomCallBack() {
                            @Override
                            public void onResult(Object object) {
                                if ((boolean) object) {
                                    if (null != queued.exposureListener) {
                                        queued.exposureListener.onExposure(true, queued.eventName, queued.getParams());
                                    }
                                    if (null != queued.newExposureListener) {
                                        queued.newExposureListener.onExposure(true, queued.eventName, queued.getParams());
                                    }
                                    iterator.remove();
                                }
                            }
                        });

                    } else {
                        ViewScreenUtil.reportVisibilityWithLog(queued, new CommomCallBack() {
                            @Override
                            public void onResult(Object object) {
                                boolean realVisibility = (boolean) ((Object[]) object)[0];
                                String message = (String) ((Object[]) object)[1];
                                //此时需要再判断一次是 view与重新赋值Tag的 view，是否仍为同一个View对象
                                //第一：实体不为空；第二：view在屏幕可见并且未被遮挡；第三：view还是原来的view
                                boolean visible = null != queued &&
                                        realVisibility && ViewScreenUtil.isViewKeyMatched(queued);
                                LogUtils.debug(TAG, "viewIsValidShownExtend：" + queued.position + " isVisiable:" + visible + " message:" + message);
                                // The measured result goes through the same state machine. A
                                // hidden reading on an item with an open dwell that meets the
                                // threshold is reported here and removed through the iterator.
                                updateTimedExposure(visible, message, queued, new CommomCallBack() {
                                    @Override
                                    public void onResult(Object object) {
                                        if ((boolean) object) {
                                            if (null != queued.exposureListener) {
                                                queued.exposureListener.onExposure(true, queued.eventName, queued.getParams());
                                            }
                                            if (null != queued.newExposureListener) {
                                                queued.newExposureListener.onExposure(true, queued.eventName, queued.getParams());
                                            }
                                            iterator.remove();
                                        }
                                    }
                                });
                            }
                        });
                    }
                } else {
                    //标记非曝光
                    updateTimedExposure(false, null, queued, new CommomCallBack() {
                        // Out-of-range or done items are reported only if their dwell met the
                        // threshold. They are removed whenever updateTimedExposure calls back,
                        // including when they were already hidden. When the threshold is unmet,
                        // the early return skips the callback, so the item stays queued and a
                        // later scroll can close it. The callback runs synchronously within this
                        // loop step, so iterator.remove is valid here.
                        @Override
                        public void onResult(Object object) {
                            if ((boolean) object) {
                                //非曝光事件上报（需要停留时长 满足阈值）
                                if (null != queued.exposureListener) {
                                    queued.exposureListener.onExposure(true, queued.eventName, queued.getParams());
                                }
                                if (null != queued.newExposureListener) {
                                    queued.newExposureListener.onExposure(true, queued.eventName, queued.getParams());
                                }
                            }
                            //不可见的实体，不盛放
                            iterator.remove();
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any exception stops the walk for this scroll and is only printed.
            e.printStackTrace();
        }

    }

}
