/*
 * Inserts one community home feed ad into a FeedsAdapter. The model's 1-based ordinal chooses the
 * slot, and the model is stored in the adapter model's ad map under the 0-based position. An
 * installed view listener builds a CommunityHomeListADItem for that slot and reports the show
 * once, guarded by a flag reset each time bindFeedAd runs.
 */
package com.quavolix.adsdk.manager;

import android.content.Context;
import android.view.View;

import com.quavolix.adsdk.adapter.FeedsAdapter;
import com.quavolix.adsdk.adapter.GalleryAdapter;
import com.quavolix.adsdk.model.ADGlobalConfig;
import com.quavolix.adsdk.model.ADModel;
import com.quavolix.adsdk.model.ADRequestConfig;
import com.quavolix.adsdk.model.AD_ID;
import com.quavolix.adsdk.model.AdapterModel;
import com.quavolix.adsdk.view.CommunityHomeListADItem;
import com.oblatia.framework.ui.views.IndicatorScrollGallery;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告管理
 *
 */
public class CommunityHomeADManager extends BaseManager {
    private static final String TAG = "CommunityHomeADManager";
    private List<ADModel> adModels = new ArrayList<ADModel>();
    private GalleryAdapter galleryAdapter;
    Context context;
    /**
     * Every bindFeedAd call resets this flag, and the first time the slot is shown sets it. A slot
     * scrolled in and out again therefore reports only once per bind.
     */
    boolean adLoaded = false;
	private IndicatorScrollGallery gallery;
    private ADGlobalConfig globalConfig;
    private boolean hasLoaded;
    
    public CommunityHomeADManager(Context context, ADGlobalConfig globalConfig) {
		super(context);
		this.context = context;
		this.globalConfig = globalConfig;
	}
    /**
     * 绑定社区ADAPTER
     */
    public void bindFeedAd(final ADModel model, final ADRequestConfig config, final AdapterModel adapterModel){
        try{
            // An ordinal of 0 means no slot, so nothing is stored or bound. An ordinal of 3 maps
            // to position 2.
            if(model.ordinal.intValue()!=0){
            	adLoaded = false;
                adapterModel.getAdMap().put(model.ordinal.intValue()-1, model);
                adapterModel.getFeedsAdapter().setViewImplementListener(new FeedsAdapter.ViewImplementListener() {
							
							@Override
							public View getView(FeedsAdapter feedAdapter, int position,
									Object... mItems) {
								try{
									if(position==model.ordinal.intValue()-1){
										// For any other ad id, the slot gets an empty View rather
										// than null.
										if(config.getAdIdValue()==AD_ID.COMUNITY_HOME.value()){
											CommunityHomeListADItem item = new CommunityHomeListADItem(context, config);
											View ad = item.getView();
											item.bindAd(position, adapterModel.getFeedsAdapter(), model);
											return ad;
										}else{
											return new View(context);
										}
									}
								}catch(Exception e){
									e.printStackTrace();
								}
								// Null is returned for positions other than the ad slot, and after
								// an exception.
								return null;
							}
							
							@Override
							public void onItemShown(View convertView, int position,
									Object item) {
								try{
									if(position==model.ordinal.intValue()-1){
										if(!adLoaded) {
	                                        reportAdShow(model,config);
											adLoaded = true;
										}
									}
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						});
                // Refreshing makes the adapter redraw with the new map entry and listener.
                adapterModel.getFeedsAdapter().notifyDataSetChanged();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

}
