package com.quavolix.crsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.react.ReactInstanceManager;
import com.quavolix.android.react.host.VelmefenReactHost;
import com.quavolix.android.react.view.ReactView;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.adapter.manager.AdapterManager;
import com.quavolix.crsdk.adapter.model.CRShowPositionModel;
import com.quavolix.adsdk.listener.OnItemClickListener;
import com.quavolix.crsdk.listener.OnListViewStatusListener;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRPositionModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CRShowPeriodModel;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.video.JCMediaManager;
import com.quavolix.crsdk.video.view.VideoPlayStatus;
import com.quavolix.crsdk.view.FeedsRNAdView;
import com.quavolix.crsdk.view.holder.FeedsViewFactory;
import com.quavolix.crsdk.view.manager.BaseViewManager;
import com.quavolix.crsdk.view.manager.CommunityHomeItemCRManager;
import com.quavolix.crsdk.view.manager.HomeItemCRManager;
import com.quavolix.crsdk.view.manager.PregnancyTodayItemCRManager;
import com.quavolix.crsdk.view.manager.TopicDetailItemCRManager;
import com.quavolix.crsdk.view.manager.TopicItemCRManager;
import com.quavolix.crsdk.view.model.CRDataModel;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

/**
 * 使用方式，请查看 AdapterManager 类
 */
public class FeedsAdapter extends BaseAdapter {

    /**
     * Main-feed ads keyed by list position. The TreeMap keeps keys ascending, and getRealPosition
     * and getOriginalPosition rely on that when they stop at the first key past their target.
     */
    protected TreeMap<Integer, CRDataModel> mObjectHashMap = new TreeMap<>();
    /**
     * Follow-page ads, keyed like the main map. They only count when supportFollowPage() and
     * hasRefreshBar() both hold, and a key held by both maps shows a single item.
     */
    protected TreeMap<Integer, CRDataModel> mFollowObjectHashMap = new TreeMap<>();
    /**
     * While true, getCount, getObject and the position converters ignore both maps and pass
     * straight through to the wrapped adapter.
     */
    public boolean mIsNeedHideAd = false;
    protected Context mContext;
    /**
     * Wrapped adapter that supplies the non-ad rows. releaseAll sets it to null, after which
     * getCount returns 0.
     */
    protected BaseAdapter mOrginalAdapter;
    protected OnItemClickListener mOnItemClickListener;

    // RN相关
    private static final String TAG = "FeedsAdapter";
    /**
     * RN类型的第一个布局的type
     */
    private int mRNItemType = 31;
    /**
     * 广告信息位置与type的映射map
     */
    private Map<String, Integer> mRNMapID2Type = new HashMap<>();
    /**
     *
     * 缓存RN相关的View
     */
    private Map<String, SoftReference<FeedsRNAdView>> mRNViewMap = new HashMap<>();
    /**
     *
     * 采用建议类广告的位置列表
     */
    private List<Integer> mShowSuggestAd = new ArrayList<>();

    /**
     * 是否仅仅在有数据的情况下才显示广告，默认为 false
     */
    private boolean mOnlyShowAdIfHasData = false;

    /*************************** AD show period *******************************/
    private int mFirstVisiblePosition = -1;
    /**
     * Previous visible range as adapter indices. Both at -1 means no range has been recorded, so
     * the first check starts a timer for every visible row.
     */
    private int mLastVisiblePosition = -1;
    /**
     * Exposure timers keyed by adapter index, ad rows and data rows alike. checkRangeChanged
     * creates them lazily.
     */
    protected TreeMap<Integer, CRShowPositionModel> mShowPeriodData = new TreeMap<>();

    protected int mPageId;
    protected int mPosId;
    protected int mForumId;
    protected BaseViewManager mViewManager;// 广告见ViewManager

    /**
     * Leaves mViewManager and mForumId unset, so until resetViewManager supplies a manager every
     * ad query falls through to the wrapped adapter.
     */
    protected FeedsAdapter(Context context, BaseAdapter orgAdapter, int pageID, int posID) {
        mContext = context;
        mOrginalAdapter = orgAdapter;
        mPageId = pageID;
        mPosId = posID;
    }

    public FeedsAdapter(Context context, BaseAdapter orgAdapter, CRRequestConfig config, int pageID, int posID, int forumID) {
        mContext = context;
        mOrginalAdapter = orgAdapter;
        mPageId = pageID;
        mPosId = posID;
        mForumId = forumID;
        mIsNeedHideAd = config.isNeedHideAd();

        // The manager is looked up by pageID. If this returns null the adapter acts as a plain
        // pass-through.
        mViewManager = AdapterManager.getViewManagerByCRKey(context, pageID, config, this);
    }

    /**
     * 设置是否隐藏广告
     *
     * @param bhide
     */
    public void setNeedHideAd(boolean bhide) {
        // Only a real change triggers a rebind; repeated calls with the same value do nothing.
        if (mIsNeedHideAd != bhide) {

            mIsNeedHideAd = bhide;

            notifyDataSetChanged();
        }
    }

    /**
     * 添加数据
     *
     * @param data
     */
    public void addObjectAd(CRDataModel data) {
        // Video states are reset before the maps change, because the rows under them may move.
        resetVideoPlayStutas();
        AddAdWithCheck(false, data);
        // For React Native ads a view is built and cached now, so the first bind can reuse it
        // instead of building one.
        checkCacheRNView(data);
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     *
     * @param data
     */
    public void addFollowAd(CRDataModel data) {
        // Same steps as addObjectAd, but the model goes to the follow map.
        resetVideoPlayStutas();
        AddAdWithCheck(true, data);
        checkCacheRNView(data);
        notifyDataSetChanged();
    }

    /**
     * 删除原始数据项
     *
     * @param pos
     */
    public void removeRealData(int pos) {
        // pos is an index into the wrapped data; it is turned into the list position of the row
        // being removed.
        int realPos = getRealPosition(pos);
        boolean hasFollow = (supportFollowPage() && hasRefreshBar());
        resetVideoPlayStutas();
        // Reads the refresh-bar position, so this method needs mViewManager and its config to be
        // set.
        int needChangeBarPosition = mViewManager.getCRRequestConfig().getLastRecordViewPosition();
        TreeMap<Integer, CRDataModel> newMap = new TreeMap<>();
        for (Map.Entry<Integer, CRDataModel> item : mObjectHashMap.entrySet()) {
            int position = item.getKey().intValue();

            // The bar's list index grows by one for each main ad at or before it, as in
            // checkObjectMap, so ads above the bar push it down.
            if (position <= needChangeBarPosition) {
                needChangeBarPosition += 1;
            }

            // Ads at or above the removed row keep their key. Those below move up one slot and
            // have ordinal, oldOrdinal and mPosition decremented to match. Example: removed row at
            // 4 with ads at 2 and 7 leaves 2 and moves 7 to 6.
            if (position <= realPos) {
                newMap.put(position, item.getValue());
            } else {
                CRDataModel model = item.getValue();
                model.getCRModel().oldOrdinal--;

                model.getCRModel().ordinal--;
                model.mPosition--;
                newMap.put(position - 1, model);
            }
        }
        mObjectHashMap.clear();
        mObjectHashMap.putAll(newMap);


        if (hasFollow) {
            // The stored bar position drops by one only when the removed row sat above the shifted
            // bar.
            if (realPos < needChangeBarPosition) {
                mViewManager.getCRRequestConfig().setLastRecordViewPosition(mViewManager.getCRRequestConfig().getLastRecordViewPosition() - 1);
            }
            TreeMap<Integer, CRDataModel> newMapFollow = new TreeMap<>();
            for (Map.Entry<Integer, CRDataModel> item : mFollowObjectHashMap.entrySet()) {

                CRDataModel model = item.getValue();
                // Follow keys are rebuilt from oldOrdinal plus the shifted bar instead of being
                // copied from the old keys, because follow ordinals count from the bar.
                int position = item.getValue().getCRModel().oldOrdinal + needChangeBarPosition;
                if (position > realPos) {
                    // oldOrdinal is relative to the bar, so it only changes when the removed row
                    // lies below the bar.
                    if (realPos > needChangeBarPosition) {
                        model.getCRModel().oldOrdinal--;
                    }

                    model.getCRModel().ordinal--;
                    model.mPosition--;

                    position = position - 1;
                }
                newMapFollow.put(position, model);
            }
            mFollowObjectHashMap.clear();
            mFollowObjectHashMap.putAll(newMapFollow);
        }

        notifyDataSetChanged();
    }

    /**
     * With follow support and a bar, both maps are rebuilt: main ads above the bar push it down,
     * and follow ads are placed after it. The new model goes only to the map it belongs to.
     * Otherwise it is stored directly by mPosition.
     */
    protected void AddAdWithCheck(boolean isFollow, CRDataModel value) {

        if (supportFollowPage() && hasRefreshBar()) {
            //只有首页和社区首页支持“只看关注”页面
            int offset = checkObjectMap(isFollow ? null : value);
            checkFollowObjectMap(offset, isFollow ? value : null);
            return;
        }


        if (isFollow) {
            // Follow ads overwrite any entry at the same position without comparison.
            mFollowObjectHashMap.put(value.mPosition, value);
        } else {
            CRDataModel adModel = mObjectHashMap.get(value.mPosition);
            if (adModel == null) {
                mObjectHashMap.put(value.mPosition, value);
            } else {
                // When two main ads claim one slot, the larger numeric planid wins. A planid that
                // fails to parse counts as 0, and a tie keeps the existing ad. Example: existing
                // "12" against a new unparsable id keeps "12".
                long oldId = 0;
                long newId = 0;
                try {
                    oldId = Long.parseLong(adModel.getCRModel().planid);
                } catch (NumberFormatException e) {
                }
                try {
                    newId = Long.parseLong(value.getCRModel().planid);
                } catch (NumberFormatException e) {
                }
                if (newId > oldId) {
                    mObjectHashMap.put(value.mPosition, value);
                }
            }
        }


    }

    /**
     * Re-keys main ads by mOldPosition, merges the candidate, then walks them in ascending order.
     * Ads at or before the running bar index stay put and push the bar down one; later ads go to
     * their oldOrdinal. Returns the shifted bar. Example: bar 5, ads at 2, 4 and 9: 2 moves the
     * bar to 6, 4 moves it to 7, 9 lies past 7 and goes to its oldOrdinal; returns 7.
     */
    private int checkObjectMap(CRDataModel tempDataModel) {
        TreeMap<Integer, CRDataModel> tempMap = getTempAdMap(mObjectHashMap, tempDataModel);

        int barIndex = mViewManager.getCRRequestConfig().getLastRecordViewPosition();

        // No ads and no candidate: nothing to place, so the unshifted bar is returned for the
        // follow map.
        if (tempMap.isEmpty()) {
            return barIndex;
        }

        TreeMap<Integer, CRDataModel> newObjectMap = new TreeMap<>();
        for (Map.Entry<Integer, CRDataModel> value : tempMap.entrySet()) {
            int position = value.getKey().intValue();
            CRDataModel dataModel = value.getValue();
            if (position <= barIndex) {
                newObjectMap.put(position, dataModel);
                barIndex++;
                continue;
            }
            // ordinal is one-based and mPosition zero-based, so mPosition ends up equal to
            // oldOrdinal.
            dataModel.getCRModel().ordinal = dataModel.getCRModel().oldOrdinal + 1;
            dataModel.mPosition = dataModel.getCRModel().ordinal - 1;
            newObjectMap.put(dataModel.mPosition, dataModel);
        }
        mObjectHashMap.clear();
        mObjectHashMap.putAll(newObjectMap);
        return barIndex;
    }

    /**
     * Places each follow ad after the shifted bar: ordinal = barIndex + oldOrdinal + 1, and the
     * key is one less. With bar 7 and oldOrdinal 2, the ad gets ordinal 10 and key 9.
     */
    private void checkFollowObjectMap(int barIndex, CRDataModel tempDataModel) {
        TreeMap<Integer, CRDataModel> tempMap = getTempAdMap(mFollowObjectHashMap, tempDataModel);

        if (tempMap.isEmpty()) {
            return;
        }

        TreeMap<Integer, CRDataModel> newObjectMap = new TreeMap<>();
        for (Map.Entry<Integer, CRDataModel> value : tempMap.entrySet()) {
            CRDataModel dataModel = value.getValue();
            dataModel.getCRModel().ordinal = barIndex + dataModel.getCRModel().oldOrdinal + 1;
            dataModel.mPosition = dataModel.getCRModel().ordinal - 1;
            newObjectMap.put(dataModel.mPosition, dataModel);
        }
        mFollowObjectHashMap.clear();
        mFollowObjectHashMap.putAll(newObjectMap);
    }

    /**
     * Builds a fresh map of the existing models keyed by mOldPosition, so each rebuild starts from
     * original slots, not slots shifted by earlier calls. The candidate, if any, is keyed by its
     * mPosition and wins a clash only with a larger numeric planid, using the same parse rules as
     * AddAdWithCheck.
     */
    private TreeMap<Integer, CRDataModel> getTempAdMap(TreeMap<Integer, CRDataModel> targetMap, CRDataModel tempDataModel) {
        TreeMap<Integer, CRDataModel> tempMap = new TreeMap<>();
        for (Map.Entry<Integer, CRDataModel> value : targetMap.entrySet()) {
            CRDataModel dataModel = value.getValue();
            tempMap.put(dataModel.mOldPosition, dataModel);
        }
        if (null != tempDataModel) {
            CRDataModel adModel = tempMap.get(tempDataModel.mPosition);
            if (adModel == null) {
                tempMap.put(tempDataModel.mPosition, tempDataModel);
            } else {
                long oldId = 0;
                long newId = 0;
                try {
                    oldId = Long.parseLong(adModel.getCRModel().planid);
                } catch (NumberFormatException e) {
                }
                try {
                    newId = Long.parseLong(tempDataModel.getCRModel().planid);
                } catch (NumberFormatException e) {
                }
                if (newId > oldId) {
                    tempMap.put(tempDataModel.mPosition, tempDataModel);
                }
            }
        }
        return tempMap;
    }

    @Override
    public void notifyDataSetChanged() {
        // Failures from the wrapped adapter are printed and swallowed, so super still notifies
        // this adapter's own observers.
        try {
            resetVideoPlayStutas();

            if (mOrginalAdapter != null) {
                mOrginalAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.notifyDataSetChanged();
    }

    protected void resetVideoPlayStutas() {
        // Runs only when a non-empty status map exists and the config is not a video topic. It
        // resets the media manager for the config's unique video id, then clears every flag on
        // each status so rows start fresh after a rebind.
        if (mViewManager != null && mViewManager.getCRRequestConfig() != null
                && mViewManager.getCRRequestConfig().getVideoPlayStatusMaps() != null
                && !mViewManager.getCRRequestConfig().isVideoTopic()
                && !mViewManager.getCRRequestConfig().getVideoPlayStatusMaps().isEmpty()) {
            JCMediaManager.resetMediaManagerStatus(mViewManager.getCRRequestConfig().getUniqueVideoId(), true);

            for (Map.Entry<Integer, VideoPlayStatus> item : mViewManager.getCRRequestConfig().getVideoPlayStatusMaps().entrySet()) {
                VideoPlayStatus status = item.getValue();
                status.isCompleted = false;
                status.isPlaying = false;
                status.isPaused = false;
                status.isInited = false;
                status.isScrolled = false;
            }
        }
    }

    /**
     * Maps a wrapped-data index to its list position by stepping past each ad key at or before the
     * running value. Example: ads at 2 and 4 and original index 3: key 2 gives 4, key 4 gives 5,
     * matching the list o0, o1, ad, o2, ad, o3.
     */
    public int getRealPosition(int position) {
        if (mIsNeedHideAd || mViewManager == null || mViewManager.getCRRequestConfig() == null) {
            return position;
        }
        int realPos = position;
        Iterator iterator = mObjectHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, CRDataModel> item = (Map.Entry<Integer, CRDataModel>) iterator.next();
            int ad_index = item.getKey().intValue();
            if (ad_index <= realPos) {
                realPos++;
            } else {
                // Keys ascend, so the first key past the running value ends the scan.
                break;
            }
        }
        if ((supportFollowPage() && hasRefreshBar())) {
            for (Map.Entry<Integer, CRDataModel> item : mFollowObjectHashMap.entrySet()) {
                int position2 = item.getKey().intValue();
                // Follow keys shared with a main key are skipped, because that slot shows one
                // item. This loop has no early exit.
                if (position2 <= realPos && mObjectHashMap.get(position2) == null) {
                    realPos++;
                }
            }
        }
        return realPos;
    }


    /**
     * 判断position上一个位置是否为原始数据的最后一项
     * 特殊处理（星座推荐）
     *
     * @param position
     * @return
     */
    public boolean upIsOrginalLastItem(int position) {
        // Row 0 has no row above it.
        if (position < 1) {
            return false;
        }
        int upPosition = position - 1;
        while (upPosition >= 0) {
            Object obj = getObject(upPosition);
            if (obj == null) {
                // For a data row the answer is true only if it is the last wrapped item; otherwise
                // the walk keeps going upward.
                int pos = getOriginalPosition(upPosition);
                if (mOrginalAdapter != null && mOrginalAdapter.getCount() == pos + 1) {
                    return true;
                }
                upPosition--;
            } else {
                // For this position id an ad above means ads fill the tail. The answer is true at
                // the final row, or past the wrapped rows when the ads before position number at
                // least the wrapped count.
                if (mPosId == CR_ID.PREGNANCY_HOME_TODAY_SUGGESTION.value()) {
                    // 星座（今日）广告，广告显示全部策略
                    if (position >= getCount() - 1) {
                        return true;
                    } else if (position >= mOrginalAdapter.getCount()) {
                        int adNum = 0;
                        for (int i = 0; i < position; i++) {
                            Object item = getItem(i);
                            if (null == item || !(item instanceof CRDataModel)) {
                                continue;
                            }
                            adNum++;
                        }
                        return adNum >= mOrginalAdapter.getCount();
                    }
                }

                // Closed ads are stepped over; an open ad ends the walk with false.
                if (((CRDataModel) obj).mIsClose) {
                    upPosition--;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 判断当前position是否为最后一个数据
     * 广告在中间删除的时候的特殊处理
     *
     * @param index
     * @return
     */
    public boolean currentIsLast(int index) {
        // With ads hidden or no config, no ad row can be last.
        if (mIsNeedHideAd || mViewManager == null || mViewManager.getCRRequestConfig() == null) {
            return false;
        }
        int lastAd = 0;
        int removeNum = 0;
        int totalNum = getCount();
        Iterator iterator = mObjectHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, CRDataModel> item = (Map.Entry<Integer, CRDataModel>) iterator.next();
            CRDataModel dataMode = item.getValue();
            int position = item.getKey().intValue();
            // Keys ascend, so lastAd ends as the largest open main key within totalNum. Closed
            // keys in range go into removeNum instead.
            if (totalNum >= position && !dataMode.mIsClose) {
                lastAd = position;
            } else if (totalNum >= position) {
                removeNum += 1;
            }
        }
        if ((supportFollowPage() && hasRefreshBar())) {
            for (Map.Entry<Integer, CRDataModel> item : mFollowObjectHashMap.entrySet()) {
                CRDataModel dataMode = item.getValue();
                int position2 = item.getKey().intValue();
                // A follow ad can only raise lastAd, never lower it.
                if (totalNum >= position2 && !dataMode.mIsClose && position2 > lastAd) {
                    lastAd = position2;
                }
            }
        }

        if (mPosId == CR_ID.PREGNANCY_HOME_TODAY_SUGGESTION.value()) {
            // 星座（今日）广告，广告显示全部策略
            if (index >= getCount() - 1) {
                return true;
            } else if (index >= mOrginalAdapter.getCount()) {
                int adNum = 0;
                for (int i = 0; i < index; i++) {
                    Object item = getItem(i);
                    if (null == item || !(item instanceof CRDataModel)) {
                        continue;
                    }
                    adNum++;
                }
                return adNum >= mOrginalAdapter.getCount();
            }
            // True needs two things: index is lastAd, and lastAd is the final visible row once
            // closed ads are subtracted.
            if (lastAd != index || lastAd != totalNum - removeNum - 1) {
                return false;
            }
        } else {
            // Example: count 10, open ad at 8, closed ad at 9: lastAd is 8 and removeNum is 1, so
            // 8 == 10 - 1 - 1 and index 8 counts as last.
            return lastAd == index && lastAd == totalNum - removeNum - 1;
        }

        return true;
    }

    /**
     * 删除所有的广告
     */
    public void clearAD() {
        cleanRNView();
        mObjectHashMap.clear();
        mFollowObjectHashMap.clear();
        notifyDataSetChanged();
    }

    /**
     * 删除广告
     *
     * @param index
     */
    public void removeAD(int index) {
        // Ads are marked closed rather than removed, so keys, getCount and all positions stay the
        // same. getView turns a closed React Native ad into an empty View.
        Object object = mObjectHashMap.get(index);
        if (object != null) {
            ((CRDataModel) object).mIsClose = true;
        }
        if (supportFollowPage() && hasRefreshBar()) {
            Object object2 = mFollowObjectHashMap.get(index);
            if (object2 != null) {
                ((CRDataModel) object2).mIsClose = true;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * 重置viewManager 清空数据重新开始
     *
     * @param config
     */
    public void resetViewManager(CRRequestConfig config) {
        if (mViewManager == null) {
            // A new manager is keyed by the config's cr id. Existing timers are flushed in either
            // branch, so running exposures are reported before the config changes.
            mViewManager = AdapterManager.getViewManagerByCRKey(mContext, config.getCr_id(), config, this);
            resetShowPeriod();
        } else {
            mViewManager.setCRRequestConfig(config);
            resetShowPeriod();
        }

        if (mViewManager != null) {

            // The listener is registered under a fixed key, so repeated resets reuse the same key.
            // During scrolling it rechecks the visible range for exposure timing.
            mViewManager.getCRRequestConfig().setListViewStatusListener(-10008, new OnListViewStatusListener() {
                @Override
                public void onScrollStart() {

                }

                @Override
                public void onScrolling() {
                    checkRangeChanged();
                }

                @Override
                public void onScrollFinish() {

                }
            });
        }

    }

    /**
     * 释放资源
     */
    public void releaseAll() {
        // Timers are cleared only when a manager exists. Afterwards both references are null, so
        // getCount is 0 until a new adapter is built.
        cleanRNView();
        mObjectHashMap.clear();
        mFollowObjectHashMap.clear();
        if (mViewManager != null) {
            mViewManager.releaseAll();
            mShowPeriodData.clear();
        }
        mViewManager = null;
        mOrginalAdapter = null;
    }

    public BaseAdapter getOrginalAdapter() {
        return this.mOrginalAdapter;
    }

    /**
     * 获取到当前广告显示到哪个位置了
     *
     * @return
     */
    public int getLastADPosition() {
        // Keeps the last key within getCount(), main keys first and then follow keys. Because
        // follow keys are checked afterwards, any qualifying follow key decides the result.
        Iterator iterator = mObjectHashMap.entrySet().iterator();
        int lastAd = 0;
        int totalNum = getCount();
        while (iterator.hasNext()) {
            Map.Entry<Integer, CRDataModel> item = (Map.Entry<Integer, CRDataModel>) iterator.next();
            int pos = item.getKey().intValue();
            if (totalNum >= pos) {
                lastAd = pos;
            }
        }
        if ((supportFollowPage() && hasRefreshBar())) {
            for (Map.Entry<Integer, CRDataModel> item : mFollowObjectHashMap.entrySet()) {
                int pos = item.getKey().intValue();
                if (totalNum >= pos) {
                    lastAd = pos;
                }
            }
        }
        return lastAd;
    }

    /**
     * 获取固定广告数据的数量
     *
     * @param realLowerpos
     * @return
     */
    public int getFixADCount(int realLowerpos) {
        // Counts ads whose key lies in [0, realLowerpos). A follow key counts only when the main
        // map doesn't hold the same key.
        int index = 0;
        Set<Entry<Integer, CRDataModel>> set = mObjectHashMap.entrySet();
        for (Entry<Integer, CRDataModel> item : set) {
            int pos = item.getKey().intValue();
            if (pos >= 0 && pos < realLowerpos) {
                index++;
            }
        }
        if ((supportFollowPage() && hasRefreshBar())) {
            Set<Entry<Integer, CRDataModel>> set2 = mFollowObjectHashMap.entrySet();
            for (Entry<Integer, CRDataModel> item : set2) {
                int pos = item.getKey().intValue();
                if (pos >= 0 && pos < realLowerpos && mObjectHashMap.get(pos) == null) {
                    index++;
                }
            }
        }
        return index;
    }

    /**
     * 在原始数据为空的时候只显示原始数据
     */
    public void onlyShowAdIfHasData() {
        mOnlyShowAdIfHasData = true;
    }

    @Override
    public int getCount() {
        if (mOrginalAdapter == null) {
            return 0;
        }
        int originCount = mOrginalAdapter.getCount();
        // With this flag set and no wrapped rows, the list stays empty instead of showing ads
        // alone.
        if (mOnlyShowAdIfHasData && originCount < 1) {
            return originCount;
        }
        if (mIsNeedHideAd || mViewManager == null || mViewManager.getCRRequestConfig() == null) {
            return originCount;
        }
        // tempCount grows as each ad is placed. A key past it can't be reached and is counted in
        // needAdNum. Example: 5 rows with ads at 2 and 10: key 2 raises tempCount to 6, key 10 > 6
        // is dropped, giving 5 + 2 - 1 = 6.
        int tempCount = originCount;
        int needAdNum = 0;

        // 进行广告和原始数据的辅助索引计算，统计落在列表范围之外的广告数
        for (Iterator<Entry<Integer, CRDataModel>> it = mObjectHashMap.entrySet().iterator(); it.hasNext(); ) {
            Entry<Integer, CRDataModel> entry = it.next();

            if (entry.getKey() <= tempCount) {
                tempCount++;
            } else {
                needAdNum += 1;
            }
        }

        if ((supportFollowPage() && hasRefreshBar())) {
            for (Entry<Integer, CRDataModel> entry : mFollowObjectHashMap.entrySet()) {
                // A follow key shared with a main key also lands in needAdNum, so that slot is
                // counted once.
                if (entry.getKey() <= tempCount && mObjectHashMap.get(entry.getKey()) == null) {
                    tempCount++;
                } else {
                    needAdNum += 1;
                }
            }
            return originCount + mObjectHashMap.size() + mFollowObjectHashMap.size() - needAdNum;
        }

        return originCount + mObjectHashMap.size() - needAdNum;
    }

    @Override
    public Object getItem(int position) {
        Object object = getObject(position);
        if (object != null) {
            return object;
        }
        int pos = getOriginalPosition(position);
        return mOrginalAdapter.getItem(pos);
    }

    @Override
    public long getItemId(int position) {
        Object object = getObject(position);
        if (object != null) {
            // In two's complement ~x + 1 equals -x, so an ad row's id is its negated identity
            // hash.
            return ~System.identityHashCode(object) + 1;
        } else {
            int pos = getOriginalPosition(position);
            return mOrginalAdapter.getItemId(pos);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object object = getObject(position);
        if (object != null) {
            CRDataModel crDataModel = (CRDataModel) object;
            CRModel crModel = crDataModel.getCRModel();
            // Each distinct React Native planid gets its own view type. Types are handed out from
            // mRNItemType upward and remembered, so ListView never recycles one plan's view into
            // another's row.
            if (crModel.isRNAd()) {
                Integer type = mRNMapID2Type.get(crModel.planid);
                if (type != null) {
                    return type;
                } else {
                    int tempType = mRNItemType;
                    mRNItemType += 1;
                    mRNMapID2Type.put(crModel.planid, tempType);
                    return tempType;
                }
            }
            return mViewManager.getCRViewItemType(crDataModel);
        } else {
            return mOrginalAdapter.getItemViewType(getOriginalPosition(position));
        }
    }

    @Override
    public int getViewTypeCount() {
        if (mViewManager == null) {
            return mOrginalAdapter.getViewTypeCount();
        }
        // Ad types reported by the manager are added to the wrapped adapter's types.
        return mOrginalAdapter.getViewTypeCount() + mViewManager.getCRViewTypeCount();
    }

    protected void resetShowPeriod() {
        // Running timers (showing and not paused) report their elapsed time. Every entry then has
        // its sequence counter reset and its timer restarted.
        for (Map.Entry<Integer, CRShowPositionModel> model : mShowPeriodData.entrySet()) {
            CRShowPositionModel value = model.getValue();
            if (value.isShowing && !value.isPause) {
                value.show_period = System.currentTimeMillis() - value.start_time;
                doPostShowPeriod(value);
            }
            value.show_count = 0;
            value.start_time = System.currentTimeMillis();
        }
    }

    public void changeListViewVisiable(boolean isVisible) {
        if (!isVisible) {
            // On hide, each running timer is paused, its elapsed slice is reported, and start_time
            // is restarted. On show, paused timers resume from now, so the hidden interval is
            // never counted.
            for (Map.Entry<Integer, CRShowPositionModel> model : mShowPeriodData.entrySet()) {
                CRShowPositionModel value = model.getValue();
                if (value.isShowing && !value.isPause) {
                    value.isPause = true;
                    long current_time = System.currentTimeMillis();
                    value.show_period = current_time - value.start_time;
                    value.start_time = current_time;
                    doPostShowPeriod(value);
                }
            }
        } else {
            for (Map.Entry<Integer, CRShowPositionModel> model : mShowPeriodData.entrySet()) {
                CRShowPositionModel value = model.getValue();
                if (value.isShowing && value.isPause) {
                    value.isPause = false;
                    value.start_time = System.currentTimeMillis();
                }
            }
        }
    }


    // 检查当前可视范围是否改变
    protected void checkRangeChanged() {
        // Timing is off when the configured exposure time is 0, when there is no config, for a
        // hidden topic detail, and when a news ordinal is set.
        if (CRController.getInstance().getCRCacheManager().getADConfig().getExposure_time() == 0) {
            return;
        }
        if (mViewManager == null || mViewManager.getCRRequestConfig() == null) {
            return;
        }

        // 帖子详情页隐藏广告时不统计
        if (mIsNeedHideAd && mViewManager.getCRRequestConfig().getCr_id() == CR_ID.TOPIC_DETAIL.value()) {
            return;
        }

        // 有 newsOrdinal 时不统计
        if (mViewManager.getCRRequestConfig().getNewsOrdinal() > 0) {
            return;
        }

        int count = getCount();
        int headerCount = mViewManager.getCRRequestConfig().getFeedsListView().getHeaderViewsCount();
        int footerCount = mViewManager.getCRRequestConfig().getFeedsListView().getFooterViewsCount();
        // ListView positions include header rows, so subtracting headerCount gives adapter
        // indices.
        int start = mViewManager.getCRRequestConfig().getFeedsListView().getFirstVisiblePosition() - headerCount;
        int end = mViewManager.getCRRequestConfig().getFeedsListView().getLastVisiblePosition() - headerCount;
        // Work is done only for a valid, changed range. Example: previous 3..7 and new 5..9 end
        // the timers for 3 and 4, start them for 8 and 9, and leave 5 to 7 running.
        if (start <= end && (mFirstVisiblePosition != start || mLastVisiblePosition != end)) {

            for (int index = mFirstVisiblePosition; index <= mLastVisiblePosition; index++) {

                // Rows still visible keep their running timers.
                if (index >= start && index <= end) {
                } else {
                    // 已移出可视范围的位置，结束展示计时
                    CRShowPositionModel model = mShowPeriodData.get(index);
                    if (model != null && model.isShowing) {
                        model.isShowing = false;
                        if (!model.isPause) {
                            model.show_period = System.currentTimeMillis() - model.start_time;
                            doPostShowPeriod(model);
                        }
                    }
                }
            }


            for (int i = start; i <= end; i++) {

                // 过滤非列表索引
                if (i < 0 || count <= 0 || i >= count) {
                    continue;
                }

                // 跳过之前范围内已存在的索引
                if (i >= mFirstVisiblePosition && i <= mLastVisiblePosition) {
                    continue;
                }
                CRShowPositionModel model = mShowPeriodData.get(i);
                // A new timer is stored only if the controller approves reporting for this
                // position id and one-based ordinal. Unapproved rows are checked again the next
                // time they enter view.
                if (model == null) {
                    model = new CRShowPositionModel();
                    model.position = i;
                    // 校验是否需要上报
                    if (!CRController.getInstance().handleCheckNeedToPostShowPeriodStatics(mViewManager.getCRRequestConfig().getCr_id(),
                            mViewManager.getCRRequestConfig().getAd_pos().value(), "" + (model.position + 1))) {
                        continue;
                    }

                    mShowPeriodData.put(i, model);
                }
                model.isShowing = true;
                model.isPause = false;
                model.start_time = System.currentTimeMillis();
                model.show_period = 0;
            }
            mFirstVisiblePosition = start;
            mLastVisiblePosition = end;
        }
    }

    private void doPostShowPeriod(CRShowPositionModel model) {
        if (CRController.getInstance().getCRCacheManager().getADConfig().getExposure_time() == 0) {
            return;
        }
        if (mViewManager == null || mViewManager.getCRRequestConfig() == null) {
            return;
        }
        // show_period is a difference of currentTimeMillis values, so it is in milliseconds. Spans
        // under 500 are dropped without advancing the sequence.
        if (model.show_period >= 500) {
            CRShowPeriodModel periodModel = new CRShowPeriodModel();
            periodModel.position = mViewManager.getCRRequestConfig().getAd_pos().value();
            periodModel.ordinal = "" + (model.position + 1);
            periodModel.time = model.show_period;
            // Pre-increment makes the first report sequence 1. resetShowPeriod sets the counter
            // back to 0.
            periodModel.sequence = ++model.show_count;
            periodModel.plan_id = model.plan_id;
            periodModel.forum_id = mForumId;
            CRController.getInstance().postADShowPeriod(periodModel);
        }
    }

    private int getFollowPosID() {
        // Only the HOME feed has a follow position id; every other feed gets -1, which skips the
        // second report.
        if (mViewManager != null && mViewManager.getCRRequestConfig() != null && mViewManager.getCRRequestConfig().getCr_id() == CR_ID.HOME.value()) {
            // 只看关注的广告位ID
            return CR_ID.HOME_ITEM_FOLLOW.value();
        } else {
            return -1;
        }
    }

    protected void doCheckAndPostKucun(int position, Object object) {

        // Inventory ordinals are one-based list positions.
        kucun(mPosId, position + 1);

        int followPosId = getFollowPosID();
        if (followPosId == -1) {
            return;
        }

        if (!hasRefreshBar()) {
            return;
        }
        // The follow report uses an ordinal counted from the refresh bar.
        kucun(followPosId, followPosition(position));
    }

    private void kucun(int pos, int position) {
        try {
            // Page and position ids must be positive. Exceptions are swallowed so reporting never
            // breaks view binding.
            if (mPageId > 0 && pos > 0) {
                if (mViewManager != null && mViewManager.getCRRequestConfig() != null) {
                    CRPositionModel positionModel = CRPositionModel.newBuilder()
                            .withPage_id(mPageId)
                            .withPos_id(pos)
                            .withForum_id(mForumId)
                            .withOrdinal(String.valueOf(position))
                            .withlocalKey(mViewManager.getCRRequestConfig().getLocalKucunKey())
                            .build();
                    // News-related fields are only filled in for the three feed pages that support
                    // a follow view.
                    if (mViewManager.getCRRequestConfig().getCr_id() == CR_ID.HOME.value() ||
                            mViewManager.getCRRequestConfig().getCr_id() == CR_ID.HOME_P_NEWS.value() ||
                            mViewManager.getCRRequestConfig().getCr_id() == CR_ID.COMUNITY_HOME.value()) {
                        positionModel.styleType = mViewManager.getCRRequestConfig().getStyleType();
                        positionModel.news_cid = mViewManager.getCRRequestConfig().getNewsCid();
                        positionModel.news_ordinal = mViewManager.getCRRequestConfig().getNewsOrdinal();
                    }
                    CRController.getInstance().handleCheckNeedToPostKucunStatics(positionModel);
                }
            }
        } catch (Exception e) {
        }
    }

    protected void doCheckAndPostKucunInGetView(int position, Object object) {

        // Inventory isn't reported for a topic detail page while its ads are hidden.
        if ((mIsNeedHideAd && mViewManager != null && mViewManager.getCRRequestConfig() != null)
                && mViewManager.getCRRequestConfig().getCr_id() == CR_ID.TOPIC_DETAIL.value()) {
            // 帖子详情的广告，屏蔽 kucun
            return;
        }

        doCheckAndPostKucun(position, object);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Exposure timing is updated on every bind, in addition to during scrolling.
        checkRangeChanged();

        Object object = getObject(position);

        doCheckAndPostKucunInGetView(position, object);

        int itemViewType = getItemViewType(position);
        // A React Native ad row is recognized by its view type being one that getItemViewType
        // handed out.
        if (mRNMapID2Type.containsValue(itemViewType)) {
            FeedsRNAdView result;

            CRDataModel crDataModel = (CRDataModel) object;
            if (crDataModel.mIsClose) {
                return new View(mContext);
            }
            CRModel crModel = crDataModel.getCRModel();
            boolean bGenerateNewView = true;

            // A recycled view is reused only if its tag shows it already holds this plan.
            if (convertView instanceof FeedsRNAdView) {
                Object tag = convertView.getTag();
                if (tag instanceof String && ((String) tag).equals(crModel.planid)) {
                    bGenerateNewView = false;
                }
            }

            if (bGenerateNewView) {
                // Otherwise the cached view is used if its soft reference hasn't been cleared; if
                // it has, a new view is built.
                SoftReference<FeedsRNAdView> softViewRef = mRNViewMap.get(crModel.planid);
                FeedsRNAdView sharedView = softViewRef != null ? softViewRef.get() : null;

                if (sharedView == null) {
                    sharedView = generateRNView(crDataModel);
                }
                sharedView.setTag(crModel.planid);

                result = sharedView;
            } else {
                result = (FeedsRNAdView) convertView;
            }

            // The impression is reported and the dividers are set on every bind, including reuse.
            crDataModel.reportShow(null, null);

            int layoutId = getLayoutID(crDataModel);
            crDataModel.setDivider(layoutId, this,
                    result.getNarrowTopDivider(), result.getWideTopDivider(),
                    result.getNarrowBottomDivider(), result.getWideBottomDivider());
            return result;
        } else {
            View view = null;
            if (object == null) {
                final int pos = getOriginalPosition(position);
                // Positions past the wrapped data get no delegate view and fall back to an empty
                // View below.
                if (pos < mOrginalAdapter.getCount()) {
                    try {
                        view = mOrginalAdapter.getView(pos, convertView, parent);
                    } catch (Exception e) {
                        return new View(mContext);
                    }

                    try {
                        if(getOnItemClickListener() != null) {
                            // The click reports the wrapped index pos. The listener is read again
                            // at click time, so clearing it later stops the callbacks.
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(getOnItemClickListener() != null) {
                                        getOnItemClickListener().onItemClick(pos);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                    }
                }
            } else {
                view = mViewManager.createCustomCRView(position, (CRDataModel) object, convertView);
            }

            // ListView can't take a null row, so an empty View stands in.
            if (view == null) {
                view = new View(mContext);
            }

            return view;
        }

    }

    /**
     * Subtracts the number of ads at or before position. Example: ads at 2 and 5 and position 6:
     * both keys count, giving 4. On an ad row the result points at a neighbouring data row, so
     * getItem and getView check getObject first.
     */
    public int getOriginalPosition(int position) {
        if (mIsNeedHideAd || mViewManager == null || mViewManager.getCRRequestConfig() == null) {
            return position;
        }

        int changePos = 0;
        for (Iterator<Entry<Integer, CRDataModel>> it = mObjectHashMap.entrySet().iterator(); it.hasNext(); ) {
            Entry<Integer, CRDataModel> entry = it.next();
            if (entry.getKey() <= position) {
                changePos++;
            } else {
                break;
            }
        }

        if ((supportFollowPage() && hasRefreshBar())) {
            for (Entry<Integer, CRDataModel> entry : mFollowObjectHashMap.entrySet()) {
                if (entry.getKey() <= position && mObjectHashMap.get(entry.getKey()) == null) {
                    changePos++;
                }
            }
        }

        return position - changePos;
    }

    public Object getObject(int position) {
        CRDataModel data = null;

        if (mIsNeedHideAd || mViewManager == null || mViewManager.getCRRequestConfig() == null) {
            return data;
        }

        // For this position id, positions past the wrapped rows can be filled with ads in key
        // order, whatever their stored keys.
        if (mPosId == CR_ID.PREGNANCY_HOME_TODAY_SUGGESTION.value()) {
            data = mObjectHashMap.get(position);



            if(position < mOrginalAdapter.getCount()){
                // do nothing
            } else {
                if ( mObjectHashMap.size() > 0
                        && position >= mOrginalAdapter.getCount()
                        && position - mObjectHashMap.size() > 0) {


                    // 星座 强制全部显示广告，需对广告位置移动减去原始数据数量

                    int num = 0;
                    int count = getCount();
                    for (int i = 0; i < count; i++) {
                        if (!mObjectHashMap.containsKey(i)) {
                            continue;
                        }
                        if (i <= position) {
                            num++;
                        }
                    }

                    if (position - num >= mOrginalAdapter.getCount() || mOrginalAdapter.getCount() == 0) {
                        int curPos = 0;
                        // Picks the key whose rank equals position minus the wrapped count.
                        // Example: with 2 wrapped rows, position 3 takes the second-smallest key.
                        for (Iterator<Integer> iter = mObjectHashMap.keySet().iterator(); iter.hasNext(); ) {
                            // 星座，广告位置移动
                            if (curPos == (position - mOrginalAdapter.getCount())) {
                                data = mObjectHashMap.get(iter.next());
                                break;
                            }
                            iter.next();
                            curPos++;
                        }
                    }
                }
            }
        } else {
            data = mObjectHashMap.get(position);
        }



        if ((supportFollowPage() && hasRefreshBar())) {

            CRDataModel modelFollow = mFollowObjectHashMap.get(position);
            // When both maps hold this position, the follow ad wins only with a strictly larger
            // numeric planid. If either id fails to parse, the main ad is returned.
            if (modelFollow != null) {
                // 添加时，添加比较
                if (data != null) {
                    try {
                        if (Long.parseLong(modelFollow.getCRModel().planid) > Long.parseLong(data.getCRModel().planid)) {
                            return modelFollow;
                        }
                    } catch (Exception e) {
                        return data;
                    }
                } else {
                    return modelFollow;
                }
            }

        }

        return data;
    }

    /**
     * The bar index is shifted past each main ad at or before it, without changing the maps, so
     * the follow ordinal counts from the bar.
     */
    private int followPosition(int position) {
        int ordepos = getLastRefreshPosition();
        for (Integer key : mObjectHashMap.keySet()) {
            if (key.intValue() <= ordepos) {
                ordepos++;
            }
        }
        // Example: bar 5 with main ads at 2 and 4 shifts the bar to 6 and then 7, so list position
        // 12 gives follow ordinal 5.
        return position - ordepos;
    }

    /**
     * 返回原始数据的位置，广告位置返回 -1
     *
     * @param position
     * @return
     */
    public int getOriginalDataPosition(int position) {
        // Ad rows return -1; data rows return their wrapped index.
        Object object = getObject(position);
        if (object != null) {
            return -1;
        }
        int id = getOriginalPosition(position);
        return id;
    }

    /**
     * 获取item点击事件监听
     *
     * @return
     */
    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    /**
     * 设置Item点击事件监听
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * 判断当前页面是否支持”只看关注“分页
     *
     * @return
     */
    private boolean supportFollowPage() {
        if (mViewManager == null) {
            return false;
        }
        CRRequestConfig requestConfig = mViewManager.getCRRequestConfig();
        if (requestConfig == null) {
            return false;
        }
        int id = requestConfig.getCr_id();
        // Only these three feeds show the follow-only page.
        return (id == CR_ID.HOME.value() || id == CR_ID.HOME_P_NEWS.value() || id == CR_ID.COMUNITY_HOME.value());
    }

    /**
     * 获取刷新条的位置
     *
     * @return
     */
    private int getLastRefreshPosition() {
        if (mViewManager == null) {
            return 0;
        }
        CRRequestConfig requestConfig = mViewManager.getCRRequestConfig();
        if (requestConfig == null) {
            return 0;
        }
        return requestConfig.getLastRecordViewPosition();
    }

    /**
     * 是否有刷新条
     *
     * @return
     */
    private boolean hasRefreshBar() {
        // A bar at 0 counts as absent, which turns all follow-map handling off.
        return getLastRefreshPosition() > 0;
    }

    private FeedsRNAdView generateRNView(CRDataModel model) {
        Context context = mContext;
        CRRequestConfig config = null;
        if (mViewManager != null) {
            config = mViewManager.getCRRequestConfig();

            if (config != null) {
                // The config's activity is preferred over the adapter's context when building the
                // view.
                if (config.getActivity() != null) {
                    context = config.getActivity();
                }
            }
        }

        return model.getRNView(context, config, this);
    }

    /**
     * 子View的可自定义布局ID
     *
     * @param model
     * @return
     */
    private int getLayoutID(CRDataModel model) {
        // Returns -1 when there is no manager or the manager is none of the listed types.
        int id = -1;
        if (mViewManager == null) {
            return id;
        }
        CRRequestConfig mRequestConfig = mViewManager.getCRRequestConfig();
        if (mViewManager instanceof CommunityHomeItemCRManager) {
            id = FeedsViewFactory.getCommunityHomeFeedsLayoutId(model, mRequestConfig);
        } else if (mViewManager instanceof HomeItemCRManager) {
            id = FeedsViewFactory.getHomeFeedsLayoutId(model, mRequestConfig);
        } else if (mViewManager instanceof PregnancyTodayItemCRManager) {
            id = FeedsViewFactory.getTodaySuggestItemFeedsLayoutId(model, mRequestConfig);
        } else if (mViewManager instanceof TopicDetailItemCRManager) {
            id = FeedsViewFactory.getTopicDetailItemFeedsLayoutId(model, mRequestConfig);
        } else if (mViewManager instanceof TopicItemCRManager) {
            id = FeedsViewFactory.getTopicItemFeedsLayoutId(model, mRequestConfig);
        }
        return id;
    }

    private void checkCacheRNView(CRDataModel dataModel) {
        if (dataModel.getCRModel().isRNAd()) {
            // Replaces any earlier cached view for the same planid. The soft reference can be
            // cleared under memory pressure, and getView then rebuilds the view.
            mRNViewMap.put(dataModel.getCRModel().planid, new SoftReference<>(generateRNView(dataModel)));
        }
    }

    private void releaseRNView(ReactView reactView) {
        Context context = reactView.getContext();
        // The host keeps parallel lists of React views and instance managers. The matching view is
        // found by hashCode, removed, and the instance manager at the same index is removed and
        // destroyed.
        if (context instanceof VelmefenReactHost) {
            VelmefenReactHost host = (VelmefenReactHost)context;
            List<ReactInstanceManager> reactInstanceManagers = host.getReactInstanceManagers();
            List<ReactView> reactViews = host.getReactViews();
            if (reactInstanceManagers != null && reactViews != null) {
                int counts = reactViews.size();
                for (int i = 0; i < counts; i++) {
                    if (reactView.hashCode() == reactViews.get(i).hashCode()) {
                        reactViews.remove(i);
                        if (reactInstanceManagers.size() > i) {
                            ReactInstanceManager rim = reactInstanceManagers.remove(i);
                            if (rim != null) {
                                rim.destroy();
                            }
                        }
                    }
                }
            }
        }
    }

    private void cleanRNView() {
    }
}
