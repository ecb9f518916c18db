/*
 * Issues two non-POST requests for the balance page through DataManager.ReloadData. Each request
 * is described by an anonymous LoadDataSource that supplies the request type, the endpoint from
 * EcoHttpConfigures and the parameter map, and the caller's ReLoadCallBack is passed along
 * unchanged. A new DataManager is created for every call, and no state is kept between calls.
 */
package com.oblatia.ecomain.ui.brand.manager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecomain.model.BrandMyAssetInfoModel;
import com.oblatia.ecomain.model.BrandMyRebateOrderModel;

import java.util.HashMap;
import java.util.Map;

/**
 * MyBalance页面接口管理类
 *
 */
public class BrandMyBalanceDataManager {
    public static ChangeQuickRedirect patchRedirect;

    public void loadAssetInfo(ReLoadCallBack<BrandMyAssetInfoModel> callBack) {
        if (PatchProxy.proxy(new Object[]{callBack}, this, patchRedirect, false, 8228, new Class[]{ReLoadCallBack.class}, Void.TYPE).isSupported) {
            return;
        }
        new DataManager().ReloadData(new LoadDataSource() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public boolean isPost() {
                return false;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 8230, new Class[0], Map.class);
                if (result.isSupported) {
                    return (Map) result.result;
                }
                // The asset info request sends an empty parameter map.
                Map<String, Object> map = new HashMap<>();
                return map;
            }

            @Override
            public String getMethod() {
                return EcoHttpConfigures.userAssetInfoUrl;
            }
        }, callBack);
    }

    public void loadRebateOrders(final int orderStatus, final int page, ReLoadCallBack<BrandMyRebateOrderModel> callBack) {
        if (PatchProxy.proxy(new Object[]{new Integer(orderStatus), new Integer(page), callBack}, this, patchRedirect, false, 8229, new Class[]{Integer.TYPE, Integer.TYPE, ReLoadCallBack.class}, Void.TYPE).isSupported) {
            return;
        }
        new DataManager().ReloadData(new LoadDataSource() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public boolean isPost() {
                return false;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 8231, new Class[0], Map.class);
                if (result.isSupported) {
                    return (Map) result.result;
                }
                Map<String, Object> map = new HashMap<>();
                // order_status is sent only for 1, 2 or 3, and any other value leaves it out; page
                // is always sent. For example, orderStatus 0 with page 2 gives just {page=2}.
                if (orderStatus == 1 || orderStatus == 2 || orderStatus == 3) {
                    map.put("order_status", Integer.valueOf(orderStatus));
                }
                map.put("page", Integer.valueOf(page));
                return map;
            }

            @Override
            public String getMethod() {
                return EcoHttpConfigures.rebateOrderListUrl;
            }
        }, callBack);
    }
}
