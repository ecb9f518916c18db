/*
 * Keeps a registry that reuses one FeedsRecyclerAdapter for each combination of ad id, ad position
 * and RecyclerView instance. obtainAdapter looks up a model through findModel. On a miss it builds
 * a new wrapper and a model that share a fresh TreeMap of inserted items. On a hit it clears that
 * map and resets the existing wrapper. removeModels drops every model for an ad id and
 * RecyclerView at any position. The list is a plain ArrayList with no locking.
 */
package com.quavolix.adsdk.manager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.quavolix.adsdk.adapter.FeedsRecyclerAdapter;
import com.quavolix.adsdk.model.ADGlobalConfig;
import com.quavolix.adsdk.model.RecyclerAdapterModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class RecyclerAdapterManager extends BaseManager {

    /**
     * Each entry links a wrapper adapter, its item map, the RecyclerView it serves, and the ad
     * position, ad id and ordinal it was created for.
     */
    private List<RecyclerAdapterModel> adapterModels = new ArrayList<RecyclerAdapterModel>();

    private Context context;
    private ADGlobalConfig config;

    public RecyclerAdapterManager(Context context, ADGlobalConfig config) {
        super(context);
        this.context = context;
        this.config = config;
    }


    /**
     * 获取一个FeedsRecyclerAdapter
     */
    public FeedsRecyclerAdapter obtainAdapter(int adId, int ordinal, int adLinkId, int adPostion, RecyclerView recyclerView,
                                              RecyclerView.Adapter adapter) {
        // A reuse match needs the same ad id, the same position and the very same RecyclerView
        // object, which is compared by reference.
        RecyclerAdapterModel model = findModel(adId, adPostion, recyclerView);
        FeedsRecyclerAdapter feedsRecyclerAdapter = null;
        if (model == null) {
            // The same TreeMap goes to both the adapter and the model, so clearing it through the
            // model also empties the adapter's ad items. Its entries stay sorted by integer key.
            TreeMap<Integer, Object> itemMap = new TreeMap<Integer, Object>();
            feedsRecyclerAdapter = new FeedsRecyclerAdapter(context, adapter, itemMap, adId, ordinal, adLinkId);
            RecyclerAdapterModel recyclerAdapterModel = new RecyclerAdapterModel();
            recyclerAdapterModel.setAdapter(feedsRecyclerAdapter);
            recyclerAdapterModel.setItemMap(itemMap);
            recyclerAdapterModel.setRecyclerView(recyclerView);
            recyclerAdapterModel.setAdPosition(adPostion);
            recyclerAdapterModel.setAdId(adId);
            recyclerAdapterModel.setOrdinal(ordinal);
            // adLinkId is passed only to the adapter and is not stored in the model, so it plays
            // no part in later lookups.
            adapterModels.add(recyclerAdapterModel);
        } else {
            // The map is cleared before reset so the reused wrapper starts with none of the
            // previous request's ad items.
            model.getItemMap().clear();
            model.getAdapter().reset();
            feedsRecyclerAdapter = model.getAdapter();
        }
        return feedsRecyclerAdapter;
    }

    /**
     * 删除已有的ViewAdapter
     *
     * @param adId
     * @param recyclerView
     */
    public Object removeModels(int adId, RecyclerView recyclerView) {
        try {
            Iterator<RecyclerAdapterModel> iterator = adapterModels.iterator();
            while (iterator.hasNext()) {
                RecyclerAdapterModel model = iterator.next();
                // The position is not checked here, so every model for this ad id and RecyclerView
                // is removed. Iterator.remove keeps the loop valid while entries are deleted.
                if (model.getAdId() == adId && recyclerView == model.getRecyclerView()) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 查找当前的RecyclerViewAdapter中的RecyclerAdapterModel
     *
     * @param adId
     * @param adPostion
     * @param recyclerView
     */
    public RecyclerAdapterModel findModel(int adId, int adPostion, RecyclerView recyclerView) {
        try {
            Iterator<RecyclerAdapterModel> iterator = adapterModels.iterator();
            while (iterator.hasNext()) {
                RecyclerAdapterModel model = iterator.next();
                // The first match is returned. Because obtainAdapter only adds a model after this
                // lookup fails, each key normally has at most one entry.
                if (model.getAdId() == adId && recyclerView == model.getRecyclerView() && adPostion == model.getAdPosition()) {
                    return model;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null both when nothing matches and when iteration throws, for example on a
        // concurrent change to the list.
        return null;
    }
}
