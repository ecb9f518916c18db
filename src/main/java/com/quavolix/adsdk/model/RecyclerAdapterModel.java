/*
 * Holds the state for inserting ads into a RecyclerView: the FeedsRecyclerAdapter, an
 * integer-keyed item map, the view, the first and last visible positions, a count and the last ad
 * view used. Fields are public and mirrored by getters and setters with no checks, so any holder
 * can change them directly.
 */
package com.quavolix.adsdk.model;

import android.support.v7.widget.RecyclerView;

import com.quavolix.adsdk.adapter.FeedsRecyclerAdapter;
import com.quavolix.adsdk.view.PregnancyHomeItemADView;

import java.util.TreeMap;

public class RecyclerAdapterModel {
	public FeedsRecyclerAdapter feedsAdapter ;// <适配器>
	/**
	 * As a TreeMap, entries iterate in ascending integer key order.
	 */
	public TreeMap<Integer, Object> itemMap;// <数据源>
	public RecyclerView recyclerView;
	/**
	 * Both positions are stored as given, with no ordering check between them.
	 */
	public int firstVisible;
	public int lastVisible;
	/**
	 * Set only by setCount or direct assignment. It is not derived from itemMap or the adapter.
	 */
	public int count;
	public PregnancyHomeItemADView adView;//最后使用的广告View

	public PregnancyHomeItemADView getAdView() {
		return adView;
	}

	public void setAdView(PregnancyHomeItemADView adView) {
		this.adView = adView;
	}

	public FeedsRecyclerAdapter getFeedsAdapter() {
		return feedsAdapter;
	}
	public void setFeedsAdapter(FeedsRecyclerAdapter feedsAdapter) {
		this.feedsAdapter = feedsAdapter;
	}
	public TreeMap<Integer, Object> getItemMap() {
		return itemMap;
	}
	public void setItemMap(TreeMap<Integer, Object> itemMap) {
		this.itemMap = itemMap;
	}
	public RecyclerView getRecyclerView() {
		return recyclerView;
	}
	public void setRecyclerView(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
	}
	public int getFirstVisible() {
		return firstVisible;
	}
	public void setFirstVisible(int firstVisible) {
		this.firstVisible = firstVisible;
	}
	public int getLastVisible() {
		return lastVisible;
	}
	public void setLastVisible(int lastVisible) {
		this.lastVisible = lastVisible;
	}

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
