/*
 * Holds one detail image in a recommendation detail list and sizes it to the screen width once its
 * bitmap arrives. Both constructors look up the image view at once, so initView has nothing to do.
 * loadImage starts the load with transparent placeholders, and its success callback reads the
 * source width and height from the callback arguments. It then rewrites the view's layout params
 * to keep that aspect ratio.
 */
package com.oblatia.ecomain.holder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;
import com.oblatia.ecomain.R;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * 猜你喜欢 - 详情页 - 商品图Holder
 */
public class RecommendDetailImageHolder extends BaseViewHolder{

	public static ChangeQuickRedirect changeQuickRedirect;
	
	public LoaderImageView detailImage;
	
	public RecommendDetailImageHolder(View itemView){
		super(itemView);
		detailImage = (LoaderImageView) itemView.findViewById(R.id.iv_recommend_detail_img);
	}
	
	public RecommendDetailImageHolder(View itemView, int itemType){
		super(itemView, itemType);
		detailImage = (LoaderImageView) itemView.findViewById(R.id.iv_recommend_detail_img);
	}
	
	public void loadImage(final int position, String url){
		if(PatchProxy.proxy(new Object[]{position, url}, this, changeQuickRedirect, false, 2763, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported)
			return;
		
		// The cast requires the image's parent to be a LinearLayout. This params object is
		// captured by the callback and changed there.
		final LinearLayout.LayoutParams imgLP = (LinearLayout.LayoutParams) detailImage.getLayoutParams();
		// The screen width is read once, before the asynchronous callback, and becomes the final
		// image width.
		final int imgWidth = DeviceUtils.getScreenWidth(getContext());
		ImageLoadParams params = new ImageLoadParams();
		params.placeholder = R.color.bg_transparent;
		params.retry = R.color.bg_transparent;
		params.fail = R.color.bg_transparent;
		params.background = R.color.black_f;
		params.animate = false;
		params.scaleType = ImageView.ScaleType.FIT_XY;
		ImageLoader.getInstance().displayImage(getContext(), detailImage, url, params, new AbstractImageLoader.onCallBack() {

			@Override
			public void onSuccess(ImageView iv, Bitmap loadedImage, String url, Object... args) {
				if(PatchProxy.proxy(new Object[]{iv, loadedImage, url, args}, this, changeQuickRedirect, false, 2764, new Class[]{ImageView.class, Bitmap.class, String.class, Object[].class}, Void.TYPE).isSupported)
					return;
				
				// Resizing happens only when the loader passes exactly two extra arguments, taken
				// as the original width and height. Otherwise the layout is left as it was.
				if(args != null && args.length == 2){
					int originalWidth = (int) args[0];
					int originalHeight = (int) args[1];
					int imgHeight = originalHeight;
					// Example: a 1080-pixel screen and a 750x1500 source give 1080*1500/750 =
					// 2160. If either source dimension is zero or negative, the raw source height
					// is kept and no division takes place.
					if(originalWidth > 0 && originalHeight > 0){
						imgHeight = imgWidth * originalHeight / originalWidth;
					}
					imgLP.width = imgWidth;
					imgLP.height = imgHeight;
					detailImage.setLayoutParams(imgLP);
				}
			}

			@Override
			public void onProgress(int percent, int total) {
			}

			@Override
			public void onFail(String url, Object... args) {
			}

			@Override
			public void onExtend(Object... args) {
			}
		});
	}

	@Override
	public void initView(View itemView){
	}
}
