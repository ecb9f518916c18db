/*
 * Sends the two feedback requests: it fetches a page of earlier feedback, and it submits a new
 * entry. Both methods build their parameters, then call the inherited requestWithinParseJson with
 * the URL and method taken from the API enum, and hand back the parsed HttpResult. Any network,
 * parse or JSON exception is printed and becomes a null return. Callers must therefore check for
 * null as well as for a failed result.
 */
package com.oblatia.youzijie.manager.setting;

import com.oblatia.ecobase.utils.StringToolUtils;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.common.http.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.youzijie.data.EncryptDO;
import com.oblatia.youzijie.http.API;
import com.oblatia.youzijie.manager.PsUserManager;
import com.oblatia.youzijie.ui.feedback.FeedBackAllModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackManagerNew extends PsUserManager {

	/**
	 * 加载反馈列表
	 *
	 * @param httpHelper
	 * @param timeDirectory
	 * @param timestamp
	 * @return
	 */
	public HttpResult<FeedBackAllModel> loadFeedBacks(HttpHelper httpHelper, String timeDirectory, String timestamp) {
		// Only non-empty arguments are added, so a call with both arguments empty sends no paging
		// fields at all.
		Map<String, String> params = new HashMap<String, String>();
		if (!StringToolUtils.isEmpty(timeDirectory))
			params.put("load_direction", timeDirectory);
		if (!StringToolUtils.isEmpty(timestamp))
			params.put("timestamp", timestamp);

		try {
			RequestParams requestParams = new RequestParams(params);
			// The response body is parsed into FeedBackAllModel, and any exception from the
			// request or the parsing falls through to the catches below.
			HttpResult<FeedBackAllModel> result = requestWithinParseJson(httpHelper, API.FEEDBACK_LIST.getUrl(),API.FEEDBACK_LIST.getMethod(),requestParams, FeedBackAllModel.class);
			return result;
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// This line is reached only after one of the catches has run, so null here means the call
		// itself failed, which is not the same as an HttpResult that reports failure.
		return null;
	}

	/**
	 * 提交反馈
	 *
	 * @param httpHelper
	 * @param content
	 * @param contact
	 * @param telephone
	 * @param tag_id
	 * @param urls
	 * @return
	 */
	public HttpResult<EncryptDO> submitFeedBack(HttpHelper httpHelper, String content, String contact, String telephone, int tag_id, List<String> urls) {
		try {
			JSONObject jsonObject = null;
			JSONArray jsonArray = null;
			jsonObject = new JSONObject();
			// The contact argument goes under the key "qq", and tag_id is sent as a string, so 5
			// becomes "5".
			jsonObject.put("qq", contact);
			jsonObject.put("content", content);
			jsonObject.put("telephone", telephone);
			jsonObject.put("tag_id", "" + tag_id);

			// The URL list is converted inside its own try, so a failure here only drops the
			// images instead of aborting the whole submission.
			try {
				jsonArray = StringToolUtils.toJsonArray(urls);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The "image" key is left out when the conversion gives null, throws, or gives an
			// empty array.
			if (jsonArray != null && jsonArray.length() > 0) {
				jsonObject.put("image", jsonArray);
			}
			// The assembled JSON text is sent as the request body.
			JsonRequestParams params = new JsonRequestParams(jsonObject.toString(), null);
			HttpResult<EncryptDO> result = requestWithinParseJson(httpHelper, API.FEEDBACK.getUrl(), API.FEEDBACK.getMethod(), params, EncryptDO.class);
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return null;
	}
}
