/*
 * Keeps a registry of gallery adapter models keyed by list item id plus the gallery view instance,
 * so each gallery in a list gets one ExGalleryAdapter wrapping its base GalleryAdapter.
 * getOrCreateModel looks up through findModel and builds and registers a model when none matches.
 * removeModel drops matching entries.
 */
package com.quavolix.adsdk.manager;

import android.content.Context;

import com.quavolix.adsdk.adapter.ExGalleryAdapter;
import com.quavolix.adsdk.adapter.GalleryAdapter;
import com.quavolix.adsdk.model.ADGlobalConfig;
import com.quavolix.adsdk.model.GalleryAdapterModel;
import com.oblatia.framework.ui.views.IndicatorScrollGallery;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class GalleryAdapterManager extends BaseManager {
	private List<GalleryAdapterModel> models = new ArrayList<GalleryAdapterModel>();
	private Context context;
	private ADGlobalConfig globalConfig;
	public GalleryAdapterManager(Context context, ADGlobalConfig globalConfig) {
		super(context);
		this.context = context;
		this.globalConfig = globalConfig;
	}
	/**
	 * On a miss, the base adapter is switched out of infinite mode and wrapped. The same new
	 * TreeMap instance is passed to the wrapper and stored on the model as its ad map.
	 */
	public GalleryAdapterModel getOrCreateModel(int listItemId, int itemId, IndicatorScrollGallery gallery, GalleryAdapter ad){
		GalleryAdapterModel model = findModel(listItemId, gallery);
		if(model==null){
			model = new GalleryAdapterModel();
			TreeMap<Integer, Object> mapAds = new TreeMap<Integer, Object>();
			ad.setInfinite(false);
			model.setAdapter(new ExGalleryAdapter(context, ad, mapAds, listItemId, itemId));
			model.setGallery(gallery);
			model.setAdMap(mapAds);
			model.setListItemId(listItemId);
			models.add(model);
		}
		return model;
	}
	
	public Object removeModel(int listItemId, IndicatorScrollGallery gallery){
		try{
			Iterator<GalleryAdapterModel> iterator = models.iterator();
			while(iterator.hasNext()){
				GalleryAdapterModel next = iterator.next();
				// Galleries match by reference, not by equals. Every entry matching the pair is
				// removed, and the method always returns null.
				if(next.getListItemId()==listItemId&&gallery==next.getGallery()){
					iterator.remove();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	public GalleryAdapterModel findModel(int listItemId, IndicatorScrollGallery gallery){
		try{
			Iterator<GalleryAdapterModel> iterator = models.iterator();
			while(iterator.hasNext()){
				GalleryAdapterModel next = iterator.next();
				// The first match is returned. getOrCreateModel is the only place that adds
				// entries, and it adds only on a miss, so each pair has at most one entry.
				if(next.getListItemId()==listItemId&&gallery==next.getGallery()){
					return next;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
}
