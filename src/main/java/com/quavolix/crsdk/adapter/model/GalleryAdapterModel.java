package com.quavolix.crsdk.adapter.model;

import com.quavolix.crsdk.adapter.ExGalleryAdapter;
import com.quavolix.crsdk.view.AutoScrollViewPager;
import com.quavolix.crsdk.view.model.CRDataModel;

import java.util.TreeMap;

/**
 * A banner pager that ads are mixed into: its wrapping ad adapter, the pager, the ads by page
 * (the map the adapter reads) and the ad page id.
 */
public class GalleryAdapterModel {
    private ExGalleryAdapter galleryAdapter;
    private AutoScrollViewPager indicatorScrollGallery;
    private TreeMap<Integer, CRDataModel> treeMap;
    private int adid;

    public ExGalleryAdapter getGalleryAdapter() {
        return galleryAdapter;
    }

    public void setGalleryAdapter(ExGalleryAdapter galleryAdapter) {
        this.galleryAdapter = galleryAdapter;
    }

    public AutoScrollViewPager getIndicatorScrollGallery() {
        return indicatorScrollGallery;
    }

    public void setIndicatorScrollGallery(AutoScrollViewPager indicatorScrollGallery) {
        this.indicatorScrollGallery = indicatorScrollGallery;
    }

    public TreeMap<Integer, CRDataModel> getTreeMap() {
        return treeMap;
    }

    public void setTreeMap(TreeMap<Integer, CRDataModel> treeMap) {
        this.treeMap = treeMap;
    }

    public int getAdid() {
        return adid;
    }

    public void setAdid(int adid) {
        this.adid = adid;
    }
}
