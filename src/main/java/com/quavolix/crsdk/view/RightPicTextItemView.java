/*
 * Binds one feed ad row with text on the left and a picture on the right. initView keeps the
 * dividers, container, avatar, name, ad tag, close button and picture in public fields; unlike the
 * other rows, it has no content text view. setData passes the model to initData and then gives
 * this view to handleRightPicTextItemView.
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
 * Feed ad with the text left and a picture right. Looks up its views from the layout it is made with; setData binds the ad
 * through the data model.
 */
public class RightPicTextItemView extends AdBaseItemView {
    public View v_divider;
    public View top_divider;
    public View llContainer;
    public LoaderImageView ivAvatar;
    public TextView tvName;
    public TextView tvTuiguang;
    public ImageView ivClose;
    public LoaderImageView ivImage;

    public RightPicTextItemView(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        v_divider = findView(R.id.divider);
        top_divider = findView(R.id.top_divider);
        // Named llContainer, but looked up by the id rl_ad_container.
        llContainer = findView(R.id.rl_ad_container);
        ivAvatar = findView(R.id.iv_avatar);
        tvName = findView(R.id.tv_name);
        tvTuiguang = findView(R.id.tv_tuiguang);
        ivClose = findView(R.id.iv_title_close);
        ivImage = findView(R.id.iv_image);
    }

    public void setData(Params p) {
        initData(p.data.getCRModel());
        p.data.handleRightPicTextItemView(getContext(), p.feedsAdapter, p.crRequestConfig, this, p.crRequestConfig.getOnCRClickListener(), p.onCRRemoveListener, p.radius, true, true);
    }

    public static class Params extends AdBaseItemView.Params {
        /**
         * Forwarded unchanged, with the adapter, to the handler.
         */
        public int radius;
    }
}
