/*
 * Wraps another BaseAdapter and merges its items with groups of ads into one list, where each
 * group fills the slot given by its first model's ordinal. setData sorts every group, wraps its
 * models in CRDataModel, and rebuilds mMixdata from the wrapped adapter's current items. That
 * adapter's data must therefore change before setData is called. getView draws each group with an
 * IconAdContainer and hands every other position back to the wrapped adapter at a corrected index.
 * Each getView call also asks CRController to check inventory reporting for that position.
 */
package com.quavolix.crsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.listener.OnCRClickListener;
import com.quavolix.crsdk.listener.TabVisible;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRPositionModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.view.IconAdContainer;
import com.quavolix.crsdk.view.model.CRDataModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 工具Tab专用的Adapter
 * 将广告插入BaseAdapter.getView.若不需要需要手动调用setData.非广告情况只是透传
 */
public class IconsAdapter extends BaseAdapter {
    private BaseAdapter mOriginalAdapter;
    /**
     * Holds, in display order, either an item from the wrapped adapter or a List<CRDataModel> ad
     * group; the instanceof List test tells them apart. It is empty until setData runs, so
     * getCount is zero before then.
     */
    private List<Object> mMixdata = new ArrayList<>();
    /**
     * Kept so that refresh can rebuild the mix from the same groups.
     */
    private List<List<CRModel>> mAdList;
    private Context mContext;
    private CRRequestConfig mAdConfig;
    /**
     * 当前局部刷新的 key
     */
    private int mLocalKucunKey;
    private TabVisible mTabVisible;

    public IconsAdapter(Context context, BaseAdapter baseAdapter) {
        this(context, baseAdapter, null);
    }

    public IconsAdapter(Context context, BaseAdapter baseAdapter, TabVisible mTabVisible) {
        this.mContext = context;
        this.mOriginalAdapter = baseAdapter;
        this.mTabVisible = mTabVisible;
    }

    /**
     * 局部刷新
     */
    public void refresh(int localKucunKey) {
        // setData copies the key from the stored config, so the argument is assigned afterwards to
        // take precedence. Swapping these two lines would lose it.
        this.setData(this.mAdConfig, mAdList);
        mLocalKucunKey = localKucunKey;
    }

    /**
     * ！！不要在baseAdapter数据未变化前调用
     */
    public void setData(CRRequestConfig adConfig, List<List<CRModel>> adList) {
        this.mAdConfig = adConfig;
        this.mAdList = adList;
        if (mAdConfig != null) {
            // A null config keeps the previous key.
            this.mLocalKucunKey = mAdConfig.getLocalKucunKey();
        }
        // 预先排序广告内部的ad
        List<List<CRDataModel>> groupByOrdinal = new ArrayList<>();
        if (adList != null && !adList.isEmpty()) {
            for (List<CRModel> group : adList) {
                // Sorts the caller's own lists in place by ascending sub_ordinal. Collections.sort
                // is stable, so models with equal values keep their order.
                Collections.sort(group, new Comparator<CRModel>() {
                    @Override
                    public int compare(CRModel o1, CRModel o2) {
                        if (o1.sub_ordinal == o2.sub_ordinal) {
                            return 0;
                        }
                        return o1.sub_ordinal > o2.sub_ordinal ? 1 : -1;
                    }
                });
                List<CRDataModel> realGroup = new ArrayList<>();
                for (CRModel model : group) {
                    // Pairs each model with its zero-based ordinal, so ordinal 1 maps to 0.
                    realGroup.add(new CRDataModel(model, model.ordinal - 1));
                }
                groupByOrdinal.add(realGroup);
            }
        }

        // Slots that a group can claim. Groups sharing a first ordinal yield a single slot, so the
        // extra group lands in the tail fill below.
        Set<Integer> adIndex = new HashSet<>(getAdIndex(groupByOrdinal));
        if (null == mMixdata) {
            mMixdata = new ArrayList<>();
        } else {
            mMixdata.clear();
        }

        // 保证基础数据和合并后的数据，索引下标一一对应起来
        final int total = mOriginalAdapter.getCount();
        final int adSize = groupByOrdinal.size();
        final int sumSize = total + adSize;
        int currIndex = 0;
        int origIndex = 0;
        int adIndexKey = 0;
        // Groups are taken in adList order, one for each ad slot reached. Example: items A to D
        // plus groups with ordinals 2 and 10 give slots {1, 9} and sumSize 6. The result is A,
        // group 0, B, C, D. Index 5 has no slot and no item left, so the tail loop appends group
        // 1.
        while (mMixdata.size() < sumSize) {
            if (adIndex.contains(currIndex)) {// 当前索引为广告位置
                if (adIndexKey < adSize) {
                    mMixdata.add(groupByOrdinal.get(adIndexKey));
                    currIndex++;
                    adIndexKey++;
                }
                continue;
            } else if (origIndex < total) {
                mMixdata.add(mOriginalAdapter.getItem(origIndex));
                currIndex++;
                origIndex++;
                continue;
            }

            // 广告打底
            while (adIndexKey < adSize) {// 基础数据的索引超过范围，需把广告剩余填满列表
                mMixdata.add(groupByOrdinal.get(adIndexKey));
                adIndexKey++;
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMixdata.size();
    }

    @Override
    public Object getItem(int position) {
        return mMixdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Runs on every bind, ad or not, before the item is read.
        doCheckAndPostKucun(position);
        Object object = getItem(position);
        if (object instanceof List) {
            IconAdContainer container;
            // Only an ad container is reused for a group; any other recycled view is left for the
            // wrapped adapter.
            if (convertView instanceof IconAdContainer) {
                container = (IconAdContainer) convertView;
            } else {
                container = new IconAdContainer(mContext);
            }
            List<CRDataModel> cRData = (List<CRDataModel>) object;
            if (!cRData.isEmpty()) {
                // With no config there is no click listener, and isYbb4HomeNew is false.
                OnCRClickListener onAnalysisClickListener = mAdConfig == null ? null : mAdConfig.getOnCRClickListener();
                boolean isYbb4HomeNew = mAdConfig != null && mAdConfig.isYbb4HomeNew();
                container.setData(IconAdContainer.TitleStyle.TOOLS, cRData, onAnalysisClickListener, mTabVisible, isYbb4HomeNew);
            }
            return container;
        }

        // An ad container is never passed on for recycling; the wrapped adapter gets null instead.
        return mOriginalAdapter.getView(originalAmendPos(position), convertView instanceof IconAdContainer ? null : convertView, parent);
    }

    /**
     * 透传需要矫正位置
     */
    private int originalAmendPos(int readPos) {
        int adCount = 0;
        int posInner = 0;

        // Counts the ad groups at or before readPos; readPos itself is not a group on this path.
        // Example: for A, group, B, readPos 2 gives 2 - 1 = 1, the index of B. Each call walks
        // from the start of the list.
        while (posInner <= readPos) {
            if (mMixdata.get(posInner++) instanceof List) {
                adCount++;
            }
        }

        return readPos - adCount;
    }

    /**
     * 获的所有广告group的位置，已经排好序
     */
    private List<Integer> getAdIndex(List<List<CRDataModel>> groupByOrdinal) {
        List<Integer> index = new ArrayList<>();
        if (null == groupByOrdinal) {
            return index;
        }

        for (List<CRDataModel> group : groupByOrdinal) {
            // Null or empty groups get no slot. They still count in setData's adSize, so they are
            // placed by the tail fill.
            if (null == group || group.isEmpty()) {
                continue;
            }
            // Groups are already sorted, so the slot comes from the model with the lowest
            // sub_ordinal. First ordinals 3, 1 and 3 across groups give [0, 2].
            int adPos = group.get(0).getCRModel().ordinal - 1;
            if (!index.contains(adPos)) {
                index.add(adPos);
            }
        }
        Collections.sort(index);
        return index;
    }

    /**
     * 检测并上报库存
     */
    public void doCheckAndPostKucun(int position) {


        try {
            // The page and position ids are the tool tab constants. The ordinal is the 1-based
            // position in the mixed list, and the local key is mLocalKucunKey.
            CRPositionModel positionModel = CRPositionModel.newBuilder()
                    .withPage_id(CR_ID.TOOL_P_TAB.value()).withPos_id(CR_ID.TOOL_P_TAB_ITEM.value())
                    .withOrdinal(String.valueOf(position + 1)).withlocalKey(mLocalKucunKey)
                    .build();
            // Any exception from building or reporting is swallowed without logging.
            CRController.getInstance().handleCheckNeedToPostKucunStatics(positionModel);
        } catch (Exception e) {
        }
    }

}
