package com.quavolix.crsdk.view;

import android.content.Context;
import android.view.View;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.view.base.AdBaseItemView;

/**
 * Rectangle feed ad: dividers and the container the FeedsRectHolder binds. Looks up its views from the layout it is made with; setData binds the ad
 * through the data model.
 */
public class FeedsRectItemView extends AdBaseItemView {
    public View v_divider;
    public View top_divider;
    public View v_space_divider;
    public View top_space_divider;
    public View rlContainer;

    public FeedsRectItemView(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        v_divider = findView(R.id.divider);
        top_divider = findView(R.id.top_divider);
        v_space_divider = findView(R.id.bottom_space_divider);
        top_space_divider = findView(R.id.top_space_divider);
        rlContainer = findView(R.id.rl_ad_container);
    }

    public void setData(Params p) {
        initData(p.data.getCRModel());
        p.data.handleFeedsRectItemView(getContext(), p.feedsAdapter, p.crRequestConfig, this, p.crRequestConfig.getOnCRClickListener(), p.onCRRemoveListener, p.imageWidth, p.mSmallImageWidth, p.mSmallImageHeight, p.iconWH, p.showSubContent, true);
    }

    public static class Params extends AdBaseItemView.Params {
        /** Whether the sub content line shows under a one-line title. */
        public boolean showSubContent = true;
    }
}
