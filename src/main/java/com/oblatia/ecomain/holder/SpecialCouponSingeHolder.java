/*
 * Binds a single-column coupon card. bindData first styles the purchase button and discount texts
 * from the item's promotion fields, then loads the promotion tag and promotion images. It then
 * runs BaseSpecialHolder's binding and finally hides the promotion view.
 */
package com.oblatia.ecomain.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.ecobase.model.TaeChildItemModel;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.adpter.SpecialBaseAdapter;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

public class SpecialCouponSingeHolder extends BaseSpecialHolder {
    private LoaderImageView promotionTagImage;

    private LoaderImageView promotionImage;
    private TextView discount1;
    private TextView discount2;

    /**
     * super runs first, so itemView is available for looking up the extra views this subclass
     * adds.
     */
    public SpecialCouponSingeHolder(View itemView) {
        super(itemView);
        promotionImage = (LoaderImageView) itemView.findViewById(R.id.iv_promotion_image);
        discount1 = (TextView) itemView.findViewById(R.id.tv_good_discount1);
        discount2 = (TextView) itemView.findViewById(R.id.tv_good_discount2);
        promotionTagImage = (LoaderImageView) itemView.findViewById(R.id.iv_promotion_tag);
    }

    /**
     * Types 0, 1 and 2 show the purchase button and hide the promotion image, with 1 and 2 also
     * applying their tag drawables and red text. Type 5 hides the button and shows the image. Any
     * other type leaves the button's visibility and background as before, and the button text is
     * set for every type.
     */
    private void updatePromotion(TaeChildItemModel item) {
        if (item.promotion_type == 0) {
            purchaseButton.setVisibility(View.VISIBLE);
            purchaseButton.setBackgroundResource(0);
            ViewUtil.setVisibleAll(false, promotionImage);
        } else if (item.promotion_type == 1) {
            purchaseButton.setVisibility(View.VISIBLE);//miaosha
            purchaseButton.setBackgroundResource(R.drawable.apk_b2c_tag_miaosha);
            purchaseButton.setTextColor(getContext().getResources().getColor(R.color.red_b));
            ViewUtil.setVisibleAll(false, promotionImage);
        } else if (item.promotion_type == 2) {
            purchaseButton.setVisibility(View.VISIBLE);//baokuan
            purchaseButton.setBackgroundResource(R.drawable.apk_b2c_tag_baokuan);
            purchaseButton.setTextColor(getContext().getResources().getColor(R.color.red_b));
            ViewUtil.setVisibleAll(false, promotionImage);
        } else if (item.promotion_type == 5) {
            purchaseButton.setVisibility(View.GONE);
            ViewUtil.setVisibleAll(true, promotionImage);
        }
        purchaseButton.setText(item.purchase_btn);

        // A single entry shows only the first text, or neither if it is null. Two or more entries
        // show the first two, and any entries after that are ignored. An empty or null list makes
        // both INVISIBLE, so their layout space is kept.
        if (item.promotion_text_arr != null && item.promotion_text_arr.size() > 0) {
            if (item.promotion_text_arr.size() == 1) {
                discount1.setVisibility(View.VISIBLE);
                discount2.setVisibility(View.INVISIBLE);
                if (StringUtils.isNull(item.promotion_text_arr.get(0))) {
                    discount1.setVisibility(View.INVISIBLE);
                } else {
                    discount1.setVisibility(View.VISIBLE);
                    discount1.setText(item.promotion_text_arr.get(0));
                }

            } else {
                discount1.setVisibility(View.VISIBLE);
                discount2.setVisibility(View.VISIBLE);
                discount1.setText(item.promotion_text_arr.get(0));
                discount2.setText(item.promotion_text_arr.get(1));
            }

        } else {
            discount1.setVisibility(View.INVISIBLE);
            discount2.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * One config with transparent placeholders, no animation and CENTER scaling is shared by both
     * loads. It starts at 45 dp square for the tag, and then the width is raised to 105 dp for the
     * promotion image while the height stays 45 dp.
     */
    private void updateImages(TaeChildItemModel item) {
        ImageLoadParams config = new ImageLoadParams();
        config.defaultHolder = config.failHolder = config.retryHolder = config.loadingHolder = R.color.trans_color;
        config.anim = false;
        config.scaleType = ImageView.ScaleType.CENTER;
        config.height = config.width = DeviceUtils.dpToPx(getContext(), 45);

        if (!TextUtils.isEmpty(item.promotion_tag)) {
            ViewUtil.setVisibleAll(true, promotionTagImage);
            ImageLoader.getInstance().displayImage(getContext(), promotionTagImage, item.promotion_tag, config, null);

        } else {
            ViewUtil.setVisibleAll(false, promotionTagImage);

        }
        config.width = DeviceUtils.dpToPx(getContext(), 105);
        // This runs after updatePromotion, so whether promotion_image is empty decides the image's
        // final visibility, overriding the choice made by promotion_type.
        if (!TextUtils.isEmpty(item.promotion_image)) {
            ViewUtil.setVisibleAll(true, promotionImage);

            ImageLoader.getInstance().displayImage(getContext(), promotionImage, item.promotion_image, config, null);

        } else {
            ViewUtil.setVisibleAll(false, promotionImage);

        }
    }

    @Override
    public void bindData(SpecialBaseAdapter adapter, int position) {
        TaeChildItemModel item = (TaeChildItemModel) adapter.getItem(position);

        updatePromotion(item);
        updateImages(item);

        // The base binding runs after the promotion setup, and the promotion view is then hidden
        // so that the base binding's choice for it never shows on this card.
        super.bindData(adapter, position);
        promotionView.setVisibility(View.GONE);
    }
}
