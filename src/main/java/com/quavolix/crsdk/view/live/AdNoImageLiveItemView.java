/*
 * Binds a live ad row without its picture. initView adds the dividers and the sponsor bottom view
 * to what AdLiveItemView finds. initData runs the base binding, then the data model's no-image
 * handler, then the bottom view's own initData.
 */
package com.quavolix.crsdk.view.live;

import android.content.Context;
import android.view.View;

import com.quavolix.crsdk.R;
import com.quavolix.crsdk.view.AdSponsorBottomTitleView;

/**
 * A live ad shown without its picture (lists that hide pictures): title, watch and like counts,
 * the bubbles and the sponsor line.
 */
public class AdNoImageLiveItemView extends AdLiveItemView {
    public View top_divider;
    public View v_divider;
    public View v_space_divider;
    public View top_space_divider;
    public AdSponsorBottomTitleView mBottomView;

    public AdNoImageLiveItemView(Context context, int resId) {
        super(context, resId);
    }

    /**
     * Made from an existing content view instead of a layout id.
     */
    public AdNoImageLiveItemView(Context context, View contentView) {
        super(context, contentView);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        top_divider = findView(R.id.top_divider);
        v_divider = findView(R.id.divider);
        v_space_divider = findView(R.id.bottom_space_divider);
        top_space_divider = findView(R.id.top_space_divider);
        mBottomView = (AdSponsorBottomTitleView) findView(R.id.ll_avatar_bottom);
    }

    @Override
    public void initData(Params params) {
        super.initData(params);
        // Without an adapter or data, only the base binding runs; in this branch, crRequestConfig
        // and mBottomView must be non-null.
        if (params.feedsAdapter != null && params.data != null) {
            params.data.handlerNoImageLiveItemView(getContext(), params.feedsAdapter, params.crRequestConfig, this,
                    params.crRequestConfig.getOnCRClickListener(), params.onCRRemoveListener);
            mBottomView.initData(params.data.getCRModel(), params.iconWH);
        }
    }
}
