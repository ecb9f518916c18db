/*
 * Fetches coupon data for one product. When the device is online it sends the form body
 * item_id=<id> through EcoHttpHelper.getItemExtends, and Gson parses a successful, non-empty
 * response into BaseModel<CouponModel>.
 */
package com.quavolix.eco.controller;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavolix.eco.http.EcoHttpHelper;
import com.oblatia.ecobase.model.BaseModel;
import com.quavolix.eco.model.CouponModel;
import com.oblatia.app.common.httpold.HttpResult;
import com.oblatia.framework.ui.base.VelmefenController;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;

public class TaeController extends VelmefenController{
	private Context mContext;

	public TaeController(Context context) {
		this.mContext = context;
	}

	/**
	 * Returns null when offline, when the request is not successful, when the result text is
	 * empty, or when any exception (bad JSON included) is thrown. For example, id 42 sends the
	 * body item_id=42.
	 */
	public BaseModel fetchCoupon(String product_id) {
		try {
			if (NetWorkStatusUtil.isConnected(mContext)) {
				String body = "item_id="+product_id;
				EcoHttpHelper httpHelper = new EcoHttpHelper();
				HttpResult httpResult = httpHelper.getItemExtends(mContext,body);
				if (httpResult.isSuccess()) {
					String jsonResult = httpResult.result;
					if(!StringUtils.isEmpty(jsonResult)){
						// The anonymous TypeToken subclass keeps the generic CouponModel argument,
						// so Gson can fill the inner model type.
						return new Gson().fromJson(jsonResult, new TypeToken<BaseModel<CouponModel>>() {
						}.b());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


}
