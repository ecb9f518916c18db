/*
 * Tracks when list items scroll into and out of view and reports one exposure per item once it has
 * been visible and then leaves the visible range. Entities are registered with PageManager by
 * addToPage, and onScroll keeps a per-page queue in pageQueues keyed by pageKey. Each scroll event
 * replaces the queued entity with the same viewKey, carries over its visible state and first
 * visible time, then checks every queued entity against the current first and last visible
 * positions. All visibility state changes go through updateExposure. A visible-to-hidden change
 * there marks the entity exposed in PageManager, calls both listeners and drops it from the queue.
 */
package com.quavolix.wukong.analytics.manager;

import android.view.View;

import com.quavolix.wukong.analytics.callback.OnBiExposureListener;
import com.quavolix.wukong.analytics.callback.OnNewBiExposureListener;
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
 * @className ：字段更新为只取第一次的上报-可见时间
 * 依赖：{@link AbstractBIManager}滚动监听管理器
 */
public class UniqueTimeBIManager extends AbstractBIManager {
    private static final String TAG = "UniqueTimeBIManager";
    /**
     * Created lazily by getInstance; all callers share this one manager and its queues.
     */
    private static UniqueTimeBIManager instance;
    /**
     * Visible position range copied from the entity passed to the latest onScroll; both stay -1
     * until the first scroll that reaches the queue logic.
     */
    private int firstVisiblePos = -1;
    private int lastVisiblePos = -1;
    /**
     * pageKey to the entities still being tracked on that page; entries leave when exposed, when
     * out of range, or when removePage drops the whole page.
     */
    private Map<String, List<QuavolixBiEntity>> pageQueues = new HashMap<>();

    public static synchronized UniqueTimeBIManager getInstance() {
        if (null == instance) {
            instance = new UniqueTimeBIManager();
        }
        return instance;
    }

    /**
     * A null entity counts as valid; otherwise an entity is valid only while its invalid flag is
     * false.
     */
    @Override
    public boolean isValidEntity(QuavolixBiEntity entity) {
        if (null != entity) {
            return !entity.invalid.get();
        }
        return true;
    }


    /**
     * Asynchronous check for a single entity: ViewScreenUtil measures its visibility, then
     * updateExposure applies the state change and answers the callback with true only when an
     * exposure completes.
     */
    @Override
    public void checkExposure(final QuavolixBiEntity entity, final CommomCallBack callback) {
        boolean isExposured = PageManager.getInstance().isExposed(entity);
        //不忽略曝光 忽略规则：在曝光过的ID集合中，忽略重复曝光。跟类型无关。
        final boolean isAllowExposure = PageManager.getInstance().isIgnored(entity.pageKey);
        // Already exposed entities, or ones where isIgnored returned false, skip the visibility
        // check and get false right away.
        if (!isExposured && isAllowExposure) {
            ViewScreenUtil.reportVisibility(entity, new CommomCallBack() {
                @Override
                public void onResult(final Object object) {
                    boolean isVisibility = (boolean) object;
                    // isIgnored is read again when the result arrives, and the viewKey must still
                    // match, so a page or view change during the wait yields a not-visible result.
                    boolean isVis = (null != entity && PageManager.getInstance().isIgnored(entity.pageKey) && isVisibility) && ViewScreenUtil.isViewKeyMatched(entity);
                    updateExposure(isVis, entity, isAllowExposure, callback);
                }
            });
        } else {
            if (null != callback) {
                callback.onResult(false);
            }
        }
    }

    /**
     * Two-state machine on entity.visible that calls the callback exactly once when it is
     * non-null. Example: the item becomes visible at t=1000, so visible=true, visibleTime=1000 and
     * the result is false; another visible report changes nothing; a hidden report at t=3500 sets
     * invisibleTime=3500, visible=false and the result is true.
     */
    private void updateExposure(boolean isVisibility, QuavolixBiEntity entity, boolean isAllowExposure, CommomCallBack callback) {
        if (isVisibility) {
            // Returning here keeps visibleTime at the first moment the item was seen, however many
            // visible reports follow.
            if (entity.visible) {
                if (null != callback)
                    callback.onResult(false);//曝光过了后面不再更新可见时间
                return;
            }
            LogUtils.debug(TAG, "\u53ef\u89c1\u4e86:" + entity.position);
            entity.visible = true;
            entity.visibleTime = System.currentTimeMillis();
            if (null != callback)
                callback.onResult(false);
        } else {
            // Only a visible-to-hidden change counts as an exposure; an entity that was never
            // marked visible, or a call with isAllowExposure false, yields false and keeps its
            // state.
            if (entity.visible && isAllowExposure) {//允许上报，则直接曝光
                entity.invisibleTime = System.currentTimeMillis();
                entity.visible = false;
                LogUtils.debug(TAG, "\u4e0d\u53ef\u89c1\u4e86\uff0c\u66dd\u5149:" + entity.position);
                if (null != callback)
                    callback.onResult(true);
            } else {
                if (null != callback)
                    callback.onResult(false);
            }
        }
    }

    @Override
    public void endExposure(QuavolixBiEntity entity, CommomCallBack callback) {
        //不需要实现，仅为接口预留。
    }

    /**
     * Clicks are always reported by this manager.
     */
    @Override
    public boolean shouldReportClick(QuavolixBiEntity entity) {
        return true;
    }

    /**
     * Drops this page's scroll queue along with the base class state, so a later scroll on the
     * same pageKey starts with an empty queue.
     */
    @Override
    public void removePage(String audienceKey) {
        super.removePage(audienceKey);
        if (pageQueues.containsKey(audienceKey)) {
            pageQueues.remove(audienceKey);
        }
    }

    /**
     * 当前页面是否允许
     */
    @Override
    public boolean isExposureAllowed(QuavolixBiEntity entity) {
        return true;
    }


    /**
     * 添加到管理器，进行缓存。
     *
     * @param entity
     */
    @Override
    public boolean addToPage(QuavolixBiEntity entity) {
        // Returns false only for a null entity. An exposed entity gets the mask with a hold of 0,
        // so the mask stays; any other entity has its mask cleared and is stored in its page
        // model.
        if (null != entity) {
            boolean exposured = PageManager.getInstance().isExposed(entity);
            if (exposured) {
                QuavolixBiViewUtil.showExposure(entity, 0);//调用显示，添加遮罩层
            } else {
                QuavolixBiViewUtil.clearExposure(entity);//调用取消，去除遮罩层
                // With no page model yet, PageManager creates one. Otherwise an existing viewKey
                // is first passed through updateEntity, and the result replaces the stored entry.
                QuavolixPageModel quavolixPageModel = PageManager.getInstance().getPageModel(entity);
                if (null == quavolixPageModel) {
                    PageManager.getInstance().addPageEntity(entity);
                } else {
                    QuavolixBiEntity entityTemp = entity;
                    if (quavolixPageModel.containsEntity(entity.viewKey)) {
                        entityTemp = PageManager.getInstance().updateEntity(entity);
                    }
                    quavolixPageModel.putEntity(entityTemp);
                }
            }
            return true;
        }
        return false;
    }


    /**
     * Called for each scroll event with the entity of the bound view. It updates the page queue,
     * then re-evaluates every queued entity against the visible range carried by this entity.
     */
    @Override
    public void onScroll(View onScrollListener, QuavolixBiEntity currentViewInfo) {
        // The base class handling runs first, before any queue work.
        super.onScroll(onScrollListener, currentViewInfo);
        try {
            //以下逻辑是上报当前可见的view
            boolean isValid = PageManager.getInstance().isExposed(currentViewInfo);
            if (isValid) {
                return;
            }
            // Every queued entity on the page is judged against the range carried by this one
            // entity.
            firstVisiblePos = currentViewInfo.firstVisiblePos;
            lastVisiblePos = currentViewInfo.lastVisiblePos;
            LogUtils.warn(TAG, "\u5f53\u524d\u53ef\u89c1\u533a\u57df\u4e3a\uff1a" + "firstVisiblePos\uff1a" + firstVisiblePos + "lastVisiblePos\uff1a" + lastVisiblePos);
            if (!pageQueues.containsKey(currentViewInfo.pageKey)) {
                List<QuavolixBiEntity> list = new ArrayList<>();
                list.add(currentViewInfo);
                pageQueues.put(currentViewInfo.pageKey, list);
                LogUtils.warn(TAG, "\u8be5\u9875\u9762\u672a\u52a0\u5165\u961f\u5217\uff0c\u6267\u884c\u52a0\u5165\uff1a" + currentViewInfo.position + " list.size:" + list.size());
            } else {
                List<QuavolixBiEntity> list = pageQueues.get(currentViewInfo.pageKey);
                QuavolixBiEntity entityNeedDel = null;
                // Matching ignores case, and if several entries match, the last one found is the
                // one replaced.
                for (QuavolixBiEntity entity : list) {
                    if (entity.viewKey.equalsIgnoreCase(currentViewInfo.viewKey)) {
                        entityNeedDel = entity;
                    }
                }
                // The replacement goes to the end of the list, and the copied fields let an item
                // that scrolls out and back keep its original visibleTime.
                if (entityNeedDel != null) {
                    list.remove(entityNeedDel);
                    //保存下曝光的状态，不能滑动出去再滑动回来，又重新开始计算时间
                    currentViewInfo.visible = entityNeedDel.visible;
                    currentViewInfo.visibleTime = entityNeedDel.visibleTime;
                    currentViewInfo.exposureFlag = entityNeedDel.exposureFlag;
                    currentViewInfo.exposureData = entityNeedDel.exposureData;
                    list.add(currentViewInfo);
                    LogUtils.warn(TAG, "\u8be5\u9875\u9762\u5df2\u52a0\u5165\u961f\u5217\uff0c\u4e14\u5df2\u52a0\u5165list\uff0c\u6267\u884c\u66f4\u65b0\uff1a" + currentViewInfo.position + " list.size:" + list.size());
                } else {
                    list.add(currentViewInfo);
                    LogUtils.warn(TAG, "\u8be5\u9875\u9762\u5df2\u52a0\u5165\u961f\u5217\uff0c\u4f46\u672a\u52a0\u5165list\uff0c\u6267\u884c\u52a0\u5165\uff1a" + currentViewInfo.position + " list.size:" + list.size());
                }
            }
            // Each remaining entity takes exactly one path: removed if exposed, marked visible if
            // in range, or treated as hidden and removed if out of range.
            final Iterator<QuavolixBiEntity> iterator = pageQueues.get(currentViewInfo.pageKey).iterator();
            while (iterator.hasNext()) {
                final QuavolixBiEntity entity = iterator.next();
                if (PageManager.getInstance().isExposed(entity)) {
                    //已曝光，不再计算，移出队列
                    iterator.remove();
                    continue;
                }
                int entityPos = entity.position;
                // The range is inclusive: with firstVisiblePos=3 and lastVisiblePos=7, positions 3
                // to 7 count as on screen and position 8 falls through to the hidden path below.
                if ((entityPos >= firstVisiblePos) && (entityPos <= lastVisiblePos)) {
                    // The ratio of the current scroll entity, not the queued one, decides the
                    // mode. A ratio of 0 or less marks in-range items visible from position alone,
                    // with no geometry check.
                    if (currentViewInfo.exposureRatio <= 0) {
                        updateExposure(true, entity, true, new CommomCallBack() {
                            @Override
                            public void onResult(final Object object) {
                                boolean isExposure = (boolean) object;
                                if (isExposure) {
                                    PageManager.getInstance().addExposedEntity(entity);//加入已曝光集合
                                    OnBiExposureListener exposureListener = entity.exposureListener;
                                    if (null != exposureListener) {
                                        exposureListener.onExposure(true, entity.eventName, entity.getParams());
                                    }
                                    OnNewBiExposureListener newExposureListener = entity.newExposureListener;
                                    if (null != newExposureListener) {
                                        newExposureListener.onExposure(true, entity.eventName, entity.getParams());
                                    }
                                }
                            }
                        });
                        continue;
                    } else {
                        // The result arrives as an Object array whose first element is the
                        // visibility flag.
                        ViewScreenUtil.reportVisibilityWithLog(entity, new CommomCallBack() {
                            @Override
                            public void onResult(final Object object) {
                                Object[] arr = (Object[]) object;
                                boolean isVisibility = (boolean) arr[0];
                                //校验viewKey对不对
                                final boolean isVis = (null != entity && isVisibility) && ViewScreenUtil.isViewKeyMatched(entity);
                                // A failed visibility or viewKey check arrives as false, so an
                                // item seen earlier is exposed here even though its position is
                                // still in range.
                                updateExposure(isVis, entity, true, new CommomCallBack() {
                                    @Override
                                    public void onResult(final Object object) {
                                        boolean isExposure = (boolean) object;
                                        if (isExposure) {
                                            PageManager.getInstance().addExposedEntity(entity);//加入已曝光集合
                                            OnBiExposureListener exposureListener = entity.exposureListener;
                                            if (null != exposureListener) {
                                                exposureListener.onExposure(true, entity.eventName, entity.getParams());
                                            }
                                            OnNewBiExposureListener newExposureListener = entity.newExposureListener;
                                            if (null != newExposureListener) {
                                                newExposureListener.onExposure(true, entity.eventName, entity.getParams());
                                            }
                                        }
                                    }
                                });
                            }
                        });
                        continue;
                    }
                }
                // Out-of-range entities are reported as hidden, which completes the exposure of
                // any that were visible.
                updateExposure(false, entity, true, new CommomCallBack() {
                    @Override
                    public void onResult(final Object object) {
                        boolean isExposure = (boolean) object;
                        if (isExposure) {
                            PageManager.getInstance().addExposedEntity(entity);//加入已曝光集合
                            OnBiExposureListener exposureListener = entity.exposureListener;
                            if (null != exposureListener) {
                                exposureListener.onExposure(true, entity.eventName, entity.getParams());
                            }
                            OnNewBiExposureListener newExposureListener = entity.newExposureListener;
                            if (null != newExposureListener) {
                                newExposureListener.onExposure(true, entity.eventName, entity.getParams());
                            }
                        }
                        //不在可见区域，移出队列
                        iterator.remove();
                    }
                });
            }
        } catch (Exception e) {
            // Any exception ends the current pass, and the queue is left as far as it had been
            // processed.
            e.printStackTrace();
        }
    }
}
