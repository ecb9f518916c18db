/*
 * Binds one CRModel ad into a search-result row and draws a divider above or below it, depending
 * on whether it is the first row. setData loads the first image at a fixed size or clears the
 * slot, fills the title, content and author name, hands the tag and close button to AbDataModel,
 * and picks text colors from the clicked flag. It then toggles the two divider lines. Views are
 * looked up once in the constructor, and each setData call rewrites every one of them, so one
 * instance can be rebound to any ad.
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
 * 搜索结果页广告
 *
 */
public class SearchResultAdView extends RelativeLayout {
    private TextView mTvTitle, mTvContent, mTvName, mTvTag;
    private ImageView mIvClose;
    private LoaderImageView mIvImage;
    /**
     * After setData exactly one of these is visible: mTopLine for the first row, mBottomLine for
     * every other row.
     */
    private View mTopLine, mBottomLine;

    public SearchResultAdView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = ViewFactory.from(context).getLayoutInflater();
        // With attachToRoot true this RelativeLayout becomes the parent, so every id below must
        // exist in ad_item_search_result.
        View view = layoutInflater.inflate(R.layout.ad_item_search_result, this, true);
        mIvImage = (LoaderImageView) view.findViewById(R.id.ivimage);
        mTvTitle = (TextView) view.findViewById(R.id.tvtitle);
        mTvContent = (TextView) view.findViewById(R.id.tvcontent);
        mTvName = (TextView) view.findViewById(R.id.tvname);
        mTvTag = (TextView) view.findViewById(R.id.tvtag);
        mIvClose = (ImageView) view.findViewById(R.id.ivclose);
        mTopLine = view.findViewById(R.id.top_line);
        mBottomLine = view.findViewById(R.id.bottom_line);
    }

    /**
     * @param crModel
     * @param first    是否第一行
     * @param listener
     */
    public void setData(CRModel crModel, boolean first, OnCRRemoveListener listener) {
        Context context = getContext();
        // With no images the drawable is cleared and a background color is shown, so an image
        // loaded for an earlier ad does not linger in a reused row.
        if (crModel.images == null || crModel.images.isEmpty()) {
            mIvImage.setImageDrawable(null);
            mIvImage.setBackgroundColor(getResources().getColor(R.color.black_f));
        } else {
            ImageLoadParams imageLoadParams = new ImageLoadParams();
            imageLoadParams.a = R.color.black_i;
            imageLoadParams.b = R.color.black_i;
            imageLoadParams.c = R.color.black_i;
            // The chained assignment gives f and g the same pixel value from 60dp, for example
            // 180px at density 3.
            imageLoadParams.f = imageLoadParams.g = DeviceUtils.dpToPx(context, 60.0F);
            ImageLoader.getInstance().displayImage(context, mIvImage, crModel.images.get(0), imageLoadParams, null);
        }
        mTvTitle.setText(crModel.title);
        mTvContent.setText(crModel.content);
        // A null user writes an empty name, so a recycled row never shows the previous ad's
        // author.
        if (crModel.user == null) {
            mTvName.setText("");
        } else {
            mTvName.setText(crModel.user.screen_name);
        }
        AbDataModel.setAdTag(context, crModel, mTvTag, true, mTvTitle, crModel.title, DeviceUtils.dpToPx(context, 17.0F));
        // The close button gets ordinal minus one, so an ad with ordinal 1 is passed 0.
        AbDataModel.setCloseImageView(crModel, crModel.ordinal - 1, mIvClose, listener);
        // Both branches set all three colors, so a row rebound from a clicked ad to an unclicked
        // one gets the unclicked colors back.
        if (crModel.isClicked) {
            mTvName.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
            mTvTag.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
            mTvTitle.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
        } else {
            mTvName.setTextColor(SkinManager.getInstance().getColor(R.color.black_c));
            mTvTag.setTextColor(SkinManager.getInstance().getColor(R.color.black_c));
            mTvTitle.setTextColor(SkinManager.getInstance().getColor(R.color.black_a));
        }
        // When first is true the top line shows and the bottom line is hidden; when it is false,
        // the reverse.
        mTopLine.setVisibility(first ? VISIBLE : GONE);
        mBottomLine.setVisibility(first ? GONE : VISIBLE);
    }
}
