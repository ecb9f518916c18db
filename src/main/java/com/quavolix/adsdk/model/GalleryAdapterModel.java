/*
 * Bundles a gallery's ExGalleryAdapter, its integer-keyed item map, the IndicatorScrollGallery
 * view and a position. These are public fields with plain getters and setters and no validation.
 */
package com.quavolix.adsdk.model;

import com.quavolix.adsdk.adapter.ExGalleryAdapter;
import com.oblatia.framework.ui.views.IndicatorScrollGallery;

import java.util.TreeMap;

public class GalleryAdapterModel
{
	/**
	 * Not checked against the size or keys of itemMap.
	 */
	public int position;
	public ExGalleryAdapter adapter ;// <适配器>
	/**
	 * As a TreeMap, entries stay sorted by ascending integer key.
	 */
	public TreeMap<Integer, Object> itemMap;// <数据源>
	public IndicatorScrollGallery gallery;

	public ExGalleryAdapter getAdapter() {
		return adapter;
	}
	public void setAdapter(ExGalleryAdapter adapter) {
		this.adapter = adapter;
	}
	public TreeMap<Integer, Object> getItemMap() {
		return itemMap;
	}
	public void setItemMap(TreeMap<Integer, Object> itemMap) {
		this.itemMap = itemMap;
	}
	public IndicatorScrollGallery getGallery() {
		return gallery;
	}
	public void setGallery(IndicatorScrollGallery gallery) {
		this.gallery = gallery;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
}
