/*
 * Shows only the first ad of the list in the header container. image_style 0 or -1 picks
 * TopicDetailHeaderTextView and 1 picks TopicDetailHeaderPicTextView. Any other style leaves the
 * container empty and reports no impression. Exceptions, such as a null config failing at
 * getHeaderContainer, are printed and swallowed.
 */
package com.quavolix.crsdk.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.view.TopicDetailHeaderPicTextView;
import com.quavolix.crsdk.view.TopicDetailHeaderTextView;

import java.util.List;

/**
 * The ad at the head of a news article: the first ad, as text (image style 0 or -1) or with its
 * picture (style 1), in the page's header container, reported shown.
 */
public class NewsDetailHeaderCRManager extends BaseManager {

    public NewsDetailHeaderCRManager(Context context) {
        super(context);
    }

    public void handleAllHeaderAD(List<CRModel> models, CRRequestConfig config) {
        try {
            ViewGroup container = config.getHeaderContainer();
            if (container == null) {
                return;
            }
            // Cleared before the empty check, so a null or empty list still removes an ad shown
            // earlier.
            container.removeAllViews();
            if (models == null || models.isEmpty()) {
                return;
            }
            CRModel model = models.get(0);
            View view = null;
            // For example, image_style 2 matches neither branch, so view stays null and nothing is
            // added.
            if (model.image_style == 0 || model.image_style == -1) {
                TopicDetailHeaderTextView textView = new TopicDetailHeaderTextView(mContext, config);
                textView.show(model);
                view = textView.getView();
            } else if (model.image_style == 1) {
                TopicDetailHeaderPicTextView picTextView = new TopicDetailHeaderPicTextView(mContext, config);
                picTextView.show(model);
                view = picTextView.getView();
            }
            // Impressions are counted only when a view was actually added.
            if (view != null) {
                container.addView(view);
                if (!config.ismIsNotShowImpression()) {
                    showImpression(model);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
