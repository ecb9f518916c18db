/*
 * Caches one FeedsAdapter per ad page id, so a list screen can reuse its ad-wrapping adapter
 * instead of building a new one. Entries sit in a HashMap keyed by page id, and each holds the
 * adapter, its position map, the ListView it serves, and the forum and topic ids. Lookups and
 * removals require both the page id and the exact same ListView instance. getFeedsAdapter either
 * builds and caches a new entry or clears and resets the found one, and removeCache resets an
 * entry and drops it.
 */
package com.quavolix.adsdk.manager;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.quavolix.adsdk.adapter.FeedsAdapter;
import com.quavolix.adsdk.model.ADGlobalConfig;
import com.quavolix.adsdk.model.ADRequestConfig;
import com.quavolix.adsdk.model.AdapterModel;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class AdapterManager extends BaseManager {

    /**
     * Kept so new FeedsAdapters are built with the context this manager was created with.
     */
    private Context context2;
    private ADGlobalConfig globalConfig;


    public AdapterManager(Context context, ADGlobalConfig globalConfig) {
        super(context);
        this.context2 = context;
        this.globalConfig = globalConfig;
    }


    /**
     * Keyed by page id only, so caching a second ListView under the same page id overwrites the
     * first entry.
     */
    private HashMap<Integer, AdapterModel> adapterModels = new HashMap<Integer, AdapterModel>();


    /**
     * 获取广告位对应的FeedsAdapter，已有缓存时重置后复用
     */
    public FeedsAdapter getFeedsAdapter(ADRequestConfig adRequestConfig, ListView listView, BaseAdapter baseAdapter) {
        FeedsAdapter feedsAdapter;
        // 如果已经存在该广告位置的缓存
        AdapterModel model = findAdapterModel(adRequestConfig, listView);
        if (model == null) {
            TreeMap<Integer, Object> map = new TreeMap<Integer, Object>();
            // A null ad mode is passed as 0. The same TreeMap instance is stored in the model, so
            // clearing it later also empties the adapter's map.
            feedsAdapter = new FeedsAdapter(context2, baseAdapter, map, adRequestConfig.getPageId(),
                    adRequestConfig.getAdMode() != null ? adRequestConfig.getAdMode().value() : 0,
                    adRequestConfig.getForumId());
            AdapterModel adapterModel = new AdapterModel();
            adapterModel.setFeedsAdapter(feedsAdapter);
            adapterModel.setPositionMap(map);
            adapterModel.setListView(listView);
            adapterModel.setForumId(adRequestConfig.getForumId());
            adapterModel.setTopicId(adRequestConfig.getTopicId());

            adapterModels.put(adRequestConfig.getPageId(), adapterModel);
        } else {
            // On reuse, the passed baseAdapter and the new forum and topic ids are ignored; only
            // the position map is cleared and the existing adapter is reset.
            model.getPositionMap().clear();
            model.getFeedsAdapter().reset();
            feedsAdapter = model.getFeedsAdapter();
        }
        return feedsAdapter;
    }

    /**
     * 移除缓存的FeedsAdapter
     */
    public Object removeCache(int posId, ListView listView) {
        try {
            Iterator<Map.Entry<Integer, AdapterModel>> iterator = adapterModels.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, AdapterModel> entry = iterator.next();
                int key = entry.getKey();
                AdapterModel value = entry.getValue();
                // The ListView is compared by identity, so an equal but different view does not
                // match.
                if (key == posId && listView == value.getListView()) {
                    LogUtils.log(TAG, "移除缓存:" + key);
                    value.getFeedsAdapter().reset();
                    // Removal goes through the iterator, which avoids a
                    // ConcurrentModificationException during the loop. The adapter is reset before
                    // its entry is dropped.
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The method always returns null, whether or not an entry was removed.
        return null;
    }

    /**
     * 根据广告位ID+listView找到对应的adapterModel
     */
    public AdapterModel findAdapterModel(ADRequestConfig adRequestConfig, ListView listView) {
        try {
            Iterator<Map.Entry<Integer, AdapterModel>> iterator = adapterModels.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, AdapterModel> entry = iterator.next();
                int key = entry.getKey();
                AdapterModel value = entry.getValue();
                // This scans every entry, testing both the page id and ListView identity; it
                // returns null when no entry matches or when an exception is caught.
                if (key == adRequestConfig.getPageId() && listView == value.getListView()) {
                    return value;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static final String TAG = "AdapterManager";


}
