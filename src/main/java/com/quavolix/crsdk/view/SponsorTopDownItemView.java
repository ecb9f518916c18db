/*
 * Binds one sponsor-on-top ad row with a download control. initView keeps the dividers, container,
 * avatar, texts, close button, picture, description text and download view in public fields.
 * setData passes the model to initData and then gives this view to the data model's
 * handleSponsorTopDownItemView.
 */
package com.quavolix.crsdk.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.view.base.AdBaseItemView;

/**
 * Sponsor-on-top ad with a download button. Looks up its views from the layout it is made with; setData binds the ad
 * through the data model.
 */
public class SponsorTopDownItemView extends AdBaseItemView {
    public View v_divider;
    public View top_divider;
    public View llContainer;
    public LoaderImageView ivAvatar;
    public TextView tvName;
    public TextView tvContent;
    public TextView tvTuiguang;
    public ImageView ivClose;
    public LoaderImageView ivImage;
    public TextView tvDes;
    public View viewdownload;

    public SponsorTopDownItemView(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        v_divider = findView(R.id.divider);
        top_divider = findView(R.id.top_divider);
        llContainer = findView(R.id.rl_ad_container);
        ivAvatar = findView(R.id.iv_avatar);
        tvName = findView(R.id.tv_name);
        tvContent = findView(R.id.tv_content);
        tvTuiguang = findView(R.id.tv_tuiguang);
        ivClose = findView(R.id.iv_title_close);
        ivImage = findView(R.id.iv_image);
        tvDes = findView(R.id.tv_des);
        // viewdownload holds the view with id view_download; it is typed as a plain View, so any
        // view type in the layout fits.
        viewdownload = findView(R.id.view_download);
    }

    /**
     * No adapter is passed, only imageWidth from Params, then two literal true flags. p.data and
     * p.crRequestConfig must be non-null.
     */
    public void setData(Params p) {
        initData(p.data.getCRModel());
        p.data.handleSponsorTopDownItemView(getContext(), p.crRequestConfig, this, p.crRequestConfig.getOnCRClickListener(), p.onCRRemoveListener, p.imageWidth, true, true);
    }

    public static class Params extends AdBaseItemView.Params {
    }
}
