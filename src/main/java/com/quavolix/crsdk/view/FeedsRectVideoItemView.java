/*
 * Binds one rectangle-video feed ad row. The constructor passes the layout id to the base class.
 * initView finds the dividers, container, avatar, texts, close button and video view by id and
 * keeps them in public fields. setData then passes the ad's model to the base initData. It hands
 * this view, the adapter, request config, listeners and the sizing values in Params to the data
 * model's handleFeedsRectVideoItemView.
 */
package com.quavolix.crsdk.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.beans.ImageSize;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.video.JCAdVideoView;
import com.quavolix.crsdk.view.base.AdBaseItemView;

/**
 * Rectangle feed ad with an inline video. Looks up its views from the layout it is made with; setData binds the ad
 * through the data model.
 */
public class FeedsRectVideoItemView extends AdBaseItemView {
    /**
     * Public so that code outside the class, such as the handler this view is passed to, can reach
     * each found view.
     */
    public View v_divider;
    public View top_divider;
    public View v_space_divider;
    public View top_space_divider;
    public View rlContainer;
    public LoaderImageView ivAvatar;
    public TextView tvName;
    public TextView tvContent;
    public TextView tvTuiguang;
    public ImageView ivClose;
    public JCAdVideoView mJCAdVideoView;

    public FeedsRectVideoItemView(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        v_divider = findView(R.id.divider);
        top_divider = findView(R.id.top_divider);
        // v_space_divider holds the view with id bottom_space_divider.
        v_space_divider = findView(R.id.bottom_space_divider);
        top_space_divider = findView(R.id.top_space_divider);
        rlContainer = findView(R.id.rl_ad_container);
        ivAvatar = findView(R.id.iv_avatar);
        tvName = findView(R.id.tv_name);
        tvContent = findView(R.id.tv_content);
        tvTuiguang = findView(R.id.tv_tuiguang);
        ivClose = findView(R.id.iv_title_close);
        mJCAdVideoView = findView(R.id.videoView);
    }

    /**
     * p.data and p.crRequestConfig must be non-null, since both are dereferenced here; initData
     * runs before the handler call.
     */
    public void setData(Params p) {
        initData(p.data.getCRModel());
        p.data.handleFeedsRectVideoItemView(getContext(), p.feedsAdapter, p.crRequestConfig, this, p.crRequestConfig.getOnCRClickListener(), p.onCRRemoveListener, p.imageSize, p.imageWidth, p.iconWH, p.rangStart, p.rangEnd, p.bottomMargin);
    }

    public static class Params extends AdBaseItemView.Params {
        public int rangStart;
        public int rangEnd;
        public int bottomMargin;
        public ImageSize imageSize;
    }
}
