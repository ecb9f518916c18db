/*
 * Live ad card for the recycler-adapter feed, showing a title in a PregnancyBottomView and
 * exposing that bar's tag, title and close controls. initData runs the base binding, sets the
 * title, and, when a recyclerAdapter is supplied, passes this view to the ad data's
 * handleLivePregnancyItemView.
 */
package com.quavolix.crsdk.view.live;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavolix.crsdk.R;
import com.quavolix.crsdk.listener.OnCRRemoveListener;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.view.PregnancyBottomView;

public class AdPregnancyLiveItemView extends AdLiveItemView{
    public View iv_top_space;
    public View iv_top_space_new;
    public View iv_divider_new;
    private PregnancyBottomView mBottomView;

    public AdPregnancyLiveItemView(Context context, int resId) {
        super(context, resId);
    }

    public AdPregnancyLiveItemView(Context context, View contentView) {
        super(context, contentView);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        iv_top_space = findView(R.id.iv_top_space);
        iv_top_space_new = findView(R.id.iv_top_space_new);
        iv_divider_new = findView(R.id.divider_new);
        mBottomView = (PregnancyBottomView) findView(R.id.bv);
    }

    @Override
    public void initData(Params params) {
        super.initData(params);

        // When getTitle gives null or an empty string, the bottom bar receives GONE with a null
        // title; otherwise it receives VISIBLE with that text.
        String title = null;
        int visibility = View.GONE;
        if (!TextUtils.isEmpty(getTitle(params))) {
            visibility = View.VISIBLE;
            title = getTitle(params);
        }
        if(mBottomView!=null)
            mBottomView.setTitle(visibility,title);
        if(params.recyclerAdapter!=null)
            params.data.handleLivePregnancyItemView(getContext(), params.recyclerAdapter, params.crRequestConfig, this,
                    params.crRequestConfig.getOnCRClickListener(), params.onCRRemoveListener,
                    params.imageWidth);
    }

    /**
     * These setters pass through to the bottom bar and do nothing when the layout has no such bar;
     * in that case the two getters below return null, so callers must check.
     */
    public void setTagGravity(int gravity) {
        if (mBottomView == null) return;
        mBottomView.setTagGravity(gravity);
    }

    public void setTitle(String title) {
        if (mBottomView == null) return;
        mBottomView.setTitle(title);
    }

    public void setClose(CRModel model, int position, OnCRRemoveListener mOnCRRemoveListener) {
        if (mBottomView == null) return;
        mBottomView.setClose(model, position, mOnCRRemoveListener);
    }

    public void setTag(boolean canShowTag, CRModel model) {
        if (mBottomView == null) return;
        mBottomView.setTag(canShowTag, model);
    }

    public TextView getTvTag() {
        if (mBottomView == null) return null;
        return mBottomView.getTvTag();
    }

    public TextView getTvTitle() {
        if (mBottomView == null) return null;
        return mBottomView.getTvTitle();
    }
}
