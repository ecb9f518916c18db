package com.oblatia.ecomain.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecomain.model.SpecialCouponFragmentModel;
import com.oblatia.ecomain.model.SpecialGoodsModel;
import com.oblatia.ecomain.model.SpecialTabModel;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.LogUtils;

import java.util.TreeMap;

/**
 * 网络请求
 */
public class EcolibHttpManager {

    /**
     * 获取品牌专区tab
     *
     * @param context
     * @param fragmentModel
     * @return
     */
    public static BaseModel<SpecialTabModel> fetchSpecialTabs(Context context, SpecialCouponFragmentModel fragmentModel) {
        // Returns null when offline, when the request fails, when the result is not a String, or
        // on any exception. Callers must check for null.
        BaseModel<SpecialTabModel> baseModel = null;
        try {
            if (EcoNetWorkStatusUtils.checkNetworkWithoutView()) {
                TreeMap<String, Object> paramsMap = new TreeMap<>();
                // A null fragmentModel sends the request with no parameters.
                if (fragmentModel != null) {
                    // Values are sent as strings. A null id becomes "null".
                    paramsMap.put("page", fragmentModel.page + "");
                    paramsMap.put("brand_area_id", fragmentModel.brand_area_id + "");

                    if (fragmentModel.couponTabModel != null) {
                        // The coupon category is only sent when a coupon tab is set.
                        paramsMap.put("coupon_category_id", fragmentModel.couponTabModel.coupon_category_id + "");
                    }
                }

                EcoHttpManager httpManager = EcoHttpManager.getInstance();
                HttpResult result = httpManager.requestConfigByMap(context, paramsMap);
                if (result.isSuccess()) {
                    Object object = result.getResult();
                    if (object instanceof String) {
                        String json = (String) object;
                        baseModel = new Gson().fromJson(json, new TypeToken<BaseModel<SpecialTabModel>>() {
                        }.getType());
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
        return baseModel;
    }

    public static BaseModel<SpecialGoodsModel> fetchSpecialGoods(Context context, String mbSpecialBrandId, String before_scheme) {
        // Same null-return rule as fetchSpecialTabs. The ids are passed on without checks.
        BaseModel<SpecialGoodsModel> baseModel = null;
        try {
            if (EcoNetWorkStatusUtils.checkNetworkWithoutView()) {
                EcoHttpManager httpManager = EcoHttpManager.getInstance();
                HttpResult result = httpManager.requestBrandArea(context, mbSpecialBrandId, before_scheme);
                if (result.isSuccess()) {
                    Object object = result.getResult();
                    if (object instanceof String) {
                        String json = (String) object;
                        baseModel = new Gson().fromJson(json, new TypeToken<BaseModel<SpecialGoodsModel>>() {
                        }.getType());
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
        return baseModel;
    }
}
