/*
 * Fetches coupon data for one item over HTTP and turns the JSON reply into a model. fetchCoupon
 * builds an item_id query string and sends it through EcoHttpManager with a new HttpHelper. It
 * parses a successful String result with Gson as BaseModel<CouponModel>.
 */
package com.oblatia.ecobase.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.model.CouponModel;
import com.oblatia.framework.ui.base.VelmefenController;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetWorkStatusUtil;

public class TaeController extends VelmefenController
{
	public static ChangeQuickRedirect changeQuickRedirect;
	private Context context;

	public TaeController(Context context){
		this.context = context;
	}

	public BaseModel fetchCoupon(String item_id)
	{
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{item_id}, this, changeQuickRedirect, false, 3710)) {
			return (BaseModel) PatchProxy.accessDispatch(new Object[]{item_id}, this, changeQuickRedirect, false, 3710);
		}
		BaseModel mCouponModel = null;
		try{
			// Returns null without making a request when there is no network. Callers get the same
			// null after a failed request, a non-String result or any exception, so they must
			// treat null as no coupon.
			if (!NetWorkStatusUtil.isNetworkAvailable(context))
				return mCouponModel;

			StringBuilder params = new StringBuilder();
			params.append("item_id");
			params.append("=");
			// For id 12345 the parameter string is item_id=12345; a null id gives item_id=null.
			params.append(item_id);
			HttpResult resultDo = EcoHttpManager.getInstance().requestCoupon(new HttpHelper(), context, params.toString());
			if(resultDo.isSuccess()){
				Object result = resultDo.getResult();
				if(result instanceof String) {
					mCouponModel = new Gson().fromJson((String) result, new TypeToken<BaseModel<CouponModel>>() {}.getType());
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return mCouponModel;
	}

}
