/*
 * Supplies web page addresses for the cart, the order list and the order detail. Each ConfigUrl
 * method parses a JSON config string from preferences and returns the "android" value inside the
 * matching object, or an empty string. Each plain Url method returns a stored address, with the
 * built-in constant passed as the default. getContext is private and no shown method calls it.
 */
package com.oblatia.ecobase.manager;

import android.content.Context;

import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: js管理类
 */
public class EcoJSManager {
    public static final String CART_URL = "https://h5.m.taobao.com/mlapp/cart.html";
    public static final String ORDER_LIST_URL = "https://h5.m.taobao.com/mlapp/olist.html";
    /**
     * Ends with an empty bizOrderId parameter, ready for an id to be appended.
     */
    public static final String ORDER_DETAIL_URL = "https://h5.m.taobao.com/mlapp/odetail.html?bizOrderId=";

    private static class Instatnce {
        public static EcoJSManager instance = new EcoJSManager();
    }

    public static EcoJSManager getInstance() {
        return Instatnce.instance;
    }

    private Context getContext() {
        return QuavolixFramework.getContext();
    }

    /**
     * 获取配置的购物车地址
     */
    public String getCartConfigUrl() {
        // A config string that fails to parse is only logged, and the empty default is returned.
        String cartConfig = EcoSPHepler.getShareInstance().getString4("youzijie_jjss_config");
        String cartConfigUrl = "";
        try {
            JSONObject jsConfig = new JSONObject(cartConfig);
            // The lookup runs only when the config has an "olist" key; otherwise the empty default
            // is returned.
            if (jsConfig.has("olist")) {
                cartConfigUrl = EcoStringUtils.getStringOrEmpty(EcoStringUtils.getJsonObject(jsConfig, "cart"), "android");
            }
        } catch (JSONException e) {
            LogUtils.logException("Exception", e);
        }
        return cartConfigUrl;
    }

    /**
     * 获取购物车的地址
     */
    public String getCartUrl() {
        return EcoSPHepler.getShareInstance().getString("tb_cart_path_str", CART_URL);
    }

    /**
     * 获取配置的订单详情地址
     */
    public String getOrderDetailConfigUrl() {
        String cartConfig = EcoSPHepler.getShareInstance().getString4("youzijie_jjss_config");
        String odetailUrl = "";
        try {
            JSONObject jsConfig = new JSONObject(cartConfig);
            // Same gate as the other config lookups: "olist" must be present before the "odetail"
            // object is read.
            if (jsConfig.has("olist")) {
                odetailUrl = EcoStringUtils.getStringOrEmpty(EcoStringUtils.getJsonObject(jsConfig, "odetail"), "android");
            }
        } catch (JSONException e) {
            LogUtils.logException("Exception", e);
        }
        return odetailUrl;
    }

    /**
     * 获取订单详情的地址
     */
    public String getOrderDetailUrl() {
        // Same pattern as getCartUrl, with the order-detail key and constant.
        return EcoSPHepler.getShareInstance().getString("tb_order_detail_path_str", ORDER_DETAIL_URL);
    }

    /**
     * 获取配置的订单列表地址
     */
    public String getOrderListConfigUrl() {
        String cartConfig = EcoSPHepler.getShareInstance().getString4("youzijie_jjss_config");
        String olistUrl = "";
        try {
            JSONObject jsConfig = new JSONObject(cartConfig);
            if (jsConfig.has("olist")) {
                olistUrl = EcoStringUtils.getStringOrEmpty(EcoStringUtils.getJsonObject(jsConfig, "olist"), "android");
            }
        } catch (JSONException e) {
            LogUtils.logException("Exception", e);
        }
        return olistUrl;
    }

    /**
     * 获取订单列表的地址
     */
    public String getOrderListUrl() {
        return EcoSPHepler.getShareInstance().getString("tb_order_list_path_str", ORDER_LIST_URL);
    }
}
