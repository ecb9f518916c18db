/*
 * Binds a product review row: avatar, nickname, text, an optional review picture and a row of star
 * icons whose count equals the rating.
 */
package com.oblatia.eco_youpin.ui.detail.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.DetailReviewModel;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

public class DetailEvaluateAdapter extends BaseQuickAdapter<DetailReviewModel.ListDTO, BaseViewHolder> {

    public DetailEvaluateAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, DetailReviewModel.ListDTO listDTO) {
        LoaderImageView imgHead = baseViewHolder.getView(R.id.img_review_head);
        // An empty avatar URL falls back to the bundled default head image; otherwise the avatar
        // loads at 24 dp square.
        if (StringUtils.isEmpty(listDTO.getAvatar())) {
            imgHead.setImageResource(R.drawable.youpin_img_touxiang);
        } else {
            EcoImageLoaderUtils.loadImageFitXYDefault(mContext, imgHead, listDTO.getAvatar(), DeviceUtils.dip2px(mContext, 24), DeviceUtils.dip2px(mContext, 24));
        }
        baseViewHolder.setText(R.id.tv_review_name, listDTO.getNickname());
        baseViewHolder.setText(R.id.tv_review_content, listDTO.getContent());
        LoaderImageView imgReviewPic = baseViewHolder.getView(R.id.img_review_pic);
        // The review picture is shown at 82 dp square with 2 dp rounded corners, and is hidden
        // when the review has no image.
        if (!StringUtils.isEmpty(listDTO.getImage())) {
            ViewUtil.setVisible(imgReviewPic, true);
            EcoImageLoaderUtils.loadRoundedImage(mContext, imgReviewPic, listDTO.getImage(), EcoImageLoaderUtils.getImageType(listDTO.getImage()), DeviceUtils.dip2px(mContext, 82), DeviceUtils.dip2px(mContext, 82), DeviceUtils.dip2px(mContext, 2));
        } else {
            ViewUtil.setVisible(imgReviewPic, false);
        }
        LinearLayout llStar = baseViewHolder.getView(R.id.ll_review_star);
        int rate = listDTO.getRate();
        if (rate > 0) {
            ViewUtil.setVisible(llStar, true);
            // Old stars are removed first because the holder may be recycled from a row with a
            // different rating; a rating of 3 then adds exactly three icons.
            llStar.removeAllViews();
            for (int i = 0; i < rate; i++) {
                ImageView star = new ImageView(mContext);
                llStar.addView(star);
                // The cast holds because addView without parameters gives the child the default
                // LinearLayout parameters of its parent.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) star.getLayoutParams();
                params.width = DeviceUtils.dip2px(mContext, 7);
                params.height = DeviceUtils.dip2px(mContext, 7);
                params.rightMargin = DeviceUtils.dip2px(mContext, 4);
                star.setLayoutParams(params);
                star.setImageResource(R.drawable.youpin_icon_star_s);
            }
        } else {
            // A rating of zero or less hides the star row.
            ViewUtil.setVisible(llStar, false);
        }
    }
}
