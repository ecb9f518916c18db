package com.oblatia.youzijie.common.utils;

import android.text.TextUtils;

import com.oblatia.sdk.core.StringUtils;

public class BitmapUtils {
	/**
	 * 
	 * 获取缩略图
	 * 
	 * @param imageUrl
	 * @param reqWidth
	 * @param reqHeight
	 */
	public static String getThumbnailUrl(String imageUrl, int reqWidth, int reqHeight, int quality) {
		// Only absolute http(s) URLs that carry no imageView2 query yet get one, so a URL is never
		// processed twice.
		if (!TextUtils.isEmpty(imageUrl) && !imageUrl.contains("?imageView2") && imageUrl.contains("http")) {
			// Quality is clamped to 1..100, and 0 or a negative value falls back to 40, e.g. 150
			// becomes 100 and -5 becomes 40.
			if (quality <= 0) {
				quality = 40;
			} else if (quality > 100) {
				quality = 100;
			}
			String newUrl = StringUtils.buildString(imageUrl, "?imageView2/1/q/", quality, "/w/", reqWidth, "/h/", reqHeight);
			return newUrl;
		}
		return imageUrl;
	}
}
