/*
 * Wraps a host RecyclerView adapter and splices ad rows into its list. Ads sit in a TreeMap keyed
 * by list position, and the first element of each value supplies position id, ordinal and closed
 * flag. getObject maps a UI position to an ad list or null, getOriginalPosition maps it back to a
 * host index, and getItemCount adds only the ads that land within range; type, create and bind
 * calls go to the view manager for ad rows and to the host adapter otherwise. On the
 * PREGNANCY_HOME page, getNotTopicFixNum gives a count of non-topic rows that topic-item ads are
 * shifted past. Binding and scrolling also drive exposure tracking in mShowPeriodData, reported
 * through doPostShowPeriod.
 */
package com.quavolix.crsdk.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.adapter.manager.AdapterRecyclerManager;
import com.quavolix.crsdk.adapter.model.CRShowPositionModel;
import com.quavolix.crsdk.listener.OnListViewStatusListener;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CRShowPeriodModel;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.util.MessageADTool;
import com.quavolix.crsdk.video.JCMediaManager;
import com.quavolix.crsdk.video.view.VideoPlayStatus;
import com.quavolix.crsdk.view.manager.BaseRecyclerViewManager;
import com.quavolix.crsdk.view.model.CRDataModel;
import com.oblatia.sdk.core.StringUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Recyclerview信息流广告适配器
 */
public class FeedsRecyclerAdapter extends RecyclerView.Adapter {

    private static final String TAG = "FeedsRecyclerAdapter";

    // 原始Adapter
    private RecyclerView.Adapter mOrginalAdapter;
    /**
     * Kept so resetViewManager can build a new view manager after releaseAll has set it to null.
     */
    private Context mContext;

    /**
     * mObjectAd 广告数据缓存
     */
    private TreeMap<Integer/** 广告位置 **/, List<CRDataModel>/** 广告数据 **/> mObjectHashMap = new TreeMap<Integer/** 广告位置 **/, List<CRDataModel>/** 广告数据 **/>();

    // 是否需要隐藏广告数据
    private boolean mIsNeedHideAd = false;
    /**
     * 是否需要自动统计广告曝光(展示统计)；
     * <p/>
     * 注意：业务方自己控制曝光统计的情况下请设置为false
     */
    private boolean mNeedAutoStatistics = true;
    // 上次可见范围的第一个position
    private int mFirstVisiblePosition = -1;
    /**
     * Together with mFirstVisiblePosition, holds the last visible range seen by checkRangeChanged,
     * with header rows subtracted; the -1 pair means no range yet, so the first check finds no
     * entries to close.
     */
    private int mLastVisiblePosition = -1;

    /**
     * 推广位标记，用来区分每个广告列表的广告.
     */
    private int mPageId;

    //推广位ID
    private int mPosId;

    /**
     * Copied into every exposure-duration report built in doPostShowPeriod.
     */
    private int mForumId;
    /**
     * 广告View生成器管理类
     */
    private BaseRecyclerViewManager mViewManager;

    /**
     * key:广告的position
     * value:达到展示条件的广告展示曝光数据
     */
    private TreeMap<Integer, CRShowPositionModel> mShowPeriodData = new TreeMap<>();

    /**
     * Filled only while mNeedAutoStatistics is false; soft references let the holders be
     * collected, and adStatistics skips cleared ones.
     */
    private Map<Integer/**当前adapter中的position**/, SoftReference<RecyclerView.ViewHolder>> mMapPosition = new HashMap<Integer, SoftReference<RecyclerView.ViewHolder>>();


    public FeedsRecyclerAdapter(Context context, RecyclerView.Adapter orginalAdapter, CRRequestConfig config, int pageId, int posId, int forumId) {
        this.mContext = context;
        this.mOrginalAdapter = orginalAdapter;
        this.mPageId = pageId;
        this.mPosId = posId;
        this.mForumId = forumId;
        // The manager is chosen by pageId and config and receives this adapter, so ad view
        // creation and binding depend on it until releaseAll.
        this.mViewManager = AdapterRecyclerManager.getViewRecyclerManagerByCRKey(context, pageId, config, this);
    }

    /**
     * 添加广告数据
     *
     * @param objectAd 广告数据
     */
    public void addObjectAd(List<CRDataModel> objectAd) {
        // Keyed by the mPosition of the first element, so a list for an already used position
        // replaces the old one; an empty list throws IndexOutOfBoundsException.
        mObjectHashMap.put(objectAd.get(0).mPosition, objectAd);
        notifyDataSetChanged();
    }

    /**
     * 设置是否需要隐藏广告数据，如果是则不显示
     *
     * @param needHide
     */
    public void setNeedHideAd(boolean needHide) {
        // Only a real change resets video state and refreshes, so repeated calls with the same
        // value cost nothing.
        if (this.mIsNeedHideAd != needHide) {
            this.mIsNeedHideAd = needHide;
            // The clearing reset also zeroes progress and report fields, because rows are about to
            // be rebuilt without or with ads.
            resetVideoPlayStutas(true);
            notifyDataSetChanged();
        }
    }


    /**
     * 第一条是否是广告，即没有关闭的第一条是广告
     *
     * @return
     */
    public boolean firstIsAd() {
        if (this.mIsNeedHideAd) {
            return false;
        }
        // Keys 0 to 9 must be filled consecutively: with closed ad at 0 and open ad at 1 the
        // result is true, but with keys 0 (closed) and 2 the missing key 1 ends with false.
        for (int i = 0; i < 10; i++) { //遍历前十个推广
            List<CRDataModel> objectAd = mObjectHashMap.get(i);
            if (objectAd == null || objectAd.isEmpty()) {
                return false;
            } else if (!objectAd.get(0).mIsClose) { //有一个没关闭代表有广告，直接返回true
                return true;
            }
        }
        return false;
    }

    /**
     * 当前item是否是第一条且是广告,即第一个广告
     *
     * @return
     */
    public boolean checkCurrentIsfirstAd(int currentPosition) {
        if (this.mIsNeedHideAd) {
            return false;
        }
        for (int i = 0; i < 10; i++) { //遍历前十个推广
            List<CRDataModel> objectAd = mObjectHashMap.get(i);
            if (objectAd == null || objectAd.isEmpty()) {
                return false;
            } else if (objectAd.get(0).mIsClose) {
                continue;
            } else {//第一个没关闭的广告，判断是否是当前位置
                // The first open ad decides: with a closed ad at 0 and an open ad at 1, only
                // currentPosition 1 gets true.
                return currentPosition == i;
            }
        }
        return false;
    }

    /**
     * 上一条是否是原始数据的最后一条
     *
     * @return
     */
    public boolean upIsOrginalLastItem(int currentPosition) {
        // Position 0 has no row above it.
        if (currentPosition < 1) {
            return false;
        }
        for (int i = currentPosition - 1; i >= 0; i--) { //向前遍历
            // A null object marks a host row; it yields true only when it is the host's last item,
            // otherwise the walk keeps going upward.
            Object objectAd = getObject(i);
            if (objectAd == null) {
                int originalPosition = getOriginalPosition(i);
                if (mOrginalAdapter.getItemCount() == originalPosition + 1) {
                    return true;
                }
            } else {//已关闭的广告跳过
                // Closed ads still occupy a map key, so they are stepped over instead of ending
                // the search.
                if (((CRDataModel) ((List) objectAd).get(0)).mIsClose) {
                    continue;
                } else {//有一个没关闭代表有广告，直接返回false
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 判断当前位置是否为最后一条
     *
     * @param
     * @return
     */
    public boolean currentIsLast(int current) {
        // Any open ad keyed after current makes it not last; closed ads after it are counted and
        // taken off getItemCount, e.g. count 12 with closed ads at keys 15 and 20 gives 12 - 2 ==
        // 9 + 1, so current 9 is last.
        boolean isLast = true;
        int count = 0;
        for (Map.Entry<Integer/** 广告位置 **/, List<CRDataModel>/** 广告数据 **/> entry : mObjectHashMap.entrySet()) {
            List<CRDataModel> objectAd = entry.getValue();
            int mCurrentPosition = entry.getKey();
            if (current < mCurrentPosition && !objectAd.get(0).mIsClose) {
                isLast = false;
                break;
            } else if (current < mCurrentPosition && objectAd.get(0).mIsClose) {
                count++;
            }
        }

        return isLast ? getItemCount() - count == current + 1 : false;
    }

    /**
     * 获取当前置顶广告的数量
     *
     * @return
     */
    private int getTopAdCount(int notTopicFixNum) {
        if (mIsNeedHideAd || mViewManager == null || mViewManager.getCRRequestConfig() == null) {
            return 0;
        }
        int topAddCount = 0;
        // One extra is added when the topic ad is not shown, matching the decrement in
        // getNotTopicFixNum.
        if (!mViewManager.getCRRequestConfig().isShowPregnancyHomeTopicAD()) {
            topAddCount++;
        }

        // Example: configured 5, topic ad shown, passed count 7 gives 7 - 5 + 0 = 2; a negative
        // difference is clamped to 0.
        int diff = notTopicFixNum - mViewManager.getCRRequestConfig().getNotTopicFixNum()
                + topAddCount;
        return diff <= 0 ? 0 : diff;
    }

    public int getTopAdCount() {
        return getTopAdCount(getNotTopicFixNum());
    }

    public int getNotTopicFixNum() {
        // Only the PREGNANCY_HOME page has a non-topic block; every other page gets 0.
        if (mViewManager == null || mViewManager.getCRRequestConfig() == null || mPageId != CR_ID.PREGNANCY_HOME.value()) {
            return 0;
        }
        int fixNum = mViewManager.getCRRequestConfig().getNotTopicFixNum();
        if (!mViewManager.getCRRequestConfig().isShowPregnancyHomeTopicAD()) {
            fixNum--;
        }
        // With ads hidden no ad expands the block, so the configured count (less one without the
        // topic ad) is returned.
        if (this.mIsNeedHideAd) {
            return fixNum;
        }
        int displayCount = 0;
        if (mViewManager.getCRRequestConfig().isShowPregnancyHomeTopicAD()) {
            displayCount++;
        }
        // Keys ascend, and each non-topic ad whose ordinal - 1 lies within fixNum - displayCount
        // grows fixNum, which can let the next ad in; e.g. configured 5, topic shown: ordinal 3
        // gives 2 <= 4 so 6, then ordinal 8 gives 7 > 5 and stops.
        for (Map.Entry<Integer/** 广告位置 **/, List<CRDataModel>/** 广告数据 **/> entry : mObjectHashMap.entrySet()) {
            List<CRDataModel> objectAd = entry.getValue();
            if (objectAd.get(0).getCRModel().getPosition() == CR_ID.PREGNANCY_HOME_TOPIC_ITEM.value()) {
                continue;
            }
            if (objectAd.get(0).getCRModel().ordinal - 1 > fixNum - displayCount) {
                break;
            }
            fixNum++;
        }

        return fixNum;
    }

    /**
     * 清空所有广告数据和视图，一般在最开始拉取广告前调用
     */
    public void clearAD() {
        // Only ad data is dropped; the non-clearing video reset keeps progress and report fields.
        this.mObjectHashMap.clear();

        resetVideoPlayStutas(false);
        notifyDataSetChanged();
    }

    /**
     * 移除指定广告
     *
     * @param position 需要移除广告的索引
     */
    public void removeAD(int position) {
        try {
            Object object = getObject(position);
            if (object != null) {
                ((CRDataModel) ((List) object).get(0)).mIsClose = true;
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 删除真实的广告
     * <p/>
     * 删除第一个推广位和ordinal都匹配的广告
     */
    public void clearADReally(String planId, int crPosId, int ordinal) {
        // Only the first entry with matching position id and ordinal is removed; an empty planId
        // matches any source.
        try {
            boolean isNeedNotify = false;
            // Used only after a match sets isNeedNotify, so the initial 0 is never removed by
            // itself.
            int key = 0;
            for (Map.Entry<Integer/** 广告位置 **/, List<CRDataModel>/** 广告数据 **/> entry : mObjectHashMap.entrySet()) {
                List<CRDataModel> objectAd = entry.getValue();
                if (objectAd.get(0).getCRModel().position == crPosId
                        && objectAd.get(0).getCRModel().ordinal.intValue() == ordinal
                        && (StringUtils.isEmpty(planId) || objectAd.get(0).getCRModel().source.equals(planId))) {// 广告是否来自同一个plan
                    key = entry.getKey();
                    isNeedNotify = true;
                    break;
                }
            }
            if (isNeedNotify) {
                mObjectHashMap.remove(key);
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 按需重置视频的状态
     */
    public void resetVideoPlayStutas(boolean isClear) {
        if (mViewManager != null) {
            if (mViewManager.getCRRequestConfig() != null) {
                // Nothing is done unless the config holds video status entries; then the shared
                // player is reset before every status object is cleared.
                if (mViewManager.getCRRequestConfig().getVideoPlayStatusMaps() != null && !mViewManager.getCRRequestConfig().getVideoPlayStatusMaps().isEmpty()) {

                    //重置一遍视频
                    JCMediaManager.resetMediaManagerStatus(mViewManager.getCRRequestConfig().getUniqueVideoId(), true);

                    //数据重置
                    Map<Integer, VideoPlayStatus> map = mViewManager.getCRRequestConfig().getVideoPlayStatusMaps();
                    for (Map.Entry<Integer, VideoPlayStatus> entry : map.entrySet()) {
                        VideoPlayStatus videoPlayStatus = entry.getValue();
                        videoPlayStatus.isCompleted = false;
                        videoPlayStatus.isPlaying = false;
                        videoPlayStatus.isPaused = false;
                        videoPlayStatus.isInited = false;
                        videoPlayStatus.isScrolled = false;
                        // True from setNeedHideAd, false from clearAD.
                        if (isClear) {//如果是刷新还需要更多清理
                            videoPlayStatus.progress = 0;
                            videoPlayStatus.reportPlay = 0;//重置上报进度
                            videoPlayStatus.reportStatus = 0;//重置上报状态
                        }
                    }

                }
            }
        }

    }

    /**
     * 移除指定推广位的广告
     *
     * @param posid 需要移除广告的推广位
     */
    public void removeADByPosid(int posid) {
        try {
            // Keys are collected first and removed afterwards, since removing from the TreeMap
            // while iterating its entry set throws ConcurrentModificationException.
            List<Integer> mPositions = new ArrayList<>();
            for (Map.Entry<Integer, List<CRDataModel>> entry : mObjectHashMap.entrySet()) {
                List<CRDataModel> objectAd = entry.getValue();
                if (objectAd.get(0).getCRModel().getPosition() == posid) {
                    mPositions.add(entry.getKey());
                }
            }

            for (int position : mPositions) {
                mObjectHashMap.remove(position);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 重置mViewManage
     */
    public void resetViewManager(CRRequestConfig config) {
        if (mViewManager == null) {
            // A new manager is built with the config's own cr id as page key; either branch then
            // settles running exposure under the old state before the new config is used.
            this.mViewManager = AdapterRecyclerManager.getViewRecyclerManagerByCRKey(mContext, config.getCr_id(), config, this);
            resetShowPeriod();
        } else {
            mViewManager.setCRRequestConfig(config);
            resetShowPeriod();
        }
        // 添加一个滑动监听
        if (mViewManager != null) {
            // 添加列表状态监听，滑动时检测可见范围变化
            mViewManager.getCRRequestConfig().setListViewStatusListener(-10008, new OnListViewStatusListener() {

                // Each scroll event re-checks the visible range so exposure timing follows the
                // list, not only binding.
                @Override
                public void onScrolling() {
                    checkRangeChanged();
                }


                @Override
                public void onScrollFinish() {
                }

                @Override
                public void onScrollStart() {
                }

            });
        }
    }

    /**
     * 业务方不使用此FeedsRecyclerAdapter了，比如列表页销毁，此时需要调用此方法，这样能清空广告Map
     */
    public void releaseAll() {
        mObjectHashMap.clear();
        if (mViewManager != null) {
            mViewManager.releaseAll();
            // Exposure data is dropped without settling, unlike resetShowPeriod.
            mShowPeriodData.clear();
        }
        // After release, the guarded paths show only original data. onBindViewHolder skips auto
        // statistics while mViewManager is null.
        mViewManager = null;
    }

    /**
     * 结算正在展示的曝光时长，并重置曝光数据
     */
    private void resetShowPeriod() {
        // Each entry that is showing and not paused reports the time since start_time; every entry
        // then restarts its sequence and timer, while isShowing is left as it was.
        for (Map.Entry<Integer, CRShowPositionModel> entry : mShowPeriodData.entrySet()) {
            CRShowPositionModel obj = entry.getValue();
            if (obj.isShowing) {
                if (!obj.isPause) {
                    obj.show_period = System.currentTimeMillis() - obj.start_time;
                    doPostShowPeriod(obj);
                }
            }
            // doPostShowPeriod pre-increments this, so the next report for this position is
            // sequence 1 again.
            obj.show_count = 0;
            obj.start_time = System.currentTimeMillis();
        }
    }

    public void changeListViewVisiable(boolean isVisiable) {
        // Hiding pauses each running entry and reports its elapsed time; showing resumes paused
        // entries with a fresh start time, and the pause flag keeps either side from reporting
        // twice.
        if (!isVisiable) {
            for (Map.Entry<Integer, CRShowPositionModel> entry : mShowPeriodData.entrySet()) {
                CRShowPositionModel obj = entry.getValue();
                if (obj.isShowing && !obj.isPause) {
                    obj.isPause = true;
                    long current = System.currentTimeMillis();
                    obj.show_period = current - obj.start_time;
                    // Moving start_time to now means a later settle cannot count this span again.
                    obj.start_time = current;
                    doPostShowPeriod(obj);
                }
            }
        } else {
            for (Map.Entry<Integer, CRShowPositionModel> entry : mShowPeriodData.entrySet()) {
                CRShowPositionModel obj = entry.getValue();
                if (obj.isShowing && obj.isPause) {
                    obj.isPause = false;
                    obj.start_time = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * 获取item类型
     */
    @Override
    public int getItemViewType(int position) {
        try {
            Object object = getObject(position);
            if (object != null) {
                // Ad rows take their type from the manager; any exception falls back to type 0.
                return mViewManager.getCRViewItemType((List<CRDataModel>) object);
            } else {
                return mOrginalAdapter.getItemViewType(getOriginalPosition(position));
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return 0;
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The manager's isCRView must tell ad types from host types, otherwise a host row would be
        // built by the manager or the reverse.
        if (mIsNeedHideAd || mViewManager == null || mViewManager.getCRRequestConfig() == null || !mViewManager.isCRView(viewType)) {
            return mOrginalAdapter.onCreateViewHolder(parent, viewType);//不是广告的时候直接交给原始Adapter
        } else {
            return mViewManager.getRecyclerViewHolder(parent, viewType);
        }
    }

    /**
     * 绑定ViewHolder
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            Object object = getObject(position);
            if (object != null) {
                mViewManager.onBindCRViewHolder(holder, (List<CRDataModel>) object, position);
            } else {
                // The mapped index is checked against the host count because getItemCount and
                // getObject can disagree about how many ads fit.
                int originalPosition = getOriginalPosition(position);
                if (originalPosition < mOrginalAdapter.getItemCount()) {
                    mOrginalAdapter.onBindViewHolder(holder, originalPosition);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Auto mode reports stock statistics at every bind; manual mode only remembers the holder,
        // overwriting any earlier one at the same position.
        if (mNeedAutoStatistics) {//自动统计时，在绑定时直接上报存量统计
            if (mViewManager != null) {
                mViewManager.doPostkucunStatics(position, getNotTopicFixNum());
            }
        } else {
            //否则记录holder，由业务方调用adStatistics统计
            mMapPosition.put(position, new SoftReference<RecyclerView.ViewHolder>(holder));
        }
        // Runs after every bind, so exposure tracking also updates when rows appear without a
        // scroll callback.
        checkRangeChanged();

    }

    @SuppressWarnings("unchecked")
    @Override
    public int getItemCount() {
        RecyclerView.Adapter adapter = mOrginalAdapter;
        int orginalCount = adapter.getItemCount();
        if (!mIsNeedHideAd && mViewManager != null && mViewManager.getCRRequestConfig() != null) {
            int orginlNotTopicCount = getNotTopicFixNum();

            // Values are copied and sorted by effective index so the placement count below walks
            // ads in list order.
            List<List<CRDataModel>> mObjectHashMapCopy = new ArrayList<>();
            for (Map.Entry<Integer, List<CRDataModel>> entry : mObjectHashMap.entrySet()) {
                mObjectHashMapCopy.add(entry.getValue());
            }
            Collections.sort(mObjectHashMapCopy, new Comparator<List<CRDataModel>>() {

                @Override
                public int compare(List<CRDataModel> lhs, List<CRDataModel> rhs) {

                    // 置顶广告排在首页流广告之后
                    if (lhs.get(0).getCRModel().getPosition() == CR_ID.PREGNANCY_HOME_TOPIC_ITEM
                            .value()
                            && rhs.get(0).getCRModel().getPosition() == CR_ID.PREGNANCY_HOME
                            .value()) {
                        // Topic-item ads always sort after PREGNANCY_HOME ads, regardless of
                        // ordinal.
                        return 1;
                    } else if (rhs.get(0).getCRModel().getPosition() == CR_ID.PREGNANCY_HOME_TOPIC_ITEM
                            .value()
                            && lhs.get(0).getCRModel().getPosition() == CR_ID.PREGNANCY_HOME
                            .value()) {
                        return -1;
                    }

                    int indexL;
                    int indexR;

                    //计算置顶广告位置时，要加上非置顶数据个数
                    if (lhs.get(0).getCRModel().getPosition() == CR_ID.PREGNANCY_HOME_TOPIC_ITEM.value() && mViewManager != null) {
                        // A topic ad's index is shifted past the non-topic rows, e.g. 6 non-topic
                        // rows and ordinal 2 give 8.
                        indexL = orginlNotTopicCount + lhs.get(0).getCRModel().ordinal;
                    } else {
                        indexL = lhs.get(0).getCRModel().ordinal;
                    }
                    if (rhs.get(0).getCRModel().getPosition() == CR_ID.PREGNANCY_HOME_TOPIC_ITEM.value() && mViewManager != null) {
                        indexR = orginlNotTopicCount + rhs.get(0).getCRModel().ordinal;
                    } else {
                        indexR = rhs.get(0).getCRModel().ordinal;
                    }

                    if (indexL > indexR) {
                        return 1;
                    }
                    if (indexL < indexR) {
                        return -1;
                    }
                    return 0;
                }

            });
            // Counts ads that get no row; the final count subtracts them from the full map size.
            int removedCount = 0;
            int notAppearTopicCount = 0;
            // One slot of the non-topic block is held back for the topic ad when it is shown.
            if (mViewManager.getCRRequestConfig().isShowPregnancyHomeTopicAD()) {
                notAppearTopicCount++;
            }

            // 已插入广告后的当前数量
            int currentCount = orginalCount;
            // currentCount grows with each placed ad, so a later ad may land just past the host's
            // end.
            for (List<CRDataModel> objectAd : mObjectHashMapCopy) {
                // 不展示置顶广告时，置顶广告不计入
                if (objectAd.get(0).getCRModel().getPosition() == CR_ID.PREGNANCY_HOME_TOPIC_ITEM.value()
                        && !mViewManager.getCRRequestConfig().isShowPregnancyHomeTopicAD()) {
                    // Topic ads are not counted at all while the config hides them.
                    removedCount++;
                    continue;
                }

                int ordinal;
                //计算置顶广告位置时，要加上非置顶数据个数
                if (objectAd.get(0).getCRModel().getPosition() == CR_ID.PREGNANCY_HOME_TOPIC_ITEM.value()) {
                    // Ordinal is one-based, hence the - 1, e.g. 6 non-topic rows and ordinal 2
                    // give index 7.
                    ordinal = orginlNotTopicCount
                        + objectAd.get(0).getCRModel().ordinal - 1;
                } else {
                    ordinal = objectAd.get(0).getCRModel().ordinal - 1;
                }
                //孕期首页的首页流广告，只在非置顶数据范围内插入
                if (objectAd.get(0).getCRModel().getPosition() == CR_ID.PREGNANCY_HOME.value()
                    && mPageId == CR_ID.PREGNANCY_HOME.value()) {
                    // Feed ads on this page are placed only inside the non-topic block, never
                    // after it.
                    if (ordinal <= orginlNotTopicCount - notAppearTopicCount) {

                        currentCount++;
                        continue;
                    }
                    removedCount++;
                    continue;
                }

                // Example: 3 host items, ordinals 2 and 10: index 1 <= 3 raises currentCount to 4,
                // index 9 > 4 is removed, so the count is 3 + 2 - 1 = 4.
                if (ordinal <= currentCount) {
                    currentCount++;
                } else {
                    removedCount++;
                }
            }
            return orginalCount + mObjectHashMap.size() - removedCount;
        } else {
            return orginalCount;
        }
    }

    /**
     * 根据UI位置拿到原始数据的位置
     * @param position UI上的position
     * @return 原始数据的position
     */
    public int getOriginalPosition(int position) {
        if (mIsNeedHideAd || mViewManager == null || mViewManager.getCRRequestConfig() == null) {
            return position;
        }

        if (mViewManager.getCRRequestConfig().getCr_id() == CR_ID.PREGNANCY_HOME.value()) {
            int orginlNotTopicCount = getNotTopicFixNum();
            int topCount = getTopAdCount(orginlNotTopicCount);
            // The topic branch applies only to positions at or past the non-topic block.
            boolean showTopicAd = mViewManager.getCRRequestConfig().isShowPregnancyHomeTopicAD() && position >= orginlNotTopicCount;
            int realCount = 0;
            if (showTopicAd) {
                // Past the block, the top-ad count is taken off in addition to the ads counted
                // below.
                realCount += topCount;
            }
            for (Map.Entry<Integer/** 广告位置 **/, List<CRDataModel>/** 广告数据 **/> entry : mObjectHashMap.entrySet()) {
                Integer ordinal = entry.getKey();
                List<CRDataModel> objectAd = entry.getValue();
                // 如果没有显示置顶推广位，过滤置顶推广位
                if (!showTopicAd && objectAd.get(0).getCRModel().getPosition() == CR_ID.PREGNANCY_HOME_TOPIC_ITEM.value()) {
                    // Before the block only non-topic ads count; past it only topic ads count, and
                    // none if the config hides them.
                    continue;
                } else if (showTopicAd && (objectAd.get(0).getCRModel().getPosition() == CR_ID.PREGNANCY_HOME.value() || !mViewManager.getCRRequestConfig().isShowPregnancyHomeTopicAD())) {
                    // 不满足展示条件或者配置不支持，过滤普通推广位
                    continue;
                }
                // 兼容置顶推广位位置转换
                if (mViewManager != null) {
                    // The map key is turned into a list position by the manager, using the
                    // non-topic count, before it is compared.
                    ordinal = mViewManager.getRealPosition(objectAd.get(0), ordinal, orginlNotTopicCount);
                }
                if (ordinal < position) {
                    realCount++;
                }
            }
            return position - realCount;
        }

        // Each ad whose position is before the requested one shifts host rows down, e.g. ads at 2
        // and 5 turn position 6 into host index 4; closed ads still count.
        int realCount = 0;
        for (Map.Entry<Integer/** 广告位置 **/, List<CRDataModel>/** 广告数据 **/> entry : mObjectHashMap.entrySet()) {
            Integer ordinal = entry.getKey();
            List<CRDataModel> objectAd = entry.getValue();
            // 兼容置顶推广位位置转换
            if (mViewManager != null) {
                ordinal = mViewManager.getRealPosition(objectAd.get(0), ordinal, 0);
            }
            if (ordinal < position) {
                realCount++;
            }
        }
        return position - realCount;
    }

    /**
     * 根据UI位置拿到广告Model，不是广告时返回null
     *
     * @param position
     * @return
     */
    public Object getObject(int position) {
        // Null means a host row, so every guarded case shows only host data.
        if (mIsNeedHideAd || mViewManager == null || mViewManager.getCRRequestConfig() == null) {
            return null;
        }

        int orginlNotTopicCount = getNotTopicFixNum();

        if (mViewManager.getCRRequestConfig().getCr_id() == CR_ID.PREGNANCY_HOME.value()) {
            // Past the non-topic block the manager alone decides, per ad, whether it belongs at
            // this position.
            boolean showTopicAd = mViewManager.getCRRequestConfig().isShowPregnancyHomeTopicAD() && position >= orginlNotTopicCount;
            Iterator<Map.Entry<Integer/** 广告位置 **/, List<CRDataModel>/** 广告数据 **/>> iterator = mObjectHashMap.entrySet().iterator();

            if (showTopicAd) {

                while (iterator.hasNext()) {
                    Map.Entry<Integer/** 广告位置 **/, List<CRDataModel>/** 广告数据 **/> entry = iterator.next();
                    List<CRDataModel> objectAd = entry.getValue();
                    if (mViewManager.checkIsCurrentItem(objectAd.get(0), position, orginlNotTopicCount)) {
                        return objectAd;
                    }
                }

            } else {

                // The upper bound starts at the configured block size with the topic ad, or the
                // host count without it.
                int realPostion = 0;
                // 显示原始数据+服务器广告下发数据
                if (mViewManager.getCRRequestConfig().isShowPregnancyHomeTopicAD()) {
                    realPostion = mViewManager.getCRRequestConfig().getNotTopicFixNum();
                } else {
                    realPostion = mOrginalAdapter.getItemCount();
                }
                int displayCount = 0;
                if (mViewManager.getCRRequestConfig().isShowPregnancyHomeTopicAD()) {
                    displayCount++;
                }
                while (iterator.hasNext()) {

                    Map.Entry<Integer/** 广告位置 **/, List<CRDataModel>/** 广告数据 **/> entry = iterator.next();

                    List<CRDataModel> objectAd = entry.getValue();
                    if (objectAd.get(0).getCRModel().getPosition() == CR_ID.PREGNANCY_HOME_TOPIC_ITEM.value()) {
                        continue;
                    }

                    int ordinal = entry.getKey();
                    // Keys ascend, so the first ad beyond the bound ends the search as a host row.
                    if (ordinal > realPostion - displayCount) {

                        return null;
                    }

                    if (position == ordinal) {

                        return objectAd;
                    }

                    // Each ad passed widens the bound by one, since it pushes later rows down.
                    realPostion += 1;

                }

                return null;
            }
        } else {

            // Other pages store ads at their UI position, so a plain lookup is enough.
            return mObjectHashMap.get(position);
        }

        return null;
    }

    /**
     * 获取真实的Adapter，用于设置给外界使用
     *
     * @return
     */
    public RecyclerView.Adapter getOrginalAdapter() {
        return mOrginalAdapter;
    }

    /**
     * 设置是否需要自动统计广告曝光(展示统计)
     *
     * @param value true：自动统计
     *              false：业务方自己控制曝光统计
     */
    public void setNeedAutoStatistics(boolean value) {
        this.mNeedAutoStatistics = value;
    }

    /**
     * 对当前记录的holder进行统计
     *
     * @param
     */
    public void adStatistics() {

        // Holders whose soft reference was cleared, or whose view is not on screen, are skipped
        // without being reported.
        for (Map.Entry<Integer, SoftReference<RecyclerView.ViewHolder>> entry : mMapPosition.entrySet()) {
            SoftReference<RecyclerView.ViewHolder> holderSoftReference = entry.getValue();
            if (holderSoftReference != null) {

                RecyclerView.ViewHolder holder = holderSoftReference.get();
                if (holder != null && isExposure(holder.itemView)) {//holder存在且曝光了，直接统计

                    if (mViewManager != null) {
                        // The stock report uses the holder's current adapter position, not the
                        // recorded key.
                        MessageADTool.checkStockReport(mViewManager.getCRRequestConfig(), holder.getAdapterPosition()); // 广告存量统计
                    }

                    // The class test is exact, so only holders created as the manager's own holder
                    // class get show reports.
                    if (holder.getClass() == BaseRecyclerViewManager.RecyclerViewHolder.class) {//广告holder统计展示
                        Object object = getObject(holder.getAdapterPosition());
                        if (object instanceof List) {
                            List dataArr = (List) object;
                            for (Object data : dataArr) {
                                if (data instanceof CRDataModel) {
                                    MessageADTool.checkShowReport(((CRDataModel) data).getCRModel());
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * 判断view是否曝光了
     *
     * @param view
     * @return
     */
    private static boolean isExposure(View view) {
        // Counts as exposed when any part of the view is visible on screen.
        boolean localVisibleRect = view.getGlobalVisibleRect(new Rect());
        return localVisibleRect;

    }

    /**
     * 检测列表可见范围，如果检测到变化了,重置状态
     */
    private void checkRangeChanged() {
        //未配置曝光时长时不统计
        if (CRController.getInstance().getCRCacheManager().getADConfig().getExposure_time() == 0) {
            // An exposure time of 0 in the cached ad config switches all duration tracking off.
            return;
        }

        if (mViewManager != null && mViewManager.getCRRequestConfig() != null) {
            RecyclerView recyclerView = mViewManager.getCRRequestConfig().getRecyclerView();
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int headerCount = mViewManager.getHeaderCount();
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                // Header rows are subtracted so the range matches this adapter's positions;
                // headers become negative and are skipped later.
                int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition() - headerCount;
                int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition() - headerCount;
                // An inverted range is ignored and the stored range is left unchanged.
                if (firstVisiblePosition > lastVisiblePosition) {
                    return;
                }
                // 显示范围变化了,把不再曝光的广告，标记不显示，并且走时间结算
                if (this.mFirstVisiblePosition != firstVisiblePosition || this.mLastVisiblePosition != lastVisiblePosition) {
                    // Positions that left the range are marked not showing; those not paused
                    // report the time since start_time.
                    for (int i = this.mFirstVisiblePosition; i <= this.mLastVisiblePosition; i++) {
                        if (i < firstVisiblePosition || i > lastVisiblePosition) {
                            CRShowPositionModel obj = mShowPeriodData.get(i);
                            if (obj == null) continue;
                            if (obj.isShowing) {//不再曝光的position，设置成不显示
                                obj.isShowing = false;
                                if (!obj.isPause) {
                                    obj.show_period = System.currentTimeMillis() - obj.start_time;
                                    doPostShowPeriod(obj);
                                }
                            }
                        }
                    }
                    int orginlNotTopicCount = getNotTopicFixNum();
                    for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                        // Only non-negative positions that were outside the old range start a new
                        // timer, so rows that stay visible keep theirs.
                        if (i >= 0 && (i < this.mFirstVisiblePosition || i > this.mLastVisiblePosition)) {//新进入曝光范围的position，开始计时
                            CRShowPositionModel obj = mShowPeriodData.get(i);
                            if (obj == null) {
                                obj = new CRShowPositionModel();
                                obj.position = i;
                                // Positions rejected by the controller get no entry and are asked
                                // again each time they enter the range; the ordinal sent is
                                // one-based.
                                if (!CRController.getInstance().handleCheckNeedToPostShowPeriodStatics(mViewManager.getCr_PageId(obj.position, orginlNotTopicCount), mViewManager.getCr_PosId(obj.position, orginlNotTopicCount), mViewManager.getPostKucunPosition(obj.position, orginlNotTopicCount) + 1 + "")) {//ordinal 第一个是1
                                    continue;// 进入统计过滤，不符合条件的不统计广告
                                }
                                mShowPeriodData.put(i, obj);
                                mShowPeriodData.put(i, obj);
                            }
                            obj.isShowing = true;
                            obj.isPause = false;
                            obj.start_time = System.currentTimeMillis();
                            obj.show_period = 0;
                        }
                    }
                    // Stored only after both loops, so the next change is compared against this
                    // range.
                    this.mFirstVisiblePosition = firstVisiblePosition;
                    this.mLastVisiblePosition = lastVisiblePosition;
                }
            }
        }

    }

    /**
     * 上报曝光时长统计
     *
     * @param
     */
    private void doPostShowPeriod(CRShowPositionModel obj) {
        if (CRController.getInstance().getCRCacheManager().getADConfig().getExposure_time() == 0) {
            return;
        }
        // Spans under 500 ms are dropped and do not advance the sequence counter.
        if (mViewManager != null && mViewManager.getCRRequestConfig() != null) {

            //只要大于0.5s就认为曝光了
            if (obj.show_period >= 500) {
                int orginlNotTopicCount = getNotTopicFixNum();

                CRShowPeriodModel showPeriod = new CRShowPeriodModel();
                showPeriod.position = mViewManager.getCr_PosId(obj.position, orginlNotTopicCount);
                // The one-based ordinal is sent as a string, matching the filter check in
                // checkRangeChanged.
                showPeriod.ordinal = (mViewManager.getPostKucunPosition(obj.position, orginlNotTopicCount) + 1) + "";
                showPeriod.time = obj.show_period;
                // Sequence counts reports for this position since the last resetShowPeriod.
                showPeriod.sequence = ++obj.show_count;
                showPeriod.plan_id = obj.plan_id;
                showPeriod.forum_id = mForumId;
                CRController.getInstance().postADShowPeriod(showPeriod);
            }
        }

    }

    /**
     * 下一条是否属于业务数据（前面全部是广告且下一条不是广告）
     *
     * @param
     * @return
     */
    public boolean nextIsFirstBusinessData(int next) {
        if (mIsNeedHideAd) {
            return false;
        }
        // Keys 0 through next must all hold ads, and next + 1 must not; e.g. next 1 with keys 0
        // and 1 and no key 2 gives true.
        for (int i = 0; i <= next; i++) {
            List<CRDataModel> objectAd = mObjectHashMap.get(i);
            if (objectAd == null || objectAd.isEmpty()) {
                return false;
            }
        }

        List<CRDataModel> objectAd = mObjectHashMap.get(next + 1);
        if (objectAd == null) {// 下一条位置不是广告
            return true;
        }
        return false;
    }
}
