/*
 * Holds the child views of a video-tab feed ad row. initView first runs the base setup, then looks
 * up each child by id in the inflated layout. setData binds the model's ad and then asks the data
 * model to fill this row, passing the click listener from the request config, the remove callback
 * and the sizes from Params.
 */
package com.quavolix.crsdk.view.tabvideo;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.video.JCAdVideoView;
import com.quavolix.crsdk.view.base.AdBaseItemView;

/**
 * Video-tab feed ad. Looks up its views from the layout it is made with; setData binds the ad
 * through the data model.
 */
public class FeedsTabVideoItemView extends AdBaseItemView {
    public View v_divider;
    public View top_divider;
    public View rlContainer;
    public LoaderImageView ivAvatar;
    public TextView tvName;
    public TextView tvContent;
    public TextView tvTuiguang;
    public ImageView ivClose;
    public JCAdVideoView mJCAdVideoView;

    public FeedsTabVideoItemView(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void initView(Context context) {
        // The base setup runs first so that findView can look up children in the inflated layout.
        super.initView(context);
        v_divider = findView(R.id.divider);
        top_divider = findView(R.id.top_divider);
        rlContainer = findView(R.id.rl_ad_container);
        ivAvatar = findView(R.id.iv_avatar);
        tvName = findView(R.id.tv_name);
        tvContent = findView(R.id.tv_content);
        tvTuiguang = findView(R.id.tv_tuiguang);
        ivClose = findView(R.id.iv_title_close);
        mJCAdVideoView = findView(R.id.videoView);
    }

    /**
     * Binds the ad model before the data model fills the views; p.data and p.crRequestConfig must
     * not be null.
     */
    public void setData(Params p) {
        initData(p.data.getCRModel());
        p.data.handleFeedsTabVideoItemView(getContext(), p.crRequestConfig, this, p.crRequestConfig.getOnCRClickListener(), p.onCRRemoveListener, p.imageWidth, p.imageHeight, p.iconOpenPId, p.openProperty, p.defaultPosId, true, true);
    }

    /**
     * Adds the video band bounds, bottom margin, image height and the open and position ids to the
     * inherited data, config, remove callback and image width.
     */
    public static class Params extends AdBaseItemView.Params {
        public int rangStart;
        public int rangEnd;
        public int bottomMargin;
        public int imageHeight;
        public int iconOpenPId;
        public int openProperty;
        public int defaultPosId;
    }
}
