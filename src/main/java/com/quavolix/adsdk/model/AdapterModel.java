/*
 * Groups the state one list-based ad insertion works with: a FeedsAdapter, an integer-keyed item
 * map, the ListView, its Activity and the first and last visible positions. Each field is public
 * and also reachable through a plain getter and setter, and none of them is computed or checked
 * here.
 */
package com.quavolix.adsdk.model;

import android.app.Activity;
import android.widget.ListView;

import com.quavolix.adsdk.adapter.FeedsAdapter;

import java.util.TreeMap;

public class AdapterModel
{
	public FeedsAdapter feedsAdapter ;// <适配器>
	/**
	 * As a TreeMap, iteration walks entries in ascending integer key order.
	 */
	public TreeMap<Integer, Object> itemMap;// <数据源>
	public ListView listView;
	/**
	 * Stored exactly as given, with no check against lastVisible or the list size.
	 */
	public int firstVisible;
	public int lastVisible;
	public Activity activity;

	public FeedsAdapter getFeedsAdapter() {
		return feedsAdapter;
	}
	public void setFeedsAdapter(FeedsAdapter feedsAdapter) {
		this.feedsAdapter = feedsAdapter;
	}
	public TreeMap<Integer, Object> getItemMap() {
		return itemMap;
	}
	public void setItemMap(TreeMap<Integer, Object> itemMap) {
		this.itemMap = itemMap;
	}
	public ListView getListView() {
		return listView;
	}
	public void setListView(ListView listView) {
		this.listView = listView;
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
	public Activity getActivity() {
		return activity;
	}
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
}
