/*
 * Carries a BaseAdapter and a RecyclerView.Adapter in two independent public fields. Setting one
 * leaves the other unchanged, and neither is required to be non-null.
 */
package com.quavolix.adsdk.model;

import android.support.v7.widget.RecyclerView;
import android.widget.BaseAdapter;

public class ResultAdapter
{
	public BaseAdapter baseAdapter ;
	public RecyclerView.Adapter recyclerAdapter;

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
