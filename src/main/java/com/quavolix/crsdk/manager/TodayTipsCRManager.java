/*
 * Puts tip data into a list adapter, and shows or clears a single banner view inside the request
 * config's banner container. showBanner rebuilds the banner on each call that has an ad, replacing
 * whatever the container held, and reports a show only the first time for this manager instance,
 * tracked by tipsShown. Every method prints and swallows its exceptions, so a null adapterModel or
 * a null container only produces a stack trace.
 */
package com.quavolix.crsdk.manager;

import android.content.Context;
import android.widget.RelativeLayout;

import com.quavolix.crsdk.adapter.model.AdapterModel;
import com.quavolix.crsdk.model.CRGlobalConfig;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.view.BannerView;
import com.quavolix.crsdk.view.model.CRDataModel;

public class TodayTipsCRManager extends BaseManager {

    private static final String TODAY_TIPS_TAG = "TodayTipsCRManager";
    /**
     * Holds the most recently built banner; it is replaced on each showBanner call that has an ad.
     */
    private BannerView bannerView;
    /**
     * Stays false until the first reportShow returns, and is never reset for the life of this
     * manager.
     */
    private boolean tipsShown = false;

    public TodayTipsCRManager( Context context, CRGlobalConfig crGlobalConfig) {
        super(context, crGlobalConfig);
    }

    /**
     * 拼接 数据
     */
    public void putTipsData(CRDataModel crDataModel, CRRequestConfig cRRequestConfig, AdapterModel adapterModel) {
        if (crDataModel != null) {
            try {
                adapterModel.getDataMap().put(crDataModel.position, crDataModel);
                adapterModel.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void clearBanner(CRRequestConfig cRRequestConfig) {
        try {
            if (cRRequestConfig.getBannerContainer() != null) {
                cRRequestConfig.getBannerContainer().removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showBanner(CRModel crModel, CRRequestConfig crRequestConfig) {
        try {
            if (crModel.ordinal != 0) {// 有投放广告
                // This must be read before removeAllViews empties the container: a container
                // already holding a view gives false, and an empty one gives true.
                boolean newAdded = crRequestConfig.getBannerContainer().getChildCount() <= 0;
                crRequestConfig.getBannerContainer().removeAllViews();
                bannerView = new BannerView(context, false, crModel.tag_title, crModel.tips_position, crRequestConfig, crRequestConfig.getBannerListener());
                bannerView.setData(crModel, newAdded, false, null);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
                crRequestConfig.getBannerContainer().addView(bannerView.getView(), params);
                // If reportShow throws, tipsShown stays false and the next call tries the report
                // again.
                if (!tipsShown) {// 仅首次展示时上报
                    reportShow(crModel,crRequestConfig);
                    tipsShown = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
