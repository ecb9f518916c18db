/*
 * Wraps the order-confirm network calls. Each method creates a new YPHttpManager and an anonymous
 * data source that supplies the URL, body and POST flag, then passes it with the caller's
 * callback; results arrive only through that callback. Order creation and pricing post a JSON
 * string built by the caller, with the channel in the query. The two payment calls serialise order
 * id and pay channel into JSON, and the address list uses a map-based LoadDataSource through
 * requestData instead.
 */
package com.oblatia.eco_youpin.ui.order.confirm.mvp;

import com.alibaba.fastjson.JSON;
import com.oblatia.eco_youpin.http.API;
import com.oblatia.eco_youpin.model.CreateOrderModel;
import com.oblatia.eco_youpin.model.OrderPriceModel;
import com.oblatia.eco_youpin.model.PayConfigModel;
import com.oblatia.eco_youpin.model.PayQueryModel;
import com.oblatia.eco_youpin_base.http.YPHttpManager;
import com.oblatia.eco_youpin_base.http.YouPinLoadDataSource;
import com.oblatia.eco_youpin_base.http.requesback.OrderPriceCallBack;
import com.oblatia.eco_youpin_base.http.requesback.RequestCallBack;
import com.oblatia.ecobase.data.LoadDataSource;

import java.util.HashMap;
import java.util.Map;

public class EcoYouPinOrderConfirmDataManager {
    /**
     * 下单并生成订单
     */
    public void createOrder(
            final String paramsJson,
            final int channel,
            OrderPriceCallBack<CreateOrderModel> requestCallBack) {
        YPHttpManager youPinOrderListManager = new YPHttpManager();
        youPinOrderListManager.requestOrderPrice(new YouPinLoadDataSource() {

            @Override
            public String getMethod() {
                // The channel goes into the query string and project_type is fixed at 1. For
                // example, channel 2 gives orderCreateUrl + "?channel=2&project_type=1".
                return API.orderCreateUrl + "?channel=" + channel + "&project_type=1";
            }

            @Override
            public String getParamsMap() {
                // paramsJson is sent unchanged as the request body, so the caller must pass
                // already-serialised JSON.
                return paramsJson;
            }

            @Override
            public boolean isPost() {
                return true;
            }
        }, requestCallBack);

    }

    /**
     * 订单价格
     */
    public void fetchPrice(
            final String paramsJson,
            final int channel,
            OrderPriceCallBack<OrderPriceModel> requestCallBack) {
        YPHttpManager youPinOrderListManager = new YPHttpManager();
        youPinOrderListManager.requestOrderPrice(new YouPinLoadDataSource() {

            @Override
            public String getMethod() {
                // Pricing puts only channel in the query and adds no project_type, unlike
                // createOrder.
                return API.orderPriceUrl + "?channel=" + channel;
            }

            @Override
            public String getParamsMap() {
                return paramsJson;
            }

            @Override
            public boolean isPost() {
                return true;
            }
        }, requestCallBack);
    }

    /**
     * 获得收货地址列表
     * params action 固定传：list
     */
    public void fetchAddresses(
            RequestCallBack<String> requestCallBack) {
        YPHttpManager youPinOrderListManager = new YPHttpManager();
        // This is the only call that goes through requestData with a LoadDataSource. Its params
        // are a plain map rather than a JSON string, and the callback receives a String.
        youPinOrderListManager.requestData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return API.addressUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> params = new HashMap<>();
                params.put("action", "list");
                return params;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, requestCallBack);
    }

    /**
     * 请求支付参数
     */
    public void fetchPayParams(
            final long orderId,
            final int payChannel,
            OrderPriceCallBack<String> requestCallBack) {
        YPHttpManager youPinOrderListManager = new YPHttpManager();
        youPinOrderListManager.requestOrderPrice(new YouPinLoadDataSource() {

            @Override
            public String getMethod() {
                return API.orderPayUrl;
            }

            @Override
            public String getParamsMap() {
                // fastjson serialises the map to a JSON object with order_id and pay_channel keys.
                // isPost is false, so YPHttpManager decides how this body travels on a non-POST
                // request.
                Map<String, Object> params = new HashMap<>();
                params.put("order_id", orderId);
                params.put("pay_channel", payChannel);
                return JSON.toJSONString(params);
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, requestCallBack);
    }

    /**
     * 获取支付配置
     */
    public void loadPayConfig(OrderPriceCallBack<PayConfigModel> requestCallBack) {
        YPHttpManager youPinOrderListManager = new YPHttpManager();
        youPinOrderListManager.requestOrderPrice(new YouPinLoadDataSource() {

            @Override
            public String getMethod() {
                return API.payConfigUrl;
            }

            @Override
            public String getParamsMap() {
                Map<String, Object> params = new HashMap<>();
                // project_type 1 is the same value createOrder puts in its query string.
                params.put("project_type", 1);
                return JSON.toJSONString(params);
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, requestCallBack);
    }

    /**
     * 查询支付结果
     */
    public void queryPayResult(
            final long orderId,
            final int payChannel,
            OrderPriceCallBack<PayQueryModel> requestCallBack) {
        YPHttpManager youPinOrderListManager = new YPHttpManager();
        youPinOrderListManager.requestOrderPrice(new YouPinLoadDataSource() {

            @Override
            public String getMethod() {
                return API.orderPayQueryUrl;
            }

            @Override
            public String getParamsMap() {
                // Sends the same order_id and pay_channel body as fetchPayParams, but to the
                // pay-result query URL.
                Map<String, Object> params = new HashMap<>();
                params.put("order_id", orderId);
                params.put("pay_channel", payChannel);
                return JSON.toJSONString(params);
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, requestCallBack);
    }
}
