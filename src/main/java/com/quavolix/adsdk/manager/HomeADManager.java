/*
 * Binds one home feed ad into a FeedsAdapter at the slot given by the model's 1-based ordinal. The
 * model goes into the adapter model's ad map at the 0-based position. An installed view listener
 * builds a HomeItemADView there when the request is for the home ad id. The first time the slot is
 * shown after a bind, SHOW is reported straight to the controller and, for one source value, the
 * model's impression tracking URL is sent too.
 */
package com.quavolix.adsdk.manager;

import android.content.Context;
import android.view.View;

import com.quavolix.adsdk.ADController;
import com.quavolix.adsdk.adapter.FeedsAdapter;
import com.quavolix.adsdk.model.ACTION;
import com.quavolix.adsdk.model.ADGlobalConfig;
import com.quavolix.adsdk.model.ADModel;
import com.quavolix.adsdk.model.ADRequestConfig;
import com.quavolix.adsdk.model.AD_ID;
import com.quavolix.adsdk.model.AdapterModel;
import com.quavolix.adsdk.view.HomeItemADView;

/**
 * 广告管理 - 首页列表广告
 *
 */
public class HomeADManager extends BaseManager {
    private static final String TAG = "HomeADManager";
    Context context;
    /**
     * Guards a single show report per bind. It is reset at the start of each bindFeedAd and shared
     * by every bind through this instance.
     */
    boolean impressionReported = false;
    private ADGlobalConfig globalConfig;
    private boolean hasLoaded;

    public HomeADManager(Context context, ADGlobalConfig globalConfig) {
        super(context);
        this.context = context;
        this.globalConfig = globalConfig;
    }

    /**
     * 绑定首页ADAPTER
     */
    public void bindFeedAd(final ADModel model, final ADRequestConfig config, final AdapterModel adapterModel) {
        try {
            // An ordinal of 0 skips binding entirely. An ordinal of 5 places the ad at position 4.
            if (model.ordinal.intValue() != 0) {
                impressionReported = false;
                adapterModel.getAdMap().put(model.ordinal.intValue() - 1, model);
                adapterModel.getFeedsAdapter().setViewImplementListener(new FeedsAdapter.ViewImplementListener() {

                    @Override
                    public View getView(FeedsAdapter feedAdapter, int position,
                                        Object... mItems) {
                        try {
                            if (position == model.ordinal.intValue() - 1) {
                                if (config.getAdIdValue() == AD_ID.HOME.value()) {
                                    HomeItemADView item = new HomeItemADView(context, config);
                                    View ad = item.getView();
                                    item.bindAd(position, adapterModel.getFeedsAdapter(), model);
                                    return ad;
                                } else {
                                    // For any other ad id the slot returns null, the same as
                                    // positions that hold no ad.
                                    return null;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    public void onItemShown(View convertView, int position,
                                            Object item) {
                        try {
                            if (position == model.ordinal.intValue() - 1) {
                                if (!impressionReported) {
                                    // The show is sent before the flag is set. If reportAction
                                    // throws, the flag stays false and the next showing of the
                                    // slot reports again.
                                    ADController.getInstance().reportAction(model, ACTION.SHOW);
                                    // A null source is treated as not matching, so the flag is
                                    // still set after the show action was sent.
                                    if("liebao".equals(model.source)){
                                        // Only this source value also sends the model's impression
                                        // tracking URL through the controller.
                                        ADController.getInstance().reportTrackingUrl(model.impr_tracking_url);
                                    }
                                    impressionReported = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Refreshing makes the adapter redraw with the new map entry and listener.
                adapterModel.getFeedsAdapter().notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
