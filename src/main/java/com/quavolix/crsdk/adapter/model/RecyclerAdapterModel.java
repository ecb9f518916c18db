package com.quavolix.crsdk.adapter.model;

import android.support.v7.widget.RecyclerView;

import com.quavolix.crsdk.adapter.FeedsRecyclerAdapter;

/**
 * A RecyclerView feed that ads are mixed into: its wrapping ad adapter, the list, the ad page id
 * and the ad position.
 */
public class RecyclerAdapterModel {
    private FeedsRecyclerAdapter feedsAdapter;
    private RecyclerView listView;
    private int adid;
    private int adPos;

    public FeedsRecyclerAdapter getFeedsAdapter() {
        return feedsAdapter;
    }

    public void setFeedsAdapter(FeedsRecyclerAdapter feedsAdapter) {
        this.feedsAdapter = feedsAdapter;
    }

    public RecyclerView getListView() {
        return listView;
    }

    public void setListView(RecyclerView listView) {
        this.listView = listView;
    }

    public int getAdid() {
        return adid;
    }

    public void setAdid(int adid) {
        this.adid = adid;
    }

    public int getAdPos() {
        return adPos;
    }

    public void setAdPos(int adPos) {
        this.adPos = adPos;
    }
}
