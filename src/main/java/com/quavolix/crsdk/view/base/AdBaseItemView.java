/*
 * Abstract base for feed ad items, built on AdBaseView and adding a content container and a title
 * view. It also provides empty hooks that subclasses override. Params bundles what a subclass's
 * initData(Params) uses: the data model, its position, the request config, the removal callback,
 * the adapters and the image sizes. getTitle reads the title through params.data's CRModel.
 */
package com.quavolix.crsdk.view.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavolix.crsdk.R;
import com.quavolix.crsdk.adapter.FeedsAdapter;
import com.quavolix.crsdk.adapter.FeedsRecyclerAdapter;
import com.quavolix.crsdk.listener.OnCRRemoveListener;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.view.model.CRDataModel;

/**
 * <br>类描述:广告位基类，负责初始化view和data
 */
public abstract class AdBaseItemView extends AdBaseView {
    protected static final String TAG = "AdBaseItemView";
    public ViewGroup vLayoutContent;// 内容容器
    public TextView tvTitle;// 标题

    public AdBaseItemView(Context context, View view) {
        super(context, view);
    }

    public AdBaseItemView(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void initView(Context context) {
        // Runs inside the AdBaseView constructor, before this class's constructor body.
        // vLayoutContent and tvTitle keep these values only because the fields have no
        // initializer, which would reset them after super() returns.
        super.initView(context);
        vLayoutContent = findView(R.id.vLayoutContent);
        tvTitle = findView(R.id.tvTitle);
    }

    /**
     * An overload, not an override of AdBaseView.initData(CRModel), so binding through it sets
     * neither mCRModel nor the close button visibility.
     */
    public void initData(Params params){

    }

    public void checkData() {

    }

    /**
     * The empty override replaces AdBaseView.setListener, so item views get no close-button click
     * listener unless a subclass adds one.
     */
    @Override
    public void setListener() {

    }

    /**
     * 对应的取消操作
     */
    public void release() {

    }

    /**
     * {@link AdBaseItemView}对应的普通params
     */
    public static class Params {
        public int iconWH;
        public int mSmallImageWidth;
        public int mSmallImageHeight;

        public CRDataModel data;
        public int position;
        public CRRequestConfig crRequestConfig;
        public OnCRRemoveListener onCRRemoveListener;// 广告关闭回调
        public FeedsAdapter feedsAdapter;
        public FeedsRecyclerAdapter recyclerAdapter;

        public int imageWidth;
    }


    /**
     * 获取广告标题，没有则返回空串
     *
     * @param params
     * @return
     */
    protected String getTitle(Params params) {
        // Returns "" when data, its CRModel or the title is missing or empty, so callers never
        // receive null.
        if (params.data != null && params.data.getCRModel() != null && !TextUtils.isEmpty(params.data.getCRModel().getTitle())){
            return params.data.getCRModel().getTitle();
        }
        return "";
    }
}
