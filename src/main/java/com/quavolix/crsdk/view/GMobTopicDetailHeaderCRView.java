/*
 * Shows an AdMob NativeContentAd as a topic detail header and reports the first time its anchor
 * appears on screen. The constructor inflates ad_admob_topic_detail_header and fixes a vertical
 * window between 75dp below the screen top and 50dp above its bottom. bindAd fills the style-one
 * views through GMobTopicDetailItemCRViewOne and registers them with the NativeContentAdView. It
 * then checks exposure at once and again on every list scroll-idle event delivered through the
 * request config. The shown flag lets checkExposure report a SHOW action at most once per
 * instance.
 */
package com.quavolix.crsdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.listener.OnListViewStatusListener;
import com.quavolix.crsdk.manager.AdmobManager;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

public class GMobTopicDetailHeaderCRView extends BaseView {

    private Context context;
    private View rootView;
    private NativeContentAdView contentAdView;
    /**
     * Exclusive bounds, in screen pixels, that the anchor view's top edge must fall between to
     * count as visible.
     */
    private int minY;
    private int maxY;
    /**
     * Once true, checkExposure returns at once, so SHOW is reported at most once per instance.
     */
    private boolean shown;
    private int screenWidth;
    private int contentWidth;
    CRRequestConfig requestConfig;

    public GMobTopicDetailHeaderCRView(Context context , CRRequestConfig builder) {
        this.context = context;
        this.requestConfig = builder;
        screenWidth = DeviceUtils.getScreenWidth(this.context);
        contentWidth = screenWidth - DeviceUtils.dip2px(this.context, 106.0f);
        if (builder.getLayoutInflater() == null) {
            rootView = LayoutInflater.from(this.context).inflate(R.layout.ad_admob_topic_detail_header, null);
        } else {
            rootView = builder.getLayoutInflater().inflate(R.layout.ad_admob_topic_detail_header, null);
        }

        contentAdView = rootView.findViewById(R.id.v_native_content_ad);

        minY = DeviceUtils.dip2px(this.context, 75.0f);
        maxY = DeviceUtils.getScreenHeight(this.context) - DeviceUtils.dip2px(this.context, 50.0f);
    }

    public View getView() {
        return rootView;
    }
    public void bindAd(final CRModel model, final AdmobManager admobManager, final NativeContentAd unifiedNativeAd) {
        try {
            // A new item view is built over this root on each call, and it also registers its own
            // skin listener on the config.
            GMobTopicDetailItemCRViewOne topicDetailItemViewOne = new GMobTopicDetailItemCRViewOne(context , requestConfig , rootView );
            contentAdView.setHeadlineView(topicDetailItemViewOne.content);
            contentAdView.setImageView(topicDetailItemViewOne.image);
            contentAdView.setBodyView(topicDetailItemViewOne.description);
            contentAdView.setCallToActionView(topicDetailItemViewOne.layout);
            contentAdView.setNativeAd(unifiedNativeAd);

            topicDetailItemViewOne.content.setText(unifiedNativeAd.getHeadline().toString());
            topicDetailItemViewOne.description.setText(unifiedNativeAd.getBody().toString());

            topicDetailItemViewOne.downloadButton.setVisibility(View.VISIBLE);
            topicDetailItemViewOne.downloadButton.setText("立即查看");

            List<NativeAd.Image> images = unifiedNativeAd.getImages();
            topicDetailItemViewOne.image.setVisibility(View.VISIBLE);
            topicDetailItemViewOne.image.setCornerRadius(0f);
            topicDetailItemViewOne.image.setOval(false);
            topicDetailItemViewOne.image.setScaleType(ImageView.ScaleType.FIT_XY);
            // The first image is preferred, then the ad logo; with neither, the image view stays
            // visible with whatever it already held.
            if (images.size() > 0 && images.get(0).getDrawable() != null) {
                topicDetailItemViewOne.image.setImageDrawable(images.get(0).getDrawable());
            } else if (unifiedNativeAd.getLogo() != null && unifiedNativeAd.getLogo().getDrawable() != null) {
                topicDetailItemViewOne.image.setImageDrawable(unifiedNativeAd.getLogo().getDrawable());
            }

            // Checked immediately in case the header is already in view, since afterwards only
            // scroll-idle events trigger a check.
            checkExposure(model, requestConfig);
            requestConfig.setOnListViewStatusListener(new OnListViewStatusListener() {
                @Override
                public void onScrollStart() {
                }

                @Override
                public void onScrollStop() {
                }

                @Override
                public void onScrollIdle() {
                    checkExposure(model, requestConfig);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void checkExposure(final CRModel adInfo, CRRequestConfig builder) {
        if (shown) {
            return;
        }
        // Without an anchor view the position stays 0,0, which is never above minY, so nothing is
        // reported. Example: with minY 225 and maxY 1850, an anchor top at y=500 sets shown and
        // reports, while y=100 or y=1900 does nothing and a later idle scroll retries.
        int[] position = new int[2];
        if (builder.getAnchorView() != null) {
            builder.getAnchorView().getLocationOnScreen(position);
        }

        int height = position[1];
        if ((height > minY) && (height < maxY)) {
            shown = true;
            // Missing forum and topic ids, meaning zero or negative, are filled from the config on
            // a new CRModel built from adInfo rather than on adInfo itself.
            CRModel cloneModel = new CRModel(adInfo);
            if (cloneModel.forum_id <= 0) {
                cloneModel.forum_id = builder.getForumId();
            }
            if (cloneModel.topic_id <= 0) {
                cloneModel.topic_id = builder.getTopicId();
            }
            CRController.getInstance().reportAction(cloneModel, ACTION.SHOW);
        }
    }

}
