/*
 * Live ad card for the list-adapter feed, adding divider views and a sponsor bottom bar to the
 * shared live card behavior. initView looks up these views after the base ones. initData runs the
 * base binding first; then, only when a feedsAdapter is supplied, it lets the ad data lay out this
 * view through handleLiveItemView and fills the bottom bar from the ad model and icon size.
 */
package com.quavolix.crsdk.view.live;

import android.content.Context;
import android.view.View;

import com.quavolix.crsdk.R;
import com.quavolix.crsdk.view.AdSponsorBottomTitleView;

public class AdPeriodLiveItemView extends AdLiveItemView{
    public View top_divider;
    public View v_divider;
    public View v_space_divider;
    public View top_space_divider;
    public AdSponsorBottomTitleView mBottomView;

    public AdPeriodLiveItemView(Context context, int resId) {
        super(context, resId);
    }

    public AdPeriodLiveItemView(Context context, View contentView) {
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
        if(params.feedsAdapter!=null){
            params.data.handleLiveItemView(getContext(),params.feedsAdapter,params.crRequestConfig,this,
                    params.crRequestConfig.getOnCRClickListener(),params.onCRRemoveListener,
                    params.imageWidth);
            mBottomView.initData(params.data.getCRModel(),params.iconWH);
        }
    }
}
