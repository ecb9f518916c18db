/*
 * Requests one page of the rebate order list and sends the result to the caller's ReLoadCallBack.
 * For each call, fetchOrderDetail creates a DataManager and hands it an anonymous LoadDataSource.
 * That source names the endpoint from EcoHttpConfigures, marks the request as not POST, and builds
 * the parameters from the page, type and keyword captured from the call.
 */
package com.oblatia.ecomain.http;

import android.content.Context;

import com.google.gson.Gson;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecomain.model.OrderDetailModel;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class OrderHttpManager {
    public static ChangeQuickRedirect changeQuickRedirect; // patch管理器
    private Gson gson;
    private Context context;
    public OrderHttpManager(Context context){
        this.context = context;
        gson = new Gson();
    }

    public void fetchOrderDetail(final int page, final int type, final String keyword, final ReLoadCallBack<OrderDetailModel> reLoadCallBack) {
        if (PatchProxy.proxy(new Object[]{new Integer(page), new Integer(type), keyword, reLoadCallBack}, this, changeQuickRedirect, false, 7344, new Class[]{Integer.TYPE, Integer.TYPE, String.class, ReLoadCallBack.class}, Void.TYPE).isSupported) {
            return;
        }
        // A new DataManager is created for each fetch instead of being kept in a field.
        DataManager dataManager = new DataManager();
        dataManager.ReloadData(new LoadDataSource() {
            public ChangeQuickRedirect changeQuickRedirect;
            @Override
            public String getMethod() {
                return EcoHttpConfigures.rebateOrderListUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                // When PatchProxy reports the call as supported, its result becomes the parameter
                // map and the map below is not built.
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7345, new Class[0], Map.class);
                if (result.isSupported) {
                    return (Map) result.result;
                }
                Map<String, Object> params = new HashMap<>();
                params.put("page", page);
                // keyword and type are never sent together. With page 2 and keyword "shoes", the
                // map is {page=2, keyword=shoes}. With a blank keyword and type 1, the map is
                // {page=2, type=1}.
                if (!StringUtils.isBlank(keyword)) {
                    params.put("keyword", keyword);

                } else {
                    params.put("type", type);
                }
                return params;
            }

            @Override
            public boolean isPost() {
                // Returning false means the request is not sent as POST.
                return false;
            }
        }, reLoadCallBack);
    }
}
