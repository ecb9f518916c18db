/*
 * Wraps a LinearGrid.GridAdapter and inserts CRDataModel ads at display positions kept in a sorted
 * map, shifting the wrapped items around them. Ads take part only while mIsNeedHideAd is false and
 * the view manager exists with a config; otherwise counts, positions and views pass straight
 * through. notifyDataSetChanged first re-keys every ad from its ordinal, clamped so that none sits
 * past the end, and then refreshes the grid. getView reports inventory, then resolves each display
 * position to an ad built by NewsRecommendItmeCRManager or to a wrapped item at its mapped index.
 */
package com.quavolix.crsdk.adapter;

import android.content.Context;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.CRPositionModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.view.manager.NewsRecommendItmeCRManager;
import com.quavolix.crsdk.view.model.CRDataModel;
import com.velmefen.seeyou.ui.activity.community.views.LinearGrid;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NewsRecommendCRLGAdapter implements LinearGrid.GridAdapter {
    private static final String TAG = "NewsRecommendCRLGAdapter";
    protected LinearGrid.OnLinearGridItemClickListener_L mOnItemClickListener; // 自定义点击事件监听
    protected LinearGrid.GridAdapter mOrginalAdapter; // 原始adapter，外部输入
    /**
     * Keyed by display position. TreeMap's ascending order is what lets the mapping loops stop at
     * the first key past a position. Closed ads stay in the map.
     */
    protected TreeMap<Integer, CRDataModel> mObjectHashMap = new TreeMap<Integer, CRDataModel>();
    protected int news_id;
    protected int mPageId;//具体广告位
    protected int mPosId;

    protected int news_source;// 服务器定义：自媒体来源
    protected Context mContext;
    private NewsRecommendItmeCRManager mViewManager;
    private LinearGrid linearGrid;
    /**
     * 是否需要屏蔽广告
     **/
    public boolean mIsNeedHideAd = false;

    /**
     * 广告adapter
     */
    public NewsRecommendCRLGAdapter(Context mContext, LinearGrid linearGrid, LinearGrid.GridAdapter orginalAdapter, List<CRDataModel> cRDataModels, CRRequestConfig config) {
        this.linearGrid = linearGrid;
        linearGrid.setLine(1);
        this.mContext = mContext;
        this.mOrginalAdapter = orginalAdapter;
        // With no config the ids stay 0, which turns off inventory reporting in
        // doCheckAndPostKucun.
        if (config != null) {
            mPageId = config.getCr_id();
            mPosId = config.getAd_pos().value();
            news_source = config.getNews_source();
        }
        mObjectHashMap.clear();
        if (mOrginalAdapter != null) {
            int orginalCount = mOrginalAdapter.getCount();
            // Each ad may sit at most just after everything before it, and that limit grows by one
            // for each ad placed. Example: 3 items and positions 1, 7 and 9, in list order, give
            // keys 1, 4 and 5. A repeated position replaces the earlier entry. The clamped value
            // is written back into the caller's mPosition.
            for (CRDataModel cRDataModel : cRDataModels) {
                if (cRDataModel.mPosition > orginalCount) {
                    cRDataModel.mPosition = orginalCount;
                }
                mObjectHashMap.put(cRDataModel.mPosition, cRDataModel);
                orginalCount++;
            }
        }
        mViewManager = new NewsRecommendItmeCRManager(mContext, config, this);
    }

    /**
     * 设置是否需要屏蔽广告
     *
     * @param isNeedhideAD 若为true，则强制隐藏广告
     */
    public void setNeedHideAd(boolean isNeedhideAD) {
        // Refreshes only when the flag actually changes.
        if (mIsNeedHideAd != isNeedhideAD) {
            mIsNeedHideAd = isNeedhideAD;
            notifyDataSetChanged();
        }
    }

    public void notifyDataSetChanged() {
        // Keys must be rebuilt before the grid refresh reads counts and positions.
        checkObjectMap();
        linearGrid.refresh(0);
    }

    /**
     * 自定义数据
     */
    public void setDatas(List<CRDataModel> cRDataModels, CRRequestConfig config) {
        // The keys placed here are recomputed from ordinal by checkObjectMap when
        // notifyDataSetChanged runs at the end.
        mObjectHashMap.clear();
        if (mOrginalAdapter != null) {
            int orginalCount = mOrginalAdapter.getCount();
            for (CRDataModel cRDataModel : cRDataModels) {
                if (cRDataModel.mPosition > orginalCount) {
                    cRDataModel.mPosition = orginalCount;
                }
                mObjectHashMap.put(cRDataModel.mPosition, cRDataModel);
                orginalCount++;
            }
        }
        resetViewManager(config);
        notifyDataSetChanged();

    }

    private void checkObjectMap() {
        if (mOrginalAdapter == null) {
            return;
        }
        // Re-keys every ad by ordinal - 1; two ads with the same ordinal collapse to the later
        // one.
        TreeMap<Integer, CRDataModel> accruacyMap = new TreeMap<>();
        for (Map.Entry<Integer, CRDataModel> integerCRDataModelEntry : mObjectHashMap.entrySet()) {
            accruacyMap.put(integerCRDataModelEntry.getValue().getCRModel().ordinal - 1, integerCRDataModelEntry.getValue());
        }
        if (accruacyMap.isEmpty()) {
            return;
        }

        TreeMap<Integer, CRDataModel> accruacyMap2 = new TreeMap<>();
        Iterator<Map.Entry<Integer, CRDataModel>> iterator = accruacyMap.entrySet().iterator();
        // Clamps in ascending key order, starting from the wrapped count and growing by one per
        // ad. Example: 2 items and ordinals 1, 5 and 9 give keys 0, 4 and 8. Key 0 stays, 4
        // becomes 3 and 8 becomes 4, for {0, 3, 4}.
        int i = mOrginalAdapter.getCount();
        while (iterator.hasNext()) {
            Map.Entry<Integer, CRDataModel> entry = iterator.next();
            int key = entry.getKey();
            CRDataModel value = entry.getValue();
            if (key > i) {
                key = i;
                value.mPosition = key;
            } else {
                value.mPosition = key;
            }
            accruacyMap2.put(key, value);
            i++;
        }
        mObjectHashMap.clear();
        mObjectHashMap.putAll(accruacyMap2);

    }

    /**
     * 传入的position需要做一下映射，因为有广告的情况
     */
    public int getRealPosition(int position) {
        if (mIsNeedHideAd || mViewManager == null || mViewManager.getCRRequestConfig() == null) {
            return position;
        }
        // Maps a wrapped index to a display index by stepping past each ad key at or before the
        // running position. With keys {0, 3, 4}, index 1 becomes 2 and stops at key 3. Index 2
        // passes all three keys and becomes 5.
        Iterator<Map.Entry<Integer, CRDataModel>> iterator = mObjectHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, CRDataModel> entry = iterator.next();
            int key = entry.getKey();
            if (key <= position) {
                position++;
            } else {
                break;
            }

        }
        return position;

    }

    /**
     * 上一条是否是原始数据的最后一条
     */
    public boolean upIsOrginalLastItem(int originalPosition) {
        if (originalPosition < 1) {
            return false;
        }
        // The argument is used as a display index here. Walking back, closed ads are skipped and
        // an open ad ends the search with false. The result is true only if the last wrapped item
        // is met before any open ad.
        for (int i = originalPosition - 1; i >= 0; i--) {

            Object object = getObject(i);

            if (object == null) {
                // 是原始数据的某一条
                int o_position = getOriginalPosition(i);
                if (mOrginalAdapter.getCount() == o_position + 1) {
                    // 是原始数据的最后一条
                    return true;
                }
            } else {
                if (!((CRDataModel) object).mIsClose) {// 广告是打开的
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 当前广告是否是列表的最后一条
     */
    public boolean currentIsLast(int originalPosition, String planId) {
        if (mIsNeedHideAd || mViewManager == null || mViewManager.getCRRequestConfig() == null) {
            return false;
        }
        int count = getCount();
        int index = -1;
        CRDataModel cRDataModel = null;
        int newsSize = count - 1;
        try {
            // Finds the open ad nearest the end. The result is true only when that ad is at the
            // final display position and carries planId; any exception gives false.
            for (int i = count - 1; i >= 0; i--) {
                Object object = getObject(i);
                if (object instanceof CRDataModel) {
                    CRDataModel temp = (CRDataModel) object;
                    if (!temp.mIsClose) {
                        index = i;
                        cRDataModel = temp;
                        break;
                    }
                }
            }

            boolean isAdLast = cRDataModel != null && (cRDataModel.getCRModel().planid.equals(planId) && index == newsSize);

            return isAdLast;
        } catch (Exception e2) {
        }
        return false;
    }

    /**
     * 一次性清空所有
     */
    public void clearAD() {
        mObjectHashMap.clear();
        notifyDataSetChanged();
    }

    /**
     * 移除
     */
    public void removeAD(int position) {
        // The key is a display position. The ad is only marked closed and stays in the map, so
        // getCount and the position mapping still include it.
        Object object = mObjectHashMap.get(position);
        if (object != null) {
            ((CRDataModel) object).mIsClose = true;
        }
        notifyDataSetChanged();
    }

    public void resetViewManager(CRRequestConfig config) {
        // Recreates the manager after releaseAll; otherwise it just swaps the config. A null
        // config here disables ads everywhere, since each check tests getCRRequestConfig().
        if (mViewManager == null) {
            mViewManager = new NewsRecommendItmeCRManager(mContext, config, this);
            if (config != null) {
                mPageId = config.getCr_id();
                mPosId = config.getAd_pos().value();
                news_source = config.getNews_source();
            }
        } else {
            mViewManager.setCRRequestConfig(config);
            if (config != null) {
                mPageId = config.getCr_id();
                mPosId = config.getAd_pos().value();
                news_source = config.getNews_source();
            }
        }
    }

    /**
     * 释放广告数据和广告管理类中的资源
     */
    public void releaseAll() {
        // After this, getCount returns 0 and ads are off. resetViewManager can bring back a
        // manager, but not the wrapped adapter.
        mObjectHashMap.clear();
        if (mViewManager != null) {
            mViewManager.releaseAll();
        }
        mViewManager = null;
        mOrginalAdapter = null;
    }

    public LinearGrid.GridAdapter getOrginalAdapter() {
        return mOrginalAdapter;
    }

    public int getLastADPosition() {
        // Returns the largest key not above getCount, or 0 when none qualifies; that is the same
        // value an ad at 0 gives.
        Iterator<Map.Entry<Integer, CRDataModel>> iterator = mObjectHashMap.entrySet().iterator();
        int count = this.getCount();
        int maxPos = 0;
        while (iterator.hasNext()) {
            Map.Entry<Integer, CRDataModel> entry = iterator.next();
            int key = entry.getKey();
            if (count >= key) {//保证位置合法
                maxPos = key;
            }
        }
        return maxPos;
    }

    /**
     * {@inheritdoc}
     */
    @Override
    public int getCount() {
        if (mOrginalAdapter == null) {
            return 0;
        }
        int count = mOrginalAdapter.getCount();
        if (mIsNeedHideAd || mViewManager == null || mViewManager.getCRRequestConfig() == null) {
            // 强制关闭广告的情况下，返回原始数据的count
            return count;
        }

        // With no wrapped items nothing is shown, ads included.
        if (count == 0) {
            return 0;
        }

        // Ads count only while their key falls inside the growing list: basePosition starts at the
        // wrapped count and grows by one for each placed ad. Example: 2 items and keys {0, 3, 4}
        // give 5, while keys {0, 7} give 2 + 2 - 1 = 3.
        Iterator<Map.Entry<Integer, CRDataModel>> iterator = mObjectHashMap.entrySet().iterator();
        int not_apping_count = 0;
        int basePosition = count;
        while (iterator.hasNext()) {
            Map.Entry<Integer, CRDataModel> entry = iterator.next();
            int key = entry.getKey();
            if (key <= basePosition) {//保证位置合法
                basePosition++;
            } else {
                not_apping_count++;
            }
        }
        return count + mObjectHashMap.size() - not_apping_count;
    }

    protected void doCheckAndPostKucun(int positon) {
        try {
            // Reports only when both ids are positive and a config is present; the ordinal is the
            // 1-based display position.
            if (mPageId > 0 && mPosId > 0 && mViewManager != null && mViewManager.getCRRequestConfig() != null) {
                CRPositionModel crPositionModel = CRPositionModel.newBuilder().withPage_id(mPageId).withPos_id(mPosId).withOrdinal(positon + 1 + "")
                        .withlocalKey(mViewManager.getCRRequestConfig().getLocalKucunKey()).build();
                CRController.getInstance().handleCheckNeedToPostKucunStatics(crPositionModel);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * getView时才进行的操作,外层View为Gone时getview也会调用导致库存上报，重写此方法可做此优化
     */
    protected void doCheckAndPostKucunInGetView(int index) {
        if (mIsNeedHideAd || mViewManager == null || mViewManager.getCRRequestConfig() == null) {
            //强制不显示广告或配置中关闭了广告时，不进行库存上报
            return;
        }
        doCheckAndPostKucun(index);
    }

    /**
     * {@inheritdoc}
     */
    @Override
    public View getView(final int position, final View convertView) {
        // Inventory is checked before deciding whether the position is an ad.
        doCheckAndPostKucunInGetView(position);
        View gridView = null;
        Object object = getObject(position);
        if (object == null) {
            int orginalPosition = getOriginalPosition(position);
            // A mapped index beyond the wrapped count gets an empty View.
            if (orginalPosition < mOrginalAdapter.getCount()) { // 这个判断是有时候传进去的adapter，有的数据已经没有了
                try {
                    gridView = mOrginalAdapter.getView(orginalPosition, convertView);
                    //这里原有方法中的setOnItemClickListener方法已经被重写了，所以必须在这里单独写一次点击事件
                    if (getOnItemClickListener() != null) {
                        // The listener receives the display position, not the wrapped index.
                        gridView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                if (getOnItemClickListener() != null) {
                                    getOnItemClickListener().onItemClick(arg0, position);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                gridView = new View(mContext);
            }
        } else {
            gridView = mViewManager.createCRView(position, (CRDataModel) object, convertView);
        }
        return gridView;
    }

    /**
     * 把含广告的位置换算成原始数据的位置
     */
    public int getOriginalPosition(int formattedPosition) {
        if (mIsNeedHideAd || mViewManager == null || mViewManager.getCRRequestConfig() == null) {
            return formattedPosition;
        }

        int j = 0;
        Iterator<Map.Entry<Integer, CRDataModel>> iterator = mObjectHashMap.entrySet().iterator();
        // Subtracts the ads at or before the position, stopping at the first larger key. With keys
        // {0, 3, 4}, display position 5 has three ads before it and maps to 2.
        while (iterator.hasNext()) {
            Map.Entry<Integer, CRDataModel> entry = iterator.next();
            int key = entry.getKey();
            if (key <= formattedPosition) {
                j++;
            } else {
                break;
            }
        }
        return formattedPosition - j;
    }

    protected Object getObject(int position) {
        // While ads are off, every position is a wrapped item.
        if (mIsNeedHideAd || mViewManager == null || mViewManager.getCRRequestConfig() == null) {
            return null;
        }
        return mObjectHashMap.get(position);
    }

    /**
     * 获取真实数据的位置，若定位到广告内容，返回-1
     */
    public int getOriginalDataPosition(int formatedPosition) {
        if (getObject(formatedPosition) != null) {
            return -1;
        }
        return getOriginalPosition(formatedPosition);
    }

    public LinearGrid.OnLinearGridItemClickListener_L getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(LinearGrid.OnLinearGridItemClickListener_L mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
