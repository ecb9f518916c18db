package com.quavolix.adsdk;

import com.quavolix.adsdk.model.ADModel;

import java.util.HashMap;
import java.util.List;

/**
 * 广告请求监听
 */
public interface OnAdListener {

	/**
	 * 请求成功
	 * @param result  请求到的广告值
	 */
	void onSuccess(HashMap<Integer, List<ADModel>> result);
	
	/**
	 * 请求失败
	 * @param errMsg 失败错误
	 */
	public void onError(String errMsg);
	
}
