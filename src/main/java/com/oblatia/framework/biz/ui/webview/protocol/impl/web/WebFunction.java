/*
 * Opens a web page from a URI: call reads the "params" value, derives a URL and share data from
 * it, and hands both to the subclass's enterWebViewActivity. call returns false only when params
 * is empty; a caught exception is printed and still yields true, and an empty URL opens nothing.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl.web;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.oblatia.framework.biz.ui.webview.protocol.Function;
import com.oblatia.sdk.core.StringUtils;

public abstract class WebFunction extends Function {
	
	@Override
	public boolean call(Uri uri) {
		try {
			String params = getParamMap(uri).get("params");
			if (StringUtils.isEmpty(params)) {
				return false;
			}
			String url = getUrl(params);
			SharePageInfo pageInfo = getSharePageInfo(params);
			if (!StringUtils.isEmpty(url)) {
				enterWebViewActivity(url, pageInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public SharePageInfo getSharePageInfo(String params) {
		String sharePageInfo = optString(params, "sharePageInfo");
		SharePageInfo pageInfo = JSON.parseObject(sharePageInfo,
				SharePageInfo.class);
		return pageInfo;
	}

	public String getUrl(String params) {
		String url = optString(params, "url");
		if (!StringUtils.isEmpty(url)) {
			if (!(url.startsWith("http:") || (url.startsWith("https:")))) {
				url = "http://" + url;
			}
		}
		return url;
	}

	
	protected abstract void enterWebViewActivity(String url,
			 SharePageInfo pageInfo);

}
