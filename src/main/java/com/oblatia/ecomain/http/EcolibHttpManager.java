/*
 * Fetches brand area tabs and goods, plus flash sale common data, lists and validity checks, each
 * through the EcoHttpManager singleton. Each method first checks connectivity, sends the request,
 * and parses a successful String body with Gson into a BaseModel of the target type. The parsed
 * model is returned directly rather than through a callback. The result is null when there is no
 * network, the request fails, the body is not a String, or any exception is thrown, which is
 * logged. The three flash sale calls share requestFlashSale, which appends a path to
 * commonServerAddress and sends the encoded parameters as a GET.
 */
package com.oblatia.ecomain.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecomain.model.FlashSaleCommonDataModel;
import com.oblatia.ecomain.model.FlashSaleListDataModel;
import com.oblatia.ecomain.model.FlashSaleValidCheckModel;
import com.oblatia.ecomain.model.SpecialCouponFragmentModel;
import com.oblatia.ecomain.model.SpecialGoodsModel;
import com.oblatia.ecomain.model.SpecialTabModel;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.LogUtils;

import java.lang.reflect.Type;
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
        BaseModel<SpecialTabModel> baseModel = null;
        try {
            // Without a network connection no request is made and null is returned.
            if (EcoNetWorkStatusUtils.checkNetworkWithoutView()) {
                TreeMap<String, Object> paramsMap = new TreeMap<>();
                // A null fragmentModel sends an empty map. Numbers become strings by
                // concatenation, and TreeMap keeps the keys in alphabetical order.
                if (fragmentModel != null) {
                    paramsMap.put("page", fragmentModel.page + "");
                    paramsMap.put("brand_area_id", fragmentModel.brand_area_id + "");

                    // coupon_category_id is sent only when a coupon tab is set.
                    if (fragmentModel.couponTabModel != null) {
                        paramsMap.put("coupon_category_id", fragmentModel.couponTabModel.coupon_category_id + "");
                    }
                }

                EcoHttpManager httpManager = EcoHttpManager.getInstance();
                HttpResult result = httpManager.requestConfigByMap(context, paramsMap);
                if (result.isSuccess()) {
                    Object object = result.getResult();
                    // A successful result that is not a String leaves the model null.
                    if (object instanceof String) {
                        String json = (String) object;
                        // The anonymous TypeToken subclass keeps the generic argument, so Gson can
                        // build SpecialTabModel inside BaseModel.
                        baseModel = new Gson().fromJson(json, new TypeToken<BaseModel<SpecialTabModel>>() {
                        }.getType());
                    }
                }
            }
        } catch (Exception e) {
            // Parse errors land here as well, so the method returns null instead of throwing.
            LogUtils.printException("Exception", e);
        }
        return baseModel;
    }

    /**
     * Both ids are passed through unchanged, with no null checks.
     */
    public static BaseModel<SpecialGoodsModel> fetchSpecialGoods(Context context, String mbSpecialBrandId, String before_scheme) {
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

    /**
     * The flash sale's request paths: guesses, no file of the app names them (only the brand
     * channel's "api/brand_flash_sale/item_info" is named).
     */
    public static final String FLASH_SALE_COMMON_PATH = "api/flash_sale/common";
    public static final String FLASH_SALE_ITEM_LIST_PATH = "api/flash_sale/item_list";
    public static final String FLASH_SALE_VALID_CHECK_PATH = "api/flash_sale/valid_check";

    /** 闪购公共数据: the time slots, the banners and the page's head. Null as fetchSpecialTabs. */
    public static BaseModel<FlashSaleCommonDataModel> requestCommonData(Context context) {
        // The common data request carries no parameters.
        return requestFlashSale(context, FLASH_SALE_COMMON_PATH, new TreeMap<String, String>(),
                new TypeToken<BaseModel<FlashSaleCommonDataModel>>() {
                }.getType());
    }

    /** 闪购列表: one page of a time slot's goods. */
    public static BaseModel<FlashSaleListDataModel> requestFlashSaleList(Context context, int dateId, int page) {
        TreeMap<String, String> params = new TreeMap<>();
        // Example: dateId 3 and page 1 give {date_id=3, page=1}.
        params.put("date_id", dateId + "");
        params.put("page", page + "");
        return requestFlashSale(context, FLASH_SALE_ITEM_LIST_PATH, params,
                new TypeToken<BaseModel<FlashSaleListDataModel>>() {
                }.getType());
    }

    /** Whether a flash sale's goods can still be bought. */
    public static BaseModel<FlashSaleValidCheckModel> requestValidCheck(Context context, int flashId, long itemId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("flash_id", flashId + "");
        params.put("item_id", itemId + "");
        return requestFlashSale(context, FLASH_SALE_VALID_CHECK_PATH, params,
                new TypeToken<BaseModel<FlashSaleValidCheckModel>>() {
                }.getType());
    }

    /**
     * The type passed in must describe BaseModel<T>. Gson returns whatever that type builds, and a
     * mismatch is not caught here but only when the caller uses the result.
     */
    private static <T> BaseModel<T> requestFlashSale(Context context, String path, TreeMap<String, String> params, Type type) {
        BaseModel<T> baseModel = null;
        try {
            if (EcoNetWorkStatusUtils.checkNetworkWithoutView()) {
                EcoHttpManager httpManager = EcoHttpManager.getInstance();
                // The path is appended with no separator, so commonServerAddress must end where
                // the path begins.
                HttpResult result = httpManager.requestEcoGet(context, EcoHttpServer.commonServerAddress + path,
                        httpManager.encodeParams(params));
                // Success and a String body are checked together; anything else leaves null.
                if (result.isSuccess() && result.getResult() instanceof String) {
                    baseModel = new Gson().fromJson((String) result.getResult(), type);
                }
            }
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
        return baseModel;
    }
}
