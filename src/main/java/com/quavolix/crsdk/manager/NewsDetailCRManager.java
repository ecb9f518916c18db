/*
 * Fills the page's header container with one NewsDetailRecommendCRView per ad, in list order, each
 * sized by the display width, and counts an impression for each added ad unless the config turns
 * impressions off. Any exception is printed and swallowed, so views added before it stay in the
 * container.
 */
package com.quavolix.crsdk.manager;

import android.content.Context;
import android.view.ViewGroup;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.view.NewsDetailRecommendCRView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

/**
 * The recommended ads at the end of a news article: one right-picture row per ad in the page's
 * header container, the first under a "recommend" title, each reported shown.
 */
public class NewsDetailCRManager extends BaseManager {

    public NewsDetailCRManager(Context context) {
        super(context);
    }

    public void handleAllHeaderAD(List<CRModel> models, CRRequestConfig config) {
        try {
            ViewGroup container = config.getHeaderContainer();
            if (container == null) {
                return;
            }
            // Cleared before the null check, so a null list still empties the container.
            container.removeAllViews();
            if (models == null) {
                return;
            }
            int screenWidth = DeviceUtils.getDisplayWidth(mContext);
            for (int i = 0; i < models.size(); i++) {
                CRModel model = models.get(i);
                NewsDetailRecommendCRView view = new NewsDetailRecommendCRView(mContext, config, screenWidth);
                // The flags depend only on the index: with three ads, i=0 passes (true, false,
                // true), and i=1 and i=2 pass (false, true, false).
                view.show(model, i == 0, i > 0, i == 0);
                container.addView(view.getView());
                // The impression comes after addView, so it is counted only for an ad already in
                // the container.
                if (!config.ismIsNotShowImpression()) {
                    showImpression(model);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
