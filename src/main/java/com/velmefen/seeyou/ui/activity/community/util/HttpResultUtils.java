package com.velmefen.seeyou.ui.activity.community.util;

import com.oblatia.framework.http.LingganDataListWrapper;
import com.oblatia.framework.http.LingganDataWrapper;
import com.oblatia.sdk.common.http.HttpResult;

public class HttpResultUtils {
	private HttpResultUtils(){}
	/**
	 * True only if the response, its wrapper, the success flag and dataList are all present. An
	 * empty list still counts.
	 */
	public static <T> boolean isListSuccess(HttpResult<LingganDataListWrapper<T>> response){
		return response != null 
				&& response.getResult() != null 
				&& response.getResult().isSuccess() 
				&& response.getResult().dataList != null;
	}
	
	/**
	 * Same checks, applied to the single data field.
	 */
	public static <T> boolean isDataSuccess(HttpResult<LingganDataWrapper<T>> response){
		return response != null 
				&& response.getResult() != null 
				&& response.getResult().isSuccess() 
				&& response.getResult().data != null;
	}

	/**
	 * True when the request came back and the server's wrapper reports success; the data may be
	 * absent (praise and other operations answer none).
	 */
	public static <T> boolean parseResult(HttpResult<LingganDataWrapper<T>> response){
		return response != null
				&& response.getResult() != null
				&& response.getResult().isSuccess();
	}
}
