/*
 * Looks up the views of one news-recommend ad row once and keeps them in public fields, together
 * with the image width and icon size given at construction.
 */
package com.quavolix.crsdk.view.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavolix.crsdk.R;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.oblatia.sdk.common.image.LoaderImageView;

/**
 * The views of a news-recommend ad row: title, picture, ad tag, the download mark and app name
 * (shown for download ads), close button and dividers.
 */
public class FeedsRecommendHolder extends BaseFeedsHolder {
    /**
     * Stored only; nothing in this class reads imageWidth or iconWH, and both are set before
     * initView runs.
     */
    public final int imageWidth;
    public final int iconWH;
    public View llContainer;
    public View v_divider;
    public View top_divider;
    public TextView tvTitle;
    public TextView tvName;
    public TextView tvTuiguang;
    public ImageView ivDownLoad;
    public LoaderImageView ivImage;
    public ImageView ivClose;

    public FeedsRecommendHolder(View itemView, CRRequestConfig config, int imageWidth, int iconWH) {
        this.imageWidth = imageWidth;
        this.iconWH = iconWH;
        initView(config, itemView);
    }

    @Override
    public void initView(CRRequestConfig config, View inflate) {
        llContainer = inflate.findViewById(R.id.rl_ad_container);
        v_divider = inflate.findViewById(R.id.divider);
        top_divider = inflate.findViewById(R.id.top_divider);
        // tvTitle takes the view with id tv_content.
        tvTitle = (TextView) inflate.findViewById(R.id.tv_content);
        tvName = (TextView) inflate.findViewById(R.id.tv_name);
        tvTuiguang = (TextView) inflate.findViewById(R.id.tv_tuiguang);
        ivDownLoad = (ImageView) inflate.findViewById(R.id.iv_download);
        ivImage = (LoaderImageView) inflate.findViewById(R.id.iv_image);
        ivClose = (ImageView) inflate.findViewById(R.id.iv_title_close);
    }
}
