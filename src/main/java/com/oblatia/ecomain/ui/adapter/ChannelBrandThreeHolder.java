/*
 * Binds a full-width brand card made of a large picture, a square promotion tag image, and one of
 * two title areas picked by the model's style_type. Style 3 shows the new title area with an
 * optional subtitle row that may carry a small icon. Every other value shows the plain title,
 * subtitle and time texts. Both title areas live in the same layout, so each bind sets the
 * visibility of both, and the two images are loaded on every bind whatever the style.
 */
package com.oblatia.ecomain.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.model.ChannelBrandItemDo;
import com.oblatia.ecobase.utils.UrlUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecomain.R;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

public class ChannelBrandThreeHolder extends ChannelViewHolder<BaseRecyclerAdapter> {

    /**
     * Views looked up in initView; the title and newTitle groups are alternatives, and only one is
     * visible after bindItem.
     */
    public RelativeLayout rootLayout;
    public LoaderImageView pictureImage;
    public LoaderImageView tagImage;
    public RelativeLayout titleLayout;
    public TextView titleText;
    public TextView subtitleText;
    public TextView timeText;
    public RelativeLayout newTitleLayout;
    public TextView newTitleText;
    public LinearLayout subLayout;
    public LoaderImageView subTagImage;
    public TextView newSubtitleText;
    public TextView newTimeText;
    /**
     * Set in bindHolder to 70dp converted to pixels.
     */
    int iconSize;

    @Override
    public void initView(View convertView) {
        super.initView(convertView);
        rootLayout = (RelativeLayout) convertView.findViewById(R.id.channel_brand_three_root);
        pictureImage = (LoaderImageView) convertView.findViewById(R.id.channel_brand_three_image_pic);
        tagImage = (LoaderImageView) convertView.findViewById(R.id.iv_brand_one_tag);
        titleLayout = (RelativeLayout) convertView.findViewById(R.id.channel_brand_three_title_layout);
        titleText = (TextView) convertView.findViewById(R.id.channel_brand_three_title);
        subtitleText = (TextView) convertView.findViewById(R.id.channel_brand_three_subtitle);
        timeText = (TextView) convertView.findViewById(R.id.channel_brand_three_time);
        newTitleLayout = (RelativeLayout) convertView.findViewById(R.id.channel_brand_three_new_title_layout);
        newTitleText = (TextView) convertView.findViewById(R.id.channel_brand_three_new_title);
        subLayout = (LinearLayout) convertView.findViewById(R.id.ll_sub_layout);
        subTagImage = (LoaderImageView) convertView.findViewById(R.id.channel_brand_new_sub_tag);
        newSubtitleText = (TextView) convertView.findViewById(R.id.channel_brand_three_new_subtitle);
        newTimeText = (TextView) convertView.findViewById(R.id.channel_brand_three_new_time);
    }

    public ChannelBrandThreeHolder(View itemView) {
        super(itemView);
        setHolderType(6);
    }

    /**
     * 数据适配
     *
     * @param adapter
     * @param position
     */
    @Override
    public void bindHolder(BaseRecyclerAdapter adapter, int position) {
        setAdapter(adapter);
        setFullSpan(true);
        iconSize = DeviceUtils.dip2px(getContext().getApplicationContext(), 70);
    }

    /**
     * Casts the adapter item to ChannelBrandItemDo, so any other item type at this position fails
     * with a ClassCastException.
     */
    @Override
    public void bindItem(BaseRecyclerAdapter adapter, int position) {
        ChannelBrandItemDo mModel = (ChannelBrandItemDo) adapter.getItem(position);
        if (mModel.style_type == 3) {
            // Both layouts are set explicitly because the holder is reused; setting only one would
            // leave the other visible from an earlier bind.
            newTitleLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.GONE);
            newTitleText.setText(mModel.main_title);
            newTimeText.setText(mModel.item_text);

            // An empty or null sub_title hides the whole subtitle row, icon included, without
            // clearing its contents.
            if (TextUtils.isEmpty(mModel.sub_title)) {
                ViewUtil.setVisible(false, subLayout);
            } else {
                ViewUtil.setVisible(true, subLayout);
                newSubtitleText.setText(mModel.sub_title);
                // The icon appears only for a valid URL, and the subtitle then gets 20px of left
                // padding beside it. The padding is reset to 0 otherwise, because a recycled view
                // keeps whatever padding it had.
                if (UrlUtil.isValidUrl(mModel.sub_title_icon)) {
                    ViewUtil.setVisible(true, subTagImage);
                    newSubtitleText.setPadding(20, 0, 0, 0);
                    ImageLoadParams params = new ImageLoadParams();
                    params.placeholder = R.color.bg_transparent;
                    params.failholder = R.drawable.bg_transparent;
                    params.retryholder = R.drawable.bg_transparent;
                    params.scaleType = ImageView.ScaleType.FIT_XY;
                    // The icon is requested as a square of the 12dp dimension.
                    int imgSize = (int) getContext().getResources().getDimension(R.dimen.dp_value_12);
                    params.height = params.width = imgSize;
                    ImageLoader.getInstance().displayImage(getContext().getApplicationContext(), subTagImage, "" + mModel.sub_title_icon, params, null);
                } else {
                    newSubtitleText.setPadding(0, 0, 0, 0);
                    ViewUtil.setVisible(false, subTagImage);
                }
            }

        } else {
            titleLayout.setVisibility(View.VISIBLE);
            newTitleLayout.setVisibility(View.GONE);
            titleText.setText(mModel.main_title);
            subtitleText.setText(mModel.sub_title);
            timeText.setText(mModel.item_text);
        }

        // The main picture is requested at full screen width and the height of the 168dp
        // dimension, stretched with FIT_XY, for both styles.
        ImageLoadParams params = new ImageLoadParams();
        params.placeholder = R.color.black_f;
        params.failholder = R.drawable.bg_transparent;
        params.retryholder = R.drawable.bg_transparent;
        params.scaleType = ImageView.ScaleType.FIT_XY;
        params.width = DeviceUtils.getScreenWidth(getContext());
        int imgHeight = (int) getContext().getResources().getDimension(R.dimen.dp_value_168);
        params.height = imgHeight;
        ImageLoader.getInstance().displayImage(getContext().getApplicationContext(), pictureImage, mModel.picture, params, null);

        // The promotion tag is requested as a 70dp square stretched with FIT_XY, and it too is
        // loaded for both styles.
        ImageLoadParams params1 = new ImageLoadParams();
        params1.placeholder = R.color.bg_transparent;
        params1.failholder = R.drawable.bg_transparent;
        params1.retryholder = R.drawable.bg_transparent;
        params1.scaleType = ImageView.ScaleType.FIT_XY;
        int imgSize = (int) getContext().getResources().getDimension(R.dimen.dp_value_70);
        params1.height = params1.width = imgSize;
        ImageLoader.getInstance().displayImage(getContext().getApplicationContext(), tagImage, mModel.promotion_image, params1, null);
    }

}
