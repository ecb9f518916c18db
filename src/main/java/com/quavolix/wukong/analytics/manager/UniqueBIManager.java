/*
 * Keeps exposure tracking for analytics entities so that each entity reports an exposure at most
 * once per page, with no separate end event. checkExposure answers a one-off visibility query
 * through a callback. addToPage either stores a not-yet-exposed entity in its page model or
 * refreshes the shown exposure of one already exposed. onScroll keeps a per-page list of entities
 * and exposes those whose position falls inside the visible range carried by the scrolled entity.
 * It exposes an item either at once or after an asynchronous visibility measurement, and drops
 * items outside that range from the list. The visible range and the per-page lists are fields of
 * one shared singleton, so every caller reads and overwrites the same state.
 */
package com.quavolix.wukong.analytics.manager;

import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;

import com.quavolix.wukong.analytics.QuavolixBiAgent;
import com.quavolix.wukong.analytics.callback.OnOptScollerCallback;
import com.quavolix.wukong.analytics.entity.QuavolixBiEntity;
import com.quavolix.wukong.analytics.model.QuavolixPageModel;
import com.quavolix.wukong.analytics.util.BILogUtil;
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
public class UniqueBIManager extends AbstractBIManager {

    private static final String TAG = "UniqueBIManager";

    private static UniqueBIManager instance;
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
    public static synchronized UniqueBIManager getInstance() {
        if (instance == null) {
            instance = new UniqueBIManager();
        }
        return instance;
    }

    /**
     * A null entity counts as valid; a non-null one stays valid until its invalid flag is set.
     */
    @Override
    public boolean isValidEntity(QuavolixBiEntity entity) {
        if (entity == null) {
            return true;
        }
        return entity.invalid.get() ? false : true;
    }

    /**
     * Answers through the callback with false for cheap rejections, or with the result of an
     * asynchronous visibility measurement otherwise; it never returns a value directly.
     */
    @Override
    public void checkExposure(final QuavolixBiEntity entity, final CommomCallBack callback) {
        OnOptScollerCallback scollCallback = entity.scrollCallback;
        // The distance check applies only when the scroll callback, its current position, its
        // offset and the entity position are all present and positive, so a zero position skips
        // it.
        if (scollCallback != null && scollCallback.getCurrentPosition() > 0 && entity.scrollCallback.getOffset() > 0 && entity.position > 0) {
            int currentPostion = entity.scrollCallback.getCurrentPosition();
            int offset = entity.scrollCallback.getOffset();
            int entityPostion = entity.position;
            // For example, a current position of 10, an entity position of 3 and an offset of 5
            // give a distance of 7, which exceeds 5, so the callback gets false without measuring
            // the view.
            if (Math.abs(currentPostion - entityPostion) > offset) {
                LogUtils.debug(TAG, "超出限制，直接认为不可见，currentPostion:" + currentPostion + " entityPostion:" + entityPostion + " offset:" + offset);
                if (callback != null) {
                    callback.onResult(false);
                }
                return;
            }
        }
        // An entity PageManager already records as exposed is never reported again, which keeps
        // the once-per-lifetime rule.
        boolean hasExposed = PageManager.getInstance().isExposed(entity);
        if (hasExposed) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        ViewScreenUtil.reportVisibility(entity, new CommomCallBack(){
            @RequiresApi(api= Build.VERSION_CODES.KITKAT)
            @Override
            public void onResult(Object obj) {
                boolean isVisible = (boolean) obj;

                // The value from PageManager.isIgnored is used as a required condition for
                // exposure, not as a reason to skip it.
                boolean isInPage = PageManager.getInstance().isIgnored(entity.pageKey);

                boolean isNotReused = ViewScreenUtil.isViewKeyMatched(entity);
                boolean  canExposue = true;
                // This whole block only logs; it reads the view's on-screen rectangle just for the
                // message and does not affect the result.
                if (QuavolixBiAgent.isLogEnabled()&&isVisible) {
                    if (entity.viewRef.get()!=null) {
                        Rect rect = new Rect();
                        entity.viewRef.get().getGlobalVisibleRect(rect);

                        BILogUtil.debug(TAG," whmd-bg isInPage:"+isInPage
                        +"=>hashCode:"+entity.pageKey
                        +"==>isNotReused:"+isNotReused
                        +":visible:"+(entity.viewRef.get().getVisibility()== View.VISIBLE)
                        +"=>attach:"+entity.viewRef.get().isAttachedToWindow()
                        +"=>activity:"+(entity.activity!=null?entity.activity.get():null)
                        +"=>fragment:"+(entity.fragment!=null?entity.fragment.get():null)
                        +"=>segment:"+(entity.segment!=null?entity.segment.get():null)
                        +"=>rect:"+rect.toString()
                        +"=>eventname:"+entity.eventName
                        +"=>viewkey:"+entity.viewKey);
                    }
                }
                // Exposure needs all three checks true at once: the page condition, the measured
                // visibility, and the view key still matching, so a view reused for other data is
                // rejected.
                canExposue = entity!=null&&isInPage&&isVisible&&isNotReused;
                if (QuavolixBiAgent.isLogEnabled()) {
                    try {
                        BILogUtil.debug(TAG, " whmd-bg isInPage:" + isInPage + ",entity:" + entity + ",canExposue:" + canExposue);
                    }catch (Exception e){}
                }

                if (callback != null) {
                    callback.onResult(canExposue);
                }
            }
        });
    }

    /**
     * Dropping the page's queue means the next onScroll for that page starts again with a fresh
     * list holding only the scrolled entity.
     */
    @Override
    public void removePage(String page) {
        super.removePage(page);
        if (pageQueues.containsKey(page)) {
            pageQueues.remove(page);
        }
    }

    /**
     * Exposures here have no end event, so there is no state to close.
     */
    @Override
    public void endExposure(QuavolixBiEntity entity, CommomCallBack callBack) {
        //不处理
    }

    /**
     * Clicks are always reported under this policy.
     */
    @Override
    public boolean shouldReportClick(QuavolixBiEntity entity) {
        return true;
    }

    /**
     * Exposure is always allowed at this level; the once-only rule is enforced by the isExposed
     * checks instead.
     */
    @Override
    public boolean isExposureAllowed(QuavolixBiEntity entity) {
        return true;
    }


    /**
     * Returns false only for null; any other entity yields true, whether it was cached or already
     * exposed.
     */
    @Override
    public boolean addToPage(QuavolixBiEntity entity) {
        if (entity == null) {
            return false;
        }
        boolean result;
        //检验是否已曝光
        boolean hasExposed = PageManager.getInstance().isExposed(entity);
        //没有曝光，需要缓存
        if (!hasExposed) {
            //清空缓存的曝光信息
            QuavolixBiViewUtil.clearExposure(entity);
            // A missing page model is created through addPageEntity; otherwise the entity is put
            // into the existing model.
            QuavolixPageModel pageModel = PageManager.getInstance().getPageModel(entity);
            if (pageModel == null) {
                PageManager.getInstance().addPageEntity(entity);
            } else {
                pageModel.putEntity(entity);
            }
        } else { //如果已经曝光了，更新曝光信息
            // For an entity already exposed, the cached exposure is shown again with 0 instead of
            // being cleared.
            QuavolixBiViewUtil.showExposure(entity, 0);
        }
        result = true;

        return result;
    }

    /**
     * Runs after the base class handling and stops at once for an entity already exposed.
     * Otherwise it merges the entity into its page list and then walks the whole list against the
     * entity's visible range.
     */
    @Override
    public void onScroll(View view, final QuavolixBiEntity entity) {
        super.onScroll(view, entity);
        try {

            boolean hasExposed = PageManager.getInstance().isExposed(entity);
            if (hasExposed) {
                LogUtils.verbose(TAG, "已经曝光过，无需再曝光：" + entity.position);
                return;
            }

            //使用实体中记录的可见区域
            firstVisiblePos=entity.firstVisiblePos;
            // The range lives in shared fields, so each call overwrites what the previous call
            // set, and every item of the page is judged by the latest scrolled entity's range.
            lastVisiblePos=entity.lastVisiblePos;

            LogUtils.verbose(TAG, "当前可见区域为：firstVisiblePos："+firstVisiblePos+"lastVisiblePos："+lastVisiblePos);
            //检验当前item在不在queue中
            List<QuavolixBiEntity> list;
            // Lists are keyed by pageKey, so entities of different pages never compete for the
            // same range check.
            if (!pageQueues.containsKey(entity.pageKey)) {
                list = new ArrayList<>();
                list.add(entity);
                pageQueues.put(entity.pageKey, list);
                LogUtils.verbose(TAG, "该页面未加入队列，执行加入：" + entity.position + " list.size:" + list.size());
            } else {
                list = pageQueues.get(entity.pageKey);
                QuavolixBiEntity oldEntity = null;
                // The view key comparison ignores case, and if several entries match, the last one
                // found is the one replaced.
                for (QuavolixBiEntity biEntity : list) {
                    if (biEntity.viewKey.equalsIgnoreCase(entity.viewKey)) {
                        oldEntity = biEntity;
                    }
                }
                if (oldEntity != null) {
                    // The replacing entity inherits the old entry's exposure flags and start time
                    // so a rebound view is not exposed twice; it moves to the end of the list.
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

            for (Iterator<QuavolixBiEntity> iterator = tagrets.iterator(); iterator.hasNext();){
                // Items outside the range are removed through the iterator, which is the only way
                // to change the list safely while looping over it.
                final QuavolixBiEntity item=iterator.next();
                int interPosition = item.position;
                // The range is inclusive at both ends; with first 2 and last 5, positions 2
                // through 5 stay in the list, and position 6 is removed.
                if (interPosition >= firstVisiblePos && interPosition <= lastVisiblePos) {

                    //半屏统计
                    if (item.exposureRatio <= 0) {
                        // An item with a non-positive exposure ratio is exposed as soon as it is
                        // in range, without any measurement; isExposing stops it from firing
                        // twice.
                        if (!item.isExposing) {
                            //更新曝光时长及状态
                            item.isExposing = true;
                            LogUtils.debug(TAG, "1可见了，曝光:" + entity.position);
                            PageManager.getInstance().addExposedEntity(item);
                            //分两种回调
                            if (item.exposureListener != null) {
                                item.exposureListener.onExposure(true, item.eventName,item.getParams());
                            }
                            if (item.newExposureListener != null) {
                                item.newExposureListener.onExposure(true, item.eventName, item.getParams());
                            }
                        }
                        // Skips the measured path below, because this item has already been
                        // handled.
                        continue;
                    }
                    // Items with a positive ratio are measured asynchronously, so the exposure may
                    // happen after this loop has finished.
                    ViewScreenUtil.reportVisibilityWithLog(item, new CommomCallBack(){
                        @Override
                        public void onResult(Object obj) {
                            // This measurement delivers an array whose first element is the
                            // visibility flag, unlike the plain boolean used in checkExposure.
                            boolean isVisible = (boolean) ((Object[])obj)[0];
                            boolean canExposue = item != null && isVisible && ViewScreenUtil.isViewKeyMatched(item);
                            // Only the first positive measurement exposes the item; isExposing is
                            // never cleared here, so later positive measurements do nothing.
                            if (canExposue && !item.isExposing) {
                                //更新曝光时长及状态
                                item.isExposing = true;
                                LogUtils.debug(TAG, "可见了，曝光:" + item.position);
                                PageManager.getInstance().addExposedEntity(item);
                                //分两种回调
                                if (item.exposureListener != null) {
                                    item.exposureListener.onExposure(true, item.eventName,item.getParams());
                                }
                                if (item.newExposureListener != null) {
                                    item.newExposureListener.onExposure(true, item.eventName, item.getParams());
                                }
                            }


                        }
                    });
                } else {
                    //不在范围，需要从队列中移除
                    iterator.remove();
                    LogUtils.debug(TAG, "不在范围内：移除" + entity.position + " firstVisiblePos:" + firstVisiblePos + " lastVisiblePos:" + lastVisiblePos);
                }
            }

        }catch (Exception e){
            // Any exception in the merge or the loop is printed and swallowed, which leaves the
            // page list partly updated.
            e.printStackTrace();
        }
    }
}
