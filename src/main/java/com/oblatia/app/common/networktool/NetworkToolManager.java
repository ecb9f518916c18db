/*
 * Sends network-tool requests through the base manager's requestWithoutParse. Endpoints come from
 * NetworkToolAPI, and the protocol is built from the HttpProtocolHelper made in the constructor.
 * Each public method builds its request, sends it without parsing the reply and catches every
 * exception. If anything throws before the request returns, the caller gets a fresh empty
 * HttpResult. reportImageShow wraps one failure report and picks the Qiniu or OSS endpoint.
 * uploadNetworkInfo sends diagnosis data with an optional app list. requestRaw fetches any given
 * URL with parameters that carry no values.
 */
package com.oblatia.app.common.networktool;

import android.content.Context;

import com.oblatia.app.common.http.HttpProtocolHelper;
import com.oblatia.framework.http.CommonProtocolHelper;
import com.oblatia.framework.ui.base.VelmefenManager;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkToolManager extends VelmefenManager {
	protected HttpProtocolHelper protocolHelper;
	private Context context;

	public NetworkToolManager(Context context) {
		super();
		this.context = context;
		protocolHelper = new HttpProtocolHelper(context);
	}

	/**
	 * 通用http请求接口
	 * 
	 * @param httpHelper
	 * @param url
	 *            接口请求地址
	 * @return
	 */
	public HttpResult requestRaw(HttpHelper httpHelper, String url) {
		// This empty result is returned unchanged if building the parameters or sending the
		// request throws.
		HttpResult result = new HttpResult<>();
		try {
			RequestParams params = new RequestParams(null);
			params.setSecureEnabled(false);
			result = requestWithoutParse(httpHelper, url,
					0, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 上报图片加载请求信息
	 * 
	 * @param httpHelper
	 * @param responseCode
	 * @param infos
	 *            图片加载请求信息
	 * @param isQiniu
	 * @return
	 */
	public HttpResult reportImageShow(HttpHelper httpHelper, int responseCode,
			JSONObject infos, boolean isQiniu) {
		HttpResult result = new HttpResult<>();
		try {
			JSONObject json = new JSONObject();
			json.put("responsecode", responseCode);
			// A null infos leaves only the status in the body; for example, 404 gives
			// {"responsecode":404}.
			if (infos != null) {
				json.put("infos", infos);
			}
			// The flag picks the endpoint; the body is the same either way.
			if (isQiniu) {
				NetworkToolAPI qiniu = NetworkToolAPI.APP_QINIU_IMAGE_SHOW;
				result = requestWithoutParse(httpHelper, qiniu.getUrl(),
						qiniu.getMethod(), new JsonRequestParams(
								json.toString(), null));
			} else {
				NetworkToolAPI oss = NetworkToolAPI.APP_OSS_IMAGE_SHOW;
				result = requestWithoutParse(httpHelper, oss.getUrl(),
						oss.getMethod(), new JsonRequestParams(json.toString(),
								null));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 上报network信息
	 * 
	 * @param httpHelper
	 * @param networkInfo
	 * @param applist
	 * @return
	 */
	public HttpResult uploadNetworkInfo(HttpHelper httpHelper,
			NetworkToolInfo networkInfo, JSONArray applist) {
		HttpResult result = new HttpResult<>();
		try {
			JSONObject json = new JSONObject();
			// Any extra fully replaces the diagnosis log. For example, extras {a=1} send {"a":"1"}
			// with no diagnosis_log key. A null networkInfo throws here and is caught, so the
			// caller gets the empty result.
			HashMap<String, String> extras = networkInfo.extras;
			if (extras.size() > 0) {
				for (String key : extras.keySet()) {
					json.put(key, extras.get(key));
				}
			} else {
				json.put("diagnosis_log", networkInfo.getDiagnosisLog());
			}
			// The app list is added under applist only when one is given.
			if (applist != null) {
				json.put("applist", applist);
			}
			NetworkToolAPI uploadNetworkInfo = NetworkToolAPI.UPLOAD_NETWORKINFO;
			result = requestWithoutParse(httpHelper, uploadNetworkInfo.getUrl(),
					uploadNetworkInfo.getMethod(), new JsonRequestParams(
							json.toString(), null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * Builds the protocol the base class uses for requests from the stored context and the
	 * helper's protocol parameters.
	 */
	@Override
	public HttpBizProtocol getHttpBizProtocol() {
		return CommonProtocolHelper.createProtocol(context, protocolHelper.getProtocolParams());
	}
}
