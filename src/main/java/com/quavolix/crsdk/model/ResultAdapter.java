package com.quavolix.crsdk.model;

import android.support.v7.widget.RecyclerView;
import android.widget.BaseAdapter;

/**
 * The adapter an ad request hands back for the list it fills: the list adapter with the ads
 * mixed in, or the RecyclerView one.
 */
public class ResultAdapter {
    private BaseAdapter baseAdapter;
    private RecyclerView.Adapter recyclerAdapter;

    public BaseAdapter getBaseAdapter() {
        return baseAdapter;
    }

    public void setBaseAdapter(BaseAdapter baseAdapter) {
        this.baseAdapter = baseAdapter;
    }

    public RecyclerView.Adapter getRecyclerAdapter() {
        return recyclerAdapter;
    }

    public void setRecyclerAdapter(RecyclerView.Adapter recyclerAdapter) {
        this.recyclerAdapter = recyclerAdapter;
    }
}
