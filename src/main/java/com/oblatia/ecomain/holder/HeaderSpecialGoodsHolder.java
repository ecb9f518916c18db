/*
 * Shows one picture in a header list. The picture's width and height are parsed from its URL and
 * used to set the aspect ratio of the surrounding ratio container. The image is loaded stretched
 * to fill that container, and tapping it opens the item's redirect URL through EcoUriHelper.
 */
package com.oblatia.ecomain.holder;

import android.view.View;
import android.widget.ImageView;

import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.model.HeadPicModel;
import com.oblatia.ecobase.view.ImageViewRatio;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.SpecialGoodsModel;
import com.oblatia.ecomain.ui.adapter.HeaderSpecialGoodAdapter;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;

public class HeaderSpecialGoodsHolder extends BaseViewHolder {

	private LoaderImageView picImage;
	private ImageViewRatio ratioContainer;

	public HeaderSpecialGoodsHolder(View itemView) {
		super(itemView);
	}

	@Override
	protected void initView(View rootView) {
		picImage = rootView.findViewById(R.id.item_header_special_pic);
		ratioContainer = rootView.findViewById(R.id.item_special_pic_container);
	}

	public void bindItem(HeaderSpecialGoodAdapter adapter, int position,
						 SpecialGoodsModel parent) {

		final HeadPicModel headPic = adapter.getItem(position);

		// When the URL yields exactly two numbers, the ratio is width / height; for example, 750
		// and 300 give 2.5. Otherwise the container's ratio is left untouched, so a recycled view
		// keeps the ratio of its previous item.
		int[] wh = UrlUtil.parseImageSize(headPic.picture);

		if (wh != null && wh.length == 2) {
			float ratio = (wh[0] / (float) wh[1]);

			ratioContainer.setRelative(0);
			ratioContainer.setRatio(ratio);
		}

		ImageLoadParams imageLoadParams = new ImageLoadParams();
		// The default and loading states show a solid color, while failure and retry show a
		// transparent drawable.
		imageLoadParams.defaultHolder = R.color.black_f;
		imageLoadParams.failureHolder = R.drawable.bg_transparent;
		imageLoadParams.retryHolder = R.drawable.bg_transparent;
		imageLoadParams.loadingHolder = R.color.black_f;
		// FIT_XY stretches the image to the container's bounds, so the ratio set above decides the
		// proportions on screen.
		imageLoadParams.scaleType = ImageView.ScaleType.FIT_XY;
		// Loading uses the application context, while the click handler uses the holder's context.
		ImageLoader.getInstance().displayImage(getContext().getApplicationContext(), picImage,
				headPic.picture, imageLoadParams, null);
		picImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EcoUriHelper.handleUri(getContext(), headPic.redirect_url);
			}
		});
	}

	

}
