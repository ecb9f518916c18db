/*
 * Keeps one GalleryAdapterModel per pair of ad id and AutoScrollViewPager, so repeated setup of
 * the same gallery reuses its ExGalleryAdapter instead of building another.
 * createOrUpdateGalleryAdapter either builds and caches a new model or clears and resets the
 * cached one, and removeFeedsAdapter releases a model and drops it. Lookups compare the id and the
 * gallery's hashCode, and both lookup and removal print and swallow any exception. A static
 * factory picks the gallery view manager for a CR key.
 */
package com.quavolix.crsdk.adapter.manager;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.crsdk.adapter.AutoScrollViewPagerAdapter;
import com.quavolix.crsdk.adapter.ExGalleryAdapter;
import com.quavolix.crsdk.adapter.model.GalleryAdapterModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.view.AutoScrollViewPager;
import com.quavolix.crsdk.view.manager.BaseGalleryViewManager;
import com.quavolix.crsdk.view.manager.CommunityGalleryItemCRManager;
import com.quavolix.crsdk.view.model.CRDataModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class AdapterGalleryManager {
    private List<GalleryAdapterModel> mCache;
    protected Context mContext;

    public AdapterGalleryManager(Context context) {
        this.mCache = new ArrayList();
        mContext = context;
    }

    public GalleryAdapterModel createOrUpdateGalleryAdapter(CRRequestConfig adConfig,
                                                            int pos, int forumId,
                                                            AutoScrollViewPager adGallery,
                                                            AutoScrollViewPagerAdapter autoScrollViewPagerAdapter) {
        GalleryAdapterModel adapterModel = existInMap(pos, adGallery);
        if (null == adapterModel) {
            adapterModel = new GalleryAdapterModel();
            // One TreeMap instance is given to both the adapter and the model, so the two share a
            // single map.
            TreeMap<Integer,CRDataModel> treeMap = new TreeMap<>();
            autoScrollViewPagerAdapter.setIsRecycle(false);
            ExGalleryAdapter adGalleryAdapter = new ExGalleryAdapter(mContext, autoScrollViewPagerAdapter, adConfig,treeMap,pos,forumId);
            adapterModel.setGalleryAdapter(adGalleryAdapter);
            adapterModel.setIndicatorScrollGallery(adGallery);
            adapterModel.setTreeMap(treeMap);
            adapterModel.setAdid(pos);
            mCache.add(adapterModel);
        }else{
            // On reuse, the passed pager adapter and forumId play no part. Only the cached model's
            // map, ads and view manager are reset, the last using the new config.
            adapterModel.getTreeMap().clear();
            adapterModel.getGalleryAdapter().clearAD();
            adapterModel.getGalleryAdapter().resetViewManager(adConfig);
        }

        return adapterModel;
    }

    public Object removeFeedsAdapter(int pos,AutoScrollViewPager adGallery) {
        try {
            Iterator<GalleryAdapterModel> iter = mCache.iterator();
            while (iter.hasNext()) {
                GalleryAdapterModel adapterModel = iter.next();
                // Every matching entry is released and removed, not just the first, and the result
                // is always null.
                if (adapterModel.getAdid() == pos && adGallery.hashCode() == adapterModel.getIndicatorScrollGallery().hashCode()) {
                    // 释放资源
                    adapterModel.getGalleryAdapter().releaseAll();
                    iter.remove();
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    public GalleryAdapterModel existInMap(int pos, AutoScrollViewPager adGallery) {
        try {
            for (GalleryAdapterModel entry : mCache) {
                // Returns the first match. A null gallery throws inside the try, which yields
                // null.
                if (entry.getAdid() == pos && adGallery.hashCode() == entry.getIndicatorScrollGallery().hashCode()) {
                    return entry;
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return null;
    }

    public static BaseGalleryViewManager getViewGalleryManagerByCRKey(Context context, int crKey, CRRequestConfig crRequestConfig, ExGalleryAdapter baseAdapter){
        // Only the community home key has a gallery manager; any other key gives null.
        if (crKey == CR_ID.COMUNITY_HOME.value()){
            return new CommunityGalleryItemCRManager(context,crRequestConfig,baseAdapter);
        }else {
            return null;
        }
    }
}
