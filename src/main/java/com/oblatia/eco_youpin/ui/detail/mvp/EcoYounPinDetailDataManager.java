/*
 * Describes each detail-page request as an anonymous data source and hands it to a new
 * YPHttpManager. Each source names an API endpoint, supplies parameters and says whether to POST.
 * Sources that take a parameter map go through requestData with a RequestCallBack. Sources that
 * take a string body go through requestOrderPrice with an OrderPriceCallBack. Calls share no
 * state.
 */
package com.oblatia.eco_youpin.ui.detail.mvp;

import android.content.Context;

import com.google.gson.Gson;
import com.oblatia.eco_youpin.http.API;
import com.oblatia.eco_youpin.model.CartHandleModel;
import com.oblatia.eco_youpin.model.GivenItemModel;
import com.oblatia.eco_youpin.model.TryOutReportModel;
import com.oblatia.eco_youpin.model.YouPinDetailModel;
import com.oblatia.eco_youpin_base.http.YPHttpManager;
import com.oblatia.eco_youpin_base.http.YouPinLoadDataSource;
import com.oblatia.eco_youpin_base.http.requesback.OrderPriceCallBack;
import com.oblatia.eco_youpin_base.http.requesback.RequestCallBack;
import com.oblatia.ecobase.data.LoadDataSource;

import java.util.Map;

/**
 * 活动业务接口的请求的管理者
 *
 */

public class EcoYounPinDetailDataManager {
	private Context context;
	
	public EcoYounPinDetailDataManager(Context context){
		this.context = context;
	}

	/**
	 * GET to the given-items endpoint. The caller's map is returned as is, not copied, so the
	 * source reflects the map's contents whenever getParamsMap is called.
	 */
	public void loadGivens(final Map<String, Object> params, RequestCallBack<GivenItemModel.GivensModel> mCallback){
		YPHttpManager yPHttpManager = new YPHttpManager();
		LoadDataSource dataSource = new LoadDataSource() {
			@Override
			public String getMethod() {
				return API.givenItemsUrl;
			}

			@Override
			public Map<String, Object> getParamsMap() {
				return params;
			}

			@Override
			public boolean isPost() {
				return false;
			}
		};
		// A fresh YPHttpManager per call means separate requests never share a manager instance.
		yPHttpManager.requestData(dataSource,mCallback);
	}

	/**
	 * GET to the cart-count endpoint with the caller's parameters passed through unchanged.
	 */
	public void loadCartCount(final Map<String, Object> params,RequestCallBack<CartHandleModel.CartCountModel> mCallback) {
		YPHttpManager yPHttpManager = new YPHttpManager();
		LoadDataSource dataSource = new LoadDataSource() {
			@Override
			public String getMethod() {
				return API.cartCountUrl;
			}

			@Override
			public Map<String, Object> getParamsMap() {
				return params;
			}

			@Override
			public boolean isPost() {
				return false;
			}
		};
		yPHttpManager.requestData(dataSource, mCallback);
	}

    /**
     * 提交表单
     * @param params
     * @param mCallback
     */
    public void submitForm(final Map<String, Object> params,RequestCallBack<String> mCallback) {
		YPHttpManager yPHttpManager = new YPHttpManager();
		// Although documented as a form submission, the map is POSTed to API.cartMergeUrl through
		// requestData. Its entries are therefore encoded by the map-based path, not sent as a
		// prepared string.
		LoadDataSource dataSource = new LoadDataSource() {
			@Override
			public String getMethod() {
				return API.cartMergeUrl;
			}

			@Override
			public Map<String,Object> getParamsMap() {
				return params;// 获取参数
			}

			@Override
			public boolean isPost() {
				return true;
			}
		};
		yPHttpManager.requestData(dataSource,mCallback);
    }

    /**
     * 加载详情解析
     * @param params
     * @param mCallback
     */
    public void loadDetail(final Map<String, Object> params,RequestCallBack<YouPinDetailModel> mCallback) {
		YPHttpManager yPHttpManager = new YPHttpManager();
		// GET to API.publishItemUrl. The presenter's callback declares YouPinDetailModel as its
		// data class.
		LoadDataSource dataSource = new LoadDataSource() {
			@Override
			public String getMethod() {
				return API.publishItemUrl;
			}

			@Override
			public Map<String,Object> getParamsMap() {
				return params;
			}

			@Override
			public boolean isPost() {
				return false;
			}
		};
		yPHttpManager.requestData(dataSource, mCallback);
    }

    /**
     * 试用报告列表的加载
     * @param params
     * @param mCallback
     */
    public void loadTryOutReports(final Map<String,Object> params, RequestCallBack<TryOutReportModel> mCallback){
		YPHttpManager yPHttpManager = new YPHttpManager();
		// GET to API.reportUrl for the try-out report list, with the caller's query map.
		LoadDataSource dataSource = new LoadDataSource() {
			@Override
			public String getMethod() {
				return API.reportUrl;
			}

			@Override
			public Map<String,Object> getParamsMap() {
				return params;
			}

			@Override
			public boolean isPost() {
				return false;
			}
		};
		yPHttpManager.requestData(dataSource, mCallback);
    }

	/**
	 * Unlike the map-based calls, body must already be serialized. The presenter passes Gson
	 * output of a CartHandleModel, which is POSTed to API.cartUrl through requestOrderPrice.
	 */
	public void submitCart(final String body,OrderPriceCallBack<CartHandleModel.CartResultModel> mCallback) {
		YPHttpManager yPHttpManager = new YPHttpManager();
		YouPinLoadDataSource dataSource = new YouPinLoadDataSource() {
			@Override
			public String getMethod() {
				return API.cartUrl;
			}

			@Override
			public String getParamsMap() {
				return body;// 获取参数
			}

			@Override
			public boolean isPost() {
				return true;
			}
		};
		yPHttpManager.requestOrderPrice(dataSource,mCallback);
	}

	public void submitJson(final Map<String, Object> params,OrderPriceCallBack<String> mCallback) {
		Gson gson = new Gson();
		// Serialized once, before the source is built, so getParamsMap returns the same string on
		// every call. For example, {publish_item_id=5, publish_item_units_id=2} becomes a JSON
		// object with those two keys, POSTed to API.arriveNotifyUrl.
		final String jsonStr = gson.toJson(params);
		YPHttpManager yPHttpManager = new YPHttpManager();
		YouPinLoadDataSource dataSource = new YouPinLoadDataSource() {
			@Override
			public String getMethod() {
				return API.arriveNotifyUrl;
			}

			@Override
			public String getParamsMap() {
				return jsonStr;// 获取参数
			}

			@Override
			public boolean isPost() {
				return true;
			}
		};
		yPHttpManager.requestOrderPrice(dataSource,mCallback);
	}

	/**
	 * Works like submitJson, but the caller supplies the JSON text. It is POSTed to
	 * API.saleNotifyUrl.
	 */
	public void submitRaw(final String body,OrderPriceCallBack<String> mCallback) {
		YPHttpManager yPHttpManager = new YPHttpManager();
		YouPinLoadDataSource dataSource = new YouPinLoadDataSource() {
			@Override
			public String getMethod() {
				return API.saleNotifyUrl;
			}

			@Override
			public String getParamsMap() {
				return body;// 获取参数
			}

			@Override
			public boolean isPost() {
				return true;
			}
		};
		yPHttpManager.requestOrderPrice(dataSource,mCallback);
	}
}
