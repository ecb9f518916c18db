/*
 * Builds the network requests behind the home screen and forwards their results to caller-supplied
 * callbacks. Each method creates a new YPHttpManager and passes it an anonymous data source that
 * names the endpoint, the parameters and whether to POST. Four requests use LoadDataSource with a
 * parameter map. fetchOrderPrice instead uses YouPinLoadDataSource, whose parameters are a JSON
 * string, and goes through requestOrderPrice. The class holds no state, so its methods can be
 * called in any order and more than once.
 */
package com.oblatia.eco_youpin.ui.home.mvp;

import com.oblatia.eco_youpin.http.API;
import com.oblatia.eco_youpin.model.HomeAdDialogModel;
import com.oblatia.eco_youpin.model.HomeItemsModel;
import com.oblatia.eco_youpin.model.HomeMarketModel;
import com.oblatia.eco_youpin_base.http.YPHttpManager;
import com.oblatia.eco_youpin_base.http.YouPinLoadDataSource;
import com.oblatia.eco_youpin_base.http.requesback.OrderPriceCallBack;
import com.oblatia.eco_youpin_base.http.requesback.RequestCallBack;
import com.oblatia.ecobase.data.LoadDataSource;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EcoYouPinHomeDataManager {
    //弹框
    public void fetchAdDialog(RequestCallBack<HomeAdDialogModel> callBack) {
        YPHttpManager ypHttpManager = new YPHttpManager();
        ypHttpManager.requestData(new LoadDataSource() {

            @Override
            public String getMethod() {
                // GET to the popup endpoint with an empty parameter map.
                return API.indexPopupUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> hashMap = new HashMap<>();
                return hashMap;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, callBack);

    }

    //分页
    public void fetchItems(final int page, final int channel, RequestCallBack<HomeItemsModel> callBack) {
        YPHttpManager ypHttpManager = new YPHttpManager();
        ypHttpManager.requestData(new LoadDataSource() {

            @Override
            public String getMethod() {
                return API.indexItemsUrl + "?channel=" + channel;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("page", page);
                return hashMap;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, callBack);

    }

    /**
     * Fire-and-forget POST to API.hideFirstTimeRedDotUrl with null parameters and a null callback,
     * so no caller is told the outcome.
     */
    public void sendApiPost() {
        YPHttpManager ypHttpManager = new YPHttpManager();
        ypHttpManager.requestData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return API.hideFirstTimeRedDotUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                return null;
            }

            @Override
            public boolean isPost() {
                return true;
            }
        }, null);
    }

    /**
     * GET to the main index endpoint; the only parameter is the fixed "v" value below.
     */
    public void fetchMarket(RequestCallBack<HomeMarketModel> callBack) {
        YPHttpManager ypHttpManager = new YPHttpManager();
        ypHttpManager.requestData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return API.indexUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("v", "8.2.4");
                return hashMap;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, callBack);
    }

    /**
     * POSTs a JSON body to the material receive endpoint through requestOrderPrice, which reports
     * to an OrderPriceCallBack rather than a RequestCallBack.
     */
    public void fetchOrderPrice(final long materialId, final long materialChildId, OrderPriceCallBack<String> callBack) {
        YPHttpManager ypHttpManager = new YPHttpManager();
        ypHttpManager.requestOrderPrice(new YouPinLoadDataSource() {
            @Override
            public String getMethod() {
                return API.materialReceiveUrl;
            }

            @Override
            public String getParamsMap() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("material_id", materialId);
                    // The child id is sent only when positive. For example, (10, 0) yields
                    // {"material_id":10}, while (10, 7) yields
                    // {"material_id":10,"material_child_id":7}.
                    if (materialChildId > 0) {
                        jsonObject.put("material_child_id", materialChildId);
                    }

                } catch (JSONException e) {
                    // If a put throws, the exception is only printed, and whatever the object
                    // holds at that point is still sent.
                    e.printStackTrace();
                }
                return jsonObject.toString();
            }

            @Override
            public boolean isPost() {
                return true;
            }
        }, callBack);
    }
}
