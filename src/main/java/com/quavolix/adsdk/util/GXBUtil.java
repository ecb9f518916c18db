/*
 * Fills every GXBParams placeholder in a URL: each parameter is resolved, trimmed, UTF-8
 * URL-encoded, and substituted for every occurrence of its braced key. A resolver that throws
 * contributes the text "exception". An empty URL is returned unchanged, and a failure in the outer
 * loop returns the URL with only the replacements made so far.
 */
package com.quavolix.adsdk.util;

import android.content.Context;

import com.quavolix.adsdk.model.ADModel;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.net.URLEncoder;

public class GXBUtil {
	private static final String TAG = "GXBUtil";

	/**
	 * 广协宝参数替换
	 * 
	 * @param m
	 * @param originUrl
	 */
	public static String convertUrlFromatRepaceParames(Context context, Object m, String originUrl) {
		String url = originUrl;
		try {
			if (StringUtils.isEmpty(originUrl)) {
				return originUrl;
			}
			LogUtils.d(TAG, "替换前originUrl:" + originUrl);
			for (GXBParams param : GXBParams.values()) {
				String value = "";
				try {
					value = param.resolveValue(context, m);
					if (StringUtils.isEmpty(value))
						value = "";
					else
						value = value.trim();
				} catch (Exception e) {
					e.printStackTrace();
					value="exception";
				}
				LogUtils.d(TAG, "key:" + param.getKey() + "获取为:" + value);
				// URLEncoder turns spaces into '+' and escapes the braces and other reserved
				// characters.
				value = URLEncoder.encode(value, "utf-8");
				url = url.replace(param.getKey(), value);
			}
			LogUtils.d(TAG, "替换后originUrl:" + url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}
}
