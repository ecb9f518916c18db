/*
 * Sizes a LoaderImageView's layout params for an ad image, then passes the URL to ImageLoader with
 * FIT_XY scaling. The size comes from the dimensions UrlUtil reads from the URL, or failing that
 * from a model's big-image limits, a given size or the default big-image size, depending on the
 * method. The showImage overload that takes a limit shrinks oversized images in proportion. The
 * other sizing methods set a width and derive the height from an aspect ratio. dp conversions and
 * screen width come from AdSytemUtil, which has to be initialized first.
 */
package com.quavolix.crsdk.util;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.ImageAdType;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.beans.ImageSize;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;

public class AdImageUtil {


	public final static void showImage(LoaderImageView loaderImageView,int support_width, ImageSize limitBigVMaxSize,
			String url) {
		if(loaderImageView==null||TextUtils.isEmpty(url))return;
		// When the URL carries no size, the limit itself (or the default big size if the limit is
		// null) stands in as the image size, so the image is treated as within the limit.
		ImageSize vSize = UrlUtil.getImageWHByUrl(url);
		if(vSize==null){
			vSize = getBigImageSize(null,limitBigVMaxSize);
		}
		ImageLoadParams vParams = new ImageLoadParams();
		vParams.s = true;
		vParams.m = ImageView.ScaleType.FIT_XY;
		ViewGroup.LayoutParams vLayoutParams = loaderImageView.getLayoutParams();
		// Both branches halve the measured size before dp conversion; within the limit, a 300x200
		// image gives width dp2pix(150) and height dp2pix(100) when support_width is 0.
		if (checkImageWHOverLimit(limitBigVMaxSize, vSize)) {
			// 按比例缩图
			float scale_rate = 1.0f;
			// One factor is used for both sides: the height ratio if the height is over the limit,
			// otherwise the width ratio. E.g. 800x1200 with limit 600x600 gives 0.5, so the view
			// becomes dp2pix(200) by dp2pix(300).
			if (vSize.getHeight() > limitBigVMaxSize.getHeight()) {
				scale_rate = ((limitBigVMaxSize.getHeight() * 1.0f) / (vSize.getHeight())) * 1.0f;
			} else {
				scale_rate = ((limitBigVMaxSize.getWidth() * 1.0f) / (vSize.getWidth())) * 1.0f;
			}
			// A non-zero support_width is taken as the pixel width as is, while the height still
			// follows the scaled image.
			if (support_width!=0) {
				vLayoutParams.width = support_width;
			}else{
				vLayoutParams.width = AdSytemUtil.dp2pix((int) (scale_rate * (vSize.getWidth()) / 2f));
			}
			vLayoutParams.height = AdSytemUtil
					.dp2pix((int) (scale_rate * vSize.getHeight() / 2f));
		} else {
			// 原样输出,不缩图
            vLayoutParams.height = AdSytemUtil.dp2pix(vSize.getHeight()/2);
            if (support_width!=0) {
    			vLayoutParams.width = support_width;
    		}else{
    			vLayoutParams.width = AdSytemUtil.dp2pix(vSize.getWidth()/2);
    		}
		}
		loaderImageView.setLayoutParams(vLayoutParams);
		ImageLoader.getInstance().displayImage(QuavolixFramework.getContext(), loaderImageView, url,
				vParams,null);
	}
	
	public final static void showImage(LoaderImageView loaderImageView,ImageSize limitSize,
			String url) {
		showImage(loaderImageView,0, limitSize, url);
	}


	/**
	 * 判断图片宽高是否超过限制值
	 */
	protected static boolean checkImageWHOverLimit(ImageSize maxsize,
			ImageSize originSize) {
		// Over the limit if either side is larger than the max; a side equal to it counts as
		// within.
		if ((originSize.getWidth() > maxsize.getWidth())
				|| (originSize.getHeight() > maxsize.getHeight())) {
			return true;
		}
		return false;
	}
	
	
	public static void showImageWithFixScale(
			LoaderImageView iv_ad_image, int width, ImageSize afterFixScaleSize,
			String url) {
		if (TextUtils.isEmpty(url)) return;
		ImageLoadParams vParams = new ImageLoadParams();
		vParams.s = true;
		vParams.m = ImageView.ScaleType.FIT_XY;
		ViewGroup.LayoutParams vLayoutParams = iv_ad_image.getLayoutParams();
		vLayoutParams.width = width;
		// Height keeps afterFixScaleSize's aspect ratio with integer division, e.g. width 720 and
		// a 640x320 size give 360.
		vLayoutParams.height = (vLayoutParams.width * afterFixScaleSize.getHeight())
				/ afterFixScaleSize.getWidth();
		iv_ad_image.setLayoutParams(vLayoutParams);
		ImageLoader.getInstance().displayImage(QuavolixFramework.getContext(), iv_ad_image, url,
				vParams,null);
	}

	public static void showImageSizeWithUrl(
			LoaderImageView iv_ad_image, int width,
			CRModel item) {
		// Only the first image of the model is shown. Its size comes from the URL, else from the
		// model's big-image limits when both are positive, else the default big size; height is
		// width × h / w.
		if (item == null || item.getImages() == null || item.getImages().size() == 0) {
			return;
		}
		String url = item.getImages().get(0);
		if (TextUtils.isEmpty(url)) return;
		ImageSize vSize = UrlUtil.getImageWHByUrl(url);
		if(vSize==null){
			vSize = getBigImageSize(item,null);
		}
		ImageLoadParams vParams = new ImageLoadParams();
		vParams.s = true;
		vParams.m = ImageView.ScaleType.FIT_XY;
		ViewGroup.LayoutParams vLayoutParams = iv_ad_image.getLayoutParams();
		vLayoutParams.width = width;
		vLayoutParams.height = (vLayoutParams.width * vSize.getHeight())
				/ vSize.getWidth();
		iv_ad_image.setLayoutParams(vLayoutParams);
		ImageLoader.getInstance().displayImage(QuavolixFramework.getContext(), iv_ad_image, url,
				vParams,null);
	}
	
	
	/**
	 * 采用后台返回的尺寸进行按比例缩放显示
     */
	public static void showImageSize(
			LoaderImageView iv_ad_image, ImageSize limitSize,
			String url, AbstractImageLoader.onCallBack callBak) {
		if (TextUtils.isEmpty(url)) return;
		// With no limit, the default big size supplies the ratio. The view spans the full screen
		// width and the height follows the ratio, e.g. a 1080 px screen with 750x300 gives 432.
		// callBak is passed to displayImage.
		if(limitSize==null){
			limitSize = getBigImageSize(null,null);
		}
		ImageLoadParams vParams = new ImageLoadParams();
		vParams.s = true;
		vParams.m = ImageView.ScaleType.FIT_XY;
		ViewGroup.LayoutParams vLayoutParams = iv_ad_image.getLayoutParams();
		vLayoutParams.width = AdSytemUtil.getScreenWidth();
		vLayoutParams.height = (AdSytemUtil
				.getScreenWidth() * limitSize.getHeight()) / limitSize.getWidth();
		iv_ad_image.setLayoutParams(vLayoutParams);
		ImageLoader.getInstance().displayImage(QuavolixFramework.getContext(), iv_ad_image, url,
				vParams,callBak);
	}
	public static void showImageSize(
			LoaderImageView iv_ad_image, ImageSize limitSize,
			String url) {
		showImageSize(iv_ad_image,limitSize,url,null);
	}


	/**
	 * 获取大图模板尺寸
     */
	public static ImageSize getBigImageSize(CRModel item, ImageSize cacheSize){
		// Uses the model's max width and height only when both are positive; otherwise cacheSize,
		// and when that is null too, the size of DEFAULT_BIG_IMAGE.
		ImageSize limitSize = null;
		if(item!=null){
			int limitWidth = item.getBigImageMaxWidth();
			int limitHeight = item.getBigImageMaxHeight();
			if (limitWidth > 0 && limitHeight>0) {
				limitSize = new ImageSize(limitWidth,limitHeight);
			}
		}
		if(limitSize==null){
			if(cacheSize==null){
				cacheSize = ImageAdType.DEFAULT_BIG_IMAGE.getSize();
			}
			limitSize = cacheSize;
		}
		return limitSize;
	}
	
	public static void showImage(LoaderImageView iv_ad_image, String url) {
		if (TextUtils.isEmpty(url)) return;
		ImageLoadParams vParams = new ImageLoadParams();
		vParams.s = true;
		vParams.m = ImageView.ScaleType.FIT_XY;
		// Sets the view's current layout params back unchanged, so this overload leaves the view's
		// size as it was.
		ViewGroup.LayoutParams vLayoutParams = iv_ad_image.getLayoutParams();
		iv_ad_image.setLayoutParams(vLayoutParams);
		ImageLoader.getInstance().displayImage(QuavolixFramework.getContext(), iv_ad_image, url,
				vParams,null);
	}
}
