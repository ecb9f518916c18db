/*
 * Makes object keys for uploaded images and turns relative image paths into full URLs. A key holds
 * a CRC32 of txcode (0 when txcode is empty), the current time in milliseconds, and, when a bitmap
 * is given, its dimensions capped to a width of 540.
 */
package com.oblatia.youzijie.common.utils;

import android.graphics.Bitmap;

import com.oblatia.sdk.core.StringUtils;

import java.util.Calendar;
import java.util.zip.CRC32;

public class PsQiniuUrl {
	private final static String keyPrefix = "baby_";
	private final static String baseUrl = "http://images.example/";
	private final static String className = PsQiniuUrl.class.getName();

	/** 生成七牛生成的key */
	public static String buildQiniuKey(String txcode, String content, Bitmap bitmap) {
		String key = "";
		CRC32 txcrc = new CRC32();
		long crcValue = 0;

		if (!StringUtils.isEmpty(txcode)) {
			txcrc.update(txcode.getBytes());
			crcValue = txcrc.getValue();
		}

		if (bitmap != null) {
			float r = 540f;
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// Wide images are scaled down in proportion, so 1080x720 is recorded as 540x360. The
			// bitmap itself is not changed.
			if (width > r) {
				float scale = width / r;
				height = (int) (height / scale);
				width = (int) r;
			}

			key = keyPrefix + "android_" + crcValue + "_" + Calendar.getInstance().getTimeInMillis() + "_" + width + "_" + height + ".jpg";
		} else {
			key = keyPrefix + "android_" + crcValue + "_" + Calendar.getInstance().getTimeInMillis() + ".jpg";
		}

		return key;
	}

	public static String toAbsoluteUrl(String url) {
		// Any string containing a scheme anywhere is returned unchanged, and anything else is
		// appended to baseUrl.
		if (url.contains("http://") || url.contains("https://")) {
			return url;
		}
		String path = baseUrl + url;
		return path;
	}
}
