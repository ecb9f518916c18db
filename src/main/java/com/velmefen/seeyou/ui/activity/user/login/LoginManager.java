/*
 * Builds GET request URLs for account calls and sends them through the inherited request method.
 * Callers pass either a ready query string or a list of name/value pairs, which joinParams and
 * encodeValue turn into a percent-encoded query. Both paths then add the shared suffix from
 * appendCommonParams, change spaces to %20 and send the request. Any exception is swallowed, so
 * the caller gets an empty HttpResult instead of an error.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import android.content.Context;

import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.supportlib.BeanManager;
import com.velmefen.supportlib.UtilSaver;
import com.oblatia.framework.biz.util.ChannelUtil;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginManager extends AccountHttpManager {

	public LoginManager(Context mContext) {
		super(mContext);
	}

	public HttpResult getWithQuery(HttpHelper mHttpHelper, String url,
			String query) {
		HttpResult mResult = new HttpResult();
		try {
			if (!StringUtils.isNull(query)) {
				// Picks '&' or '?' by whether url already has a query; for example /a with x=1
				// becomes /a?x=1, and the common suffix then starts with '&'.
				if (url.contains("?")) {
					url = url + "&" + query;
				} else {
					url = url + "?" + query;
				}
			}
			String commonQuery = appendCommonParams(context, url);
			String requestUrl = url + commonQuery;
			mResult = request(mHttpHelper, requestUrl.replaceAll(" ", "%20"), 0,
					null);
		} catch (Exception e) {
		}
		return mResult;
	}

	public HttpResult getWithParamList(HttpHelper mHttpHelper, String url,
			List<BasicNameValuePair> params, String bao) {
		HttpResult mResult = new HttpResult();
		try {
			String joined = null;
			// A non-empty list yields url?joined& so the suffix can follow directly; an empty list
			// leaves url unchanged, and a null list ends in the catch with an empty result.
			if (params.size() > 0) {
				joined = joinParams(params);
			}
			url += (joined == null ? "" : ("?" + joined + "&"));
			String commonQuery = appendCommonParams(context, url);
			String requestUrl = url + commonQuery;
			mResult = request(mHttpHelper, requestUrl.replaceAll(" ", "%20"), 0,
					null);
		} catch (Exception e) {

		}
		return mResult;
	}

	/**
	 * Returns a separator plus the version, platform, device, channel and mode parameters; on any
	 * failure it returns "" and the request goes out without them.
	 */
	private String appendCommonParams(Context cxt, String url) {
		String result;
		try {
			UtilSaver mUtilSaver = BeanManager.getUtilSaver();
			int userId = mUtilSaver.getUserId(cxt);
			// Falls back to the virtual id when there is no positive signed-in id; only the im
			// branch below uses uid.
			int uid = userId > 0 ? userId : mUtilSaver.getVirtualUserId(cxt);
			String channelName = ChannelUtil.getChannel(cxt);
			String commonQuery = "v="
					+ PackageUtil.getPackageInfo(cxt).versionName
					+ "&platform=android&device_id="
					+ DeviceUtils.getDeviceId(cxt)
					+ "&bundleid="
					+ channelName + "&mode="
					+ mUtilSaver.getMode(cxt);
			// other hosts get a separator only when the url does not already end with one
			result = commonQuery;
			if (!url.endsWith("&") && !url.endsWith("?")) {
				result = (url.contains("?") ? "&" : "?") + commonQuery;
			}
			// For these two hosts the separator depends only on whether url contains '?',
			// overriding the choice made just above.
			if (url.contains("main-api.example") || url.contains("community-api.example")) {
				if (!url.contains("?")) {
					result = "?" + commonQuery;
				} else {
					result = "&" + commonQuery;
				}
			} else if (url.contains("http://im-api.example/api/")) {
				// im
				String imCommonQuery = "&myuid=" + uid + "&tbuid="
						+ mUtilSaver.getTbUserId(cxt) + "&app_id="
						+ mUtilSaver.getAppId() + "&bundleid="
						+ channelName;
				String temp = commonQuery + imCommonQuery;
				if (!url.contains("?")) {
					result = "?" + temp;
				} else {
					result = "&" + temp;
				}
			}
		} catch (Exception e) {
			result = "";
		}
		return result;
	}

	private static String joinParams(List<BasicNameValuePair> params) {
		StringBuilder builder = new StringBuilder();
		for (NameValuePair parameter : params) {
			builder.append('&').append(parameter.getName()).append('=')
					.append(encodeValue(parameter.getValue()));
		}
		// Each pair is prefixed with '&' and substring(1) drops the first one; an empty list would
		// throw here, which is why getWithParamList checks the size first.
		return builder.toString().substring(1);
	}

	private static String encodeValue(String value) {
		String encoded = "";
		// A null or empty value encodes to "", giving name= in the query.
		if (isNotEmpty(value)) {
			try {
				// Turns URLEncoder's form encoding into percent-encoding: for example "a b*"
				// becomes a+b* and then a%20b%2A.
				encoded = URLEncoder.encode(value, "UTF-8")
						.replace("+", "%20").replace("*", "%2A")
						.replace("%7E", "~").replace("#", "%23");
			} catch (UnsupportedEncodingException uee) {
				throw new RuntimeException(uee.getMessage(), uee);
			}
		}
		return encoded;
	}

	private static boolean isNotEmpty(String value) {
		return (value != null) && !"".equals(value);
	}
}
