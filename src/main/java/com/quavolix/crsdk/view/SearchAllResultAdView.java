/*
 * Binds one CRModel ad into a search-result row. setData fills the title, content and author name,
 * hands the tag and close button to AbDataModel, greys the text once the ad was clicked, and then
 * loads the first image or clears the image slot. The views are looked up once in the constructor
 * and reused on every setData call. Each call overwrites every text, color and image it touches,
 * so one instance can be rebound to different ads.
 */
package com.quavolix.crsdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.crsdk.R;
import com.quavolix.crsdk.listener.OnCRRemoveListener;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.view.model.AbDataModel;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * 搜索结果页-搜美柚全站结果
 *
 */
public class SearchAllResultAdView extends RelativeLayout {
    /**
     * Found once in initView, and setData only writes to them, so every id must exist in
     * ad_item_search_all_result.
     */
    private TextView mTvTitle, mTvContent, mTvName, mTvTag;
    private ImageView mIvClose;
    private LoaderImageView mIvImage;

    public SearchAllResultAdView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = ViewFactory.from(context).getLayoutInflater();
        // Inflating with attachToRoot true makes this RelativeLayout the parent and returns it, so
        // the lookups below search its inflated children.
        View view = layoutInflater.inflate(R.layout.ad_item_search_all_result, this, true);
        mTvTitle = (TextView) view.findViewById(R.id.tvtitle);
        mTvContent = (TextView) view.findViewById(R.id.tvcontent);
        mTvName = (TextView) view.findViewById(R.id.tvname);
        mTvTag = (TextView) view.findViewById(R.id.tvtag);
        mIvClose = (ImageView) view.findViewById(R.id.ivclose);
        mIvImage = (LoaderImageView) view.findViewById(R.id.ivimage);

    }

    /**
     * @param crModel
     * @param listener
     */
    public void setData(CRModel crModel, OnCRRemoveListener listener) {
        Context context = getContext();
        mTvTitle.setText(crModel.title);
        mTvContent.setText(crModel.content);
        // A null user writes an empty name instead of skipping the field, so a reused view never
        // keeps the previous ad's author.
        if (crModel.user == null) {
            mTvName.setText("");
        } else {
            mTvName.setText(crModel.user.screen_name);
        }
        AbDataModel.setAdTag(context, crModel, mTvTag, true, mTvTitle, crModel.title, DeviceUtils.dpToPx(context, 17.0F));
        // The close button gets ordinal minus one, so an ad with ordinal 3 is passed 2.
        AbDataModel.setCloseImageView(crModel, crModel.ordinal - 1, mIvClose, listener);
        // Both branches set all three colors, so rebinding a clicked ad to an unclicked one
        // restores the unclicked colors; TopicDetailHeaderDownloadView.handleClick is one place
        // that sets this flag.
        if (crModel.isClicked) {
            mTvName.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
            mTvTag.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
            mTvTitle.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
        } else {
            mTvName.setTextColor(SkinManager.getInstance().getColor(R.color.black_c));
            mTvTag.setTextColor(SkinManager.getInstance().getColor(R.color.black_c));
            mTvTitle.setTextColor(SkinManager.getInstance().getColor(R.color.black_a));
        }
        // With no images a background color is set and any bitmap loaded for an earlier ad into
        // this view is cleared.
        if (crModel.images == null || crModel.images.isEmpty()) {
            mIvImage.setImageDrawable(null);
            mIvImage.setBackgroundColor(getResources().getColor(R.color.black_f));
        } else {
            // Only the first URL in images is shown; the params carry the black_f color resource
            // twice and dp values converted to pixels for the current density, for example about
            // 339px for 113dp at density 3.
            ImageLoadParams imageLoadParams = new ImageLoadParams();
            imageLoadParams.a = R.color.black_f;
            imageLoadParams.b = R.color.black_f;
            imageLoadParams.h = 4;
            imageLoadParams.f = DeviceUtils.dpToPx(context, 113.0F);
            imageLoadParams.g = DeviceUtils.dpToPx(context, 75.0F);
            imageLoadParams.m = ImageView.ScaleType.FIT_XY;
            ImageLoader.getInstance().displayImage(context, mIvImage, crModel.images.get(0), imageLoadParams, null);
        }
    }
}
