/*
 * Issues the two GET requests behind the payment-success screen. Each method wraps the order id in
 * a LoadDataSource and passes it to a new YPHttpManager together with the caller's callback. The
 * two differ only in endpoint: one for ad data, one for the market list.
 */
package com.oblatia.eco_youpin.ui.order.pay.mvp;

import com.oblatia.eco_youpin.http.API;
import com.oblatia.eco_youpin.model.HomeMarketModel;
import com.oblatia.eco_youpin.model.PaySuccessAdModel;
import com.oblatia.eco_youpin_base.http.YPHttpManager;
import com.oblatia.eco_youpin_base.http.requesback.RequestCallBack;
import com.oblatia.ecobase.data.LoadDataSource;

import java.util.HashMap;
import java.util.Map;

public class EcoYouPinPaySuccessDataManager {


    /**
     * Queries API.afterPaymentUrl with order_id as the only parameter; the callback's data class
     * decides how the response is parsed.
     */
    public void requestAdData(long order_id, RequestCallBack<PaySuccessAdModel> callBack) {
        new YPHttpManager().requestData(new LoadDataSource() {

            @Override
            public boolean isPost() {
                return false;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> params = new HashMap<>();
                // The long is boxed to Long; the fragment passes 0 when it has no params.
                params.put("order_id", order_id);
                return params;
            }

            @Override
            public String getMethod() {
                return API.afterPaymentUrl;
            }
        }, callBack);
    }

    /**
     * Same request shape as requestAdData but aimed at API.orderPayMarketUrl.
     */
    public void requestMarketData(long order_id, RequestCallBack<HomeMarketModel> callBack) {
        new YPHttpManager().requestData(new LoadDataSource() {

            @Override
            public boolean isPost() {
                return false;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> params = new HashMap<>();
                params.put("order_id", order_id);
                return params;
            }

            @Override
            public String getMethod() {
                return API.orderPayMarketUrl;
            }
        }, callBack);
    }
}
