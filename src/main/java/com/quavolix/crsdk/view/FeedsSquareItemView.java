/*
 * Binds one square feed ad row, the text with big or small pictures. initView finds the shared
 * header views plus the content container, the grid, and the large and small picture views with
 * their wrappers, and keeps them all in public fields. setData passes the model to initData. It
 * then hands this view with the adapter, config, listeners, imageWidth and defaultPosId to the
 * data model's handleFeedsSquareItemView.
 */
package com.quavolix.crsdk.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.oblatia.framework.ui.views.MeasureGridView;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.view.base.AdBaseItemView;

/**
 * Square feed ad (text with big or small pictures). Looks up its views from the layout it is made with; setData binds the ad
 * through the data model.
 */
public class FeedsSquareItemView extends AdBaseItemView {
    /**
     * Public so that the handler this view is given can reach the found views; each is looked up
     * once in initView.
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
    public LinearLayout llContentContainer;
    public MeasureGridView measureGridView;
    public LinearLayout llIvImage;
    public LoaderImageView ivImage;
    public LinearLayout llImageSmall;
    public LoaderImageView ivImageSmall;

    public FeedsSquareItemView(Context context, int layoutId) {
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
        llContentContainer = findView(R.id.ll_content_container);
        measureGridView = findView(R.id.measureGridView);
        llIvImage = findView(R.id.ll_iv_image);
        ivImage = findView(R.id.iv_image);
        llImageSmall = findView(R.id.ll_image_small);
        ivImageSmall = findView(R.id.iv_image_small);
    }

    /**
     * Throws NullPointerException if p.data or p.crRequestConfig is null; the click listener is
     * read from the config at each call, not stored here.
     */
    public void setData(Params p) {
        initData(p.data.getCRModel());
        p.data.handleFeedsSquareItemView(getContext(), p.feedsAdapter, p.crRequestConfig, this, p.crRequestConfig.getOnCRClickListener(), p.onCRRemoveListener, p.imageWidth, p.defaultPosId);
    }

    public static class Params extends AdBaseItemView.Params {
        /**
         * Passed unchanged to the handler and not read anywhere else in this class.
         */
        public int defaultPosId;
    }
}
