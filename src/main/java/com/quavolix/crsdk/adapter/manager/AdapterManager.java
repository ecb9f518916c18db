/*
 * Caches one FeedsAdapter per pair of CR id and feeds ListView, so a list's ad-wrapping adapter is
 * built once and then reset on later requests. createOrUpdateFeedsAdapter reads the wrapped
 * adapter, list view, ids and ad position from the request config. removeFeedsAdapter releases
 * matching entries and drops them from the cache. getViewManagerByCRKey maps a CR key to the view
 * manager that renders ad rows for that screen.
 */
package com.quavolix.crsdk.adapter.manager;

import android.content.Context;
import android.widget.ListView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.crsdk.adapter.FeedsAdapter;
import com.quavolix.crsdk.adapter.model.AdapterModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.view.manager.BaseViewManager;
import com.quavolix.crsdk.view.manager.CommunityHomeItemCRManager;
import com.quavolix.crsdk.view.manager.HomeItemCRManager;
import com.quavolix.crsdk.view.manager.PregnancyTodayItemCRManager;
import com.quavolix.crsdk.view.manager.TopicDetailItemCRManager;
import com.quavolix.crsdk.view.manager.TopicItemCRManager;
import com.quavolix.crsdk.view.manager.VideoTabViewManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdapterManager {
    private static final String TAG = "AdapterManager";

    private List<AdapterModel> mListAdapterCache;
    protected Context mContext;

    public AdapterManager(Context context) {
        this.mListAdapterCache = new ArrayList();
        mContext = context;
    }

    public FeedsAdapter createOrUpdateFeedsAdapter(CRRequestConfig adConfig, boolean bResetViewManager) {
        // adConfig is read outside any try, so it must be non-null. When no cached entry matches,
        // a new adapter is built and cached.
        AdapterModel listViewModel = existInMap(adConfig,adConfig.getFeedsListView());
        if (null == listViewModel) {
            // A missing ad position is passed on as 0.
            FeedsAdapter adFeedsAdapter = new FeedsAdapter(mContext, adConfig.getFeedsAdapter(), adConfig,adConfig.getCr_id(),adConfig.getAd_pos() != null?adConfig.getAd_pos().value():0,adConfig.getForum_id());
            listViewModel = new AdapterModel();
            listViewModel.setFeedsAdapter(adFeedsAdapter);
            listViewModel.setListView(adConfig.getFeedsListView());
            listViewModel.setAdid(adConfig.getCr_id());
            mListAdapterCache.add(listViewModel);
            return adFeedsAdapter;
        }else{
            // An existing adapter is cleared and given a fresh view manager only when the caller
            // asks and the adapter exists; otherwise it is returned untouched.
            if (bResetViewManager && listViewModel.getFeedsAdapter() != null) {
                listViewModel.getFeedsAdapter().clearAD();
                listViewModel.getFeedsAdapter().resetViewManager(adConfig);
            }
        }

        return listViewModel.getFeedsAdapter();
    }

    public Object removeFeedsAdapter(int pos,ListView adListView) {
        try {
            Iterator<AdapterModel> iter = mListAdapterCache.iterator();
            while (iter.hasNext()) {
                AdapterModel listViewModel = iter.next();
                // pos is compared with the cr_id stored at creation. Every match is released and
                // removed, and the result is always null.
                if (listViewModel.getAdid() == pos && listViewModel.getListView() != null && adListView.hashCode() == listViewModel.getListView().hashCode()) {
                    listViewModel.getFeedsAdapter().releaseAll();
                    iter.remove();
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * rConfig is read only once the loop reaches an entry, so an empty cache returns null even for
     * a null config.
     */
    public AdapterModel existInMap(CRRequestConfig rConfig, ListView adListView) {
        try {
            for (AdapterModel entry : mListAdapterCache) {
                // Matching is by cr_id and the list view's hashCode; entries without a view are
                // skipped, and exceptions from a null adListView are swallowed, giving null.
                if (entry.getAdid() == rConfig.getCr_id() && entry.getListView() != null && adListView.hashCode() == entry.getListView().hashCode()) {
                    return entry;
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return null;
    }

    public static BaseViewManager getViewManagerByCRKey(Context context, int crKey, CRRequestConfig crRequestConfig, FeedsAdapter baseAdapter){
        // Both home keys share one branch: a video-tab config gets VideoTabViewManager, and any
        // other config gets HomeItemCRManager.
        if (crKey == CR_ID.HOME.value() || crKey == CR_ID.HOME_P_NEWS.value()){
            if(crRequestConfig.isVideoTab()) {
                return new VideoTabViewManager(context,crRequestConfig,baseAdapter);
            }
            return new HomeItemCRManager(context,crRequestConfig,baseAdapter);
        }else if (crKey == CR_ID.COMUNITY_HOME.value()){
            return new CommunityHomeItemCRManager(context,crRequestConfig,baseAdapter);
        }else if (crKey == CR_ID.BLOCK_HOME.value()){
            return new TopicItemCRManager(context,crRequestConfig,baseAdapter);
        }else if (crKey == CR_ID.TOPIC_DETAIL.value()){
            return new TopicDetailItemCRManager(context,crRequestConfig,baseAdapter);

        }else if(crKey == CR_ID.PREGNANCY_HOME.value()){
            return new PregnancyTodayItemCRManager(context,crRequestConfig,baseAdapter);
        }else if(crKey == CR_ID.TAB_VIDEO.value()){
            // TAB_VIDEO uses the video tab manager whatever isVideoTab says.
            return new VideoTabViewManager(context,crRequestConfig,baseAdapter);
        }else {
            // Any key not listed returns null, leaving the caller without a view manager.
            return null;
        }
    }
}
