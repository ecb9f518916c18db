/*
 * Caches one FeedsRecyclerAdapter per pair of ad id and RecyclerView, so ad insertion into a
 * recycler list is set up once and reset on later requests. createOrUpdateFeedsAdapter wraps the
 * caller's adapter and records its id and ad position. On reuse it can instead clear the ads,
 * reset video playback state and install a new view manager. clearADByPosId and removeFeedsAdapter
 * find entries by the same id and view comparison as existInMap.
 */
package com.quavolix.crsdk.adapter.manager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.crsdk.adapter.FeedsRecyclerAdapter;
import com.quavolix.crsdk.adapter.model.RecyclerAdapterModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.view.manager.BaseRecyclerViewManager;
import com.quavolix.crsdk.view.manager.PregnancyHomeItemCRManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdapterRecyclerManager {
    private List<RecyclerAdapterModel> mCache;
    protected Context mContext;

    public AdapterRecyclerManager(Context context) {
        this.mCache = new ArrayList();
        mContext = context;
    }

    /**
     * @param adConfig      广告参数
     */
    public FeedsRecyclerAdapter createOrUpdateFeedsAdapter(CRRequestConfig adConfig,
                                                           int pos, int forumId,
                                                           RecyclerView listView,
                                                           RecyclerView.Adapter baseAdapter,
                                                           boolean bResetManager) {
        // Entries are keyed by the pos argument, not the config's cr_id, and the ad position falls
        // back to 0 when unset.
        RecyclerAdapterModel listViewModel = existInMap(pos, listView);
        if (null == listViewModel) {
            int adpos = adConfig.getAd_pos() != null ?adConfig.getAd_pos().value():0;
            FeedsRecyclerAdapter adFeedsAdapter = new FeedsRecyclerAdapter(mContext, baseAdapter, adConfig, pos,adpos, forumId);
            // Auto statistics follow the config only at creation; the reset path does not set them
            // again.
            adFeedsAdapter.setNeedAutoStatistics(adConfig.isNeedAutoStatistics());
            listViewModel = new RecyclerAdapterModel();
            listViewModel.setFeedsAdapter(adFeedsAdapter);
            listViewModel.setListView(listView);
            listViewModel.setAdid(pos);
            listViewModel.setAdPos(adpos);
            mCache.add(listViewModel);
            return adFeedsAdapter;
        } else {
            if (bResetManager) {
                // On reset, the ads are cleared first, then the video play state is reset, and
                // then a view manager is built from the new config.
                listViewModel.getFeedsAdapter().clearAD();
                listViewModel.getFeedsAdapter().resetVideoPlayStutas(true);
                listViewModel.getFeedsAdapter().resetViewManager(adConfig);
            }
        }

        return listViewModel.getFeedsAdapter();
    }

    /**
     * 清理对应postid的广告数据
     */
    public void clearADByPosId(CRRequestConfig config, int posid) {
        // The lookup uses the config's cr_id and RecyclerView, so it finds an entry only when that
        // cr_id equals the pos the entry was created with. With no entry, nothing happens.
        RecyclerAdapterModel listViewModel = existInMap(config.getCr_id(), config.getRecyclerView());
        if (null != listViewModel) {
            listViewModel.getFeedsAdapter().resetVideoPlayStutas(true);
            listViewModel.getFeedsAdapter().removeADByPosid(posid);
        }
    }

    public Object removeFeedsAdapter(int pos, RecyclerView recyclerView) {
        try {
            Iterator<RecyclerAdapterModel> iter = mCache.iterator();
            while (iter.hasNext()) {
                RecyclerAdapterModel listViewModel = iter.next();
                // Removal stops at the first match, and the result is always null.
                if (listViewModel.getAdid() == pos && recyclerView.hashCode() == listViewModel.getListView().hashCode()) {
                    listViewModel.getFeedsAdapter().releaseAll();
                    iter.remove();
                    return null;
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    public RecyclerAdapterModel existInMap(int pos, RecyclerView recyclerView) {
        try {
            for (RecyclerAdapterModel entry : mCache) {
                // Any exception during the scan, such as from a null recyclerView or an entry
                // without a view, ends it with null.
                if (entry.getAdid() == pos && recyclerView.hashCode() == entry.getListView().hashCode()) {
                    return entry;
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return null;
    }

    public static BaseRecyclerViewManager getViewRecyclerManagerByCRKey(Context context, int crKey, CRRequestConfig crRequestConfig, FeedsRecyclerAdapter baseAdapter) {
        // Only the pregnancy home key has a recycler manager; other keys give null.
        if (crKey == CR_ID.PREGNANCY_HOME.value()) {
            return new PregnancyHomeItemCRManager(context, crRequestConfig, baseAdapter);
        } else {
            return null;
        }
    }
}
